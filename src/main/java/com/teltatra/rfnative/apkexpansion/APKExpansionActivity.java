/*
 * Gates app start on the APK expansion file. It reads the expected size and a fallback URL from
 * activity metadata, then either opens MainActivity at once when an earlier check passed, or runs
 * a download followed by a CRC check of the file. Downloads go through RFDownloaderService, whose
 * state and progress come back through the IDownloaderClient callbacks once onResume connects the
 * client stub. A second path fetches the file from the OTA URL on an AsyncTask and feeds the same
 * callbacks. A finished download reaches startVerification through onDownloadStateChanged; that
 * method checks each zip entry's CRC off the UI thread and, on success, records the result and
 * launches MainActivity. One view shows either a progress panel or a two-button message, and the
 * destroyed, verifying and cancelled flags keep late task results from acting on a closed
 * activity.
 */
package com.teltatra.rfnative.apkexpansion;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.osao.chronology.R;
import com.teltatra.rfnative.ApkExpansionHelper;
import com.teltatra.rfnative.MainActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.zip.CRC32;

public class APKExpansionActivity
		extends Activity
		implements IDownloaderClient
{
	public static String LOG_TAG = "RFLib.APKExpansionActivity";

	ProgressBar progressBar;
	TextView statusText;
	View messageView;
	View progressView;
	TextView progressText;
	TextView messageText;
	Button okButton;
	Button cancelButton;
	/**
	 * Hold the string resource ids last passed to showMessage, which handleButtonAction switches
	 * on; the -1 set by showProgressView matches no case, so the buttons then do nothing. Being
	 * static, they are shared by every instance of this activity.
	 */
	static int okAction;
	static int cancelAction;
	boolean messageShown;
	/**
	 * Set only when the CRC check fails; it makes Retry relaunch the whole activity instead of
	 * resuming the downloader.
	 */
	boolean verificationFailed;

	boolean finishRequested;
	boolean destroyed;
	/**
	 * True from the verification task's onPreExecute to its onPostExecute; it blocks back
	 * navigation, a second verification and an OTA download.
	 */
	boolean verifying;

	private IDownloaderService downloaderService;
	private IStub clientStub;

	private String otaUrl;
	/**
	 * Expected expansion size in bytes, used only for the size shown in the confirmation prompt.
	 */
	private double expansionFileSize;

	/**
	 * Polled by the verification loop after each chunk, so setting it makes the task stop with
	 * result 2.
	 */
	boolean cancelled;

	@Override
	public void onBackPressed()
	{
		if ( verifying )
			return;
		super.onBackPressed();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		this.getIntent();

		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		initViews();

		try {
			ActivityInfo ai = this.getPackageManager().getActivityInfo( this.getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA );
			// The value is parsed after dropping its first five characters; a missing key, missing
			// metadata or unparsable number throws, lands in the catch and closes the activity
			// before any download starts.
			expansionFileSize = Double.parseDouble( ai.metaData.getString( "expansionFileSize" ).substring( 5 ) );
			otaUrl = ai.metaData.getString( "expansionFileOTAURL" );

			Log.i( LOG_TAG, "Loaded metadata, URL: '" + otaUrl + "', size: " + expansionFileSize );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Log.e( LOG_TAG, "Failed to load activity metadata", e );
			finish();
			return;
		}

		// A verification stored by an earlier run skips downloading; no client stub is created
		// then, so onResume and onStop do nothing.
		if ( ApkExpansionHelper.isDownloadVerified( this ) )
		{
			startActivity( new Intent( this, MainActivity.class ) );
			finish();
		}
		else
		{
			// The stub receives the downloader service's callbacks and is connected in onResume,
			// which runs after onCreate.
			clientStub = DownloaderClientMarshaller.CreateStub( this, RFDownloaderService.class );

			if ( ApkExpansionHelper.isDownloadConfirmed( this ) )
				startDownload();
			else
			{
				// Converts bytes to megabytes for the prompt, e.g. 157286400 bytes gives 150.00MB;
				// the button labels become the Start and Quit actions.
				double mb = (expansionFileSize) / ( 1024.0 * 1024.0 );
				String str = String.format( Locale.US, "%.2f", mb );
				str += "MB";
				showMessage( getString( R.string.rfDownloader_Confirm, str ), R.string.rfDownloader_Start, R.string.rfDownloader_Quit );
			}
		}
	}


	// region Initialisation

	private void initViews()
	{
		setContentView( R.layout.rfdownloader );

		int backgroundColor = 0xff1fffff;
		AbsoluteLayout absoluteLayout = ( AbsoluteLayout )findViewById( R.id.DownloadFrame );
		absoluteLayout.setBackgroundColor( backgroundColor );

		progressBar = ( ProgressBar ) findViewById( R.id.progressBar );
		statusText = ( TextView ) findViewById( R.id.statusText );
		progressText = ( TextView ) findViewById( R.id.progressText );
		messageText = ( TextView ) findViewById( R.id.messageText );
		messageView = findViewById( R.id.messageView );
		progressView = findViewById( R.id.progressView );
		okButton = ( Button ) findViewById( R.id.okButton );
		cancelButton = ( Button ) findViewById( R.id.cancelButton );

		// Both buttons read their action at click time, so the latest showMessage or
		// showProgressView call decides what they do.
		okButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				handleButtonAction( okAction );
			}
		} );
		cancelButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				handleButtonAction( cancelAction );
			}
		} );
	}

	// endregion


	// region Downloader handling

	private void startDownload()
	{
		Log.i( LOG_TAG, "startDownload" );

		ApkExpansionHelper.deleteOldExpansionFiles( this );

		try
		{
			// The pending intent lets the service's notification reopen this activity, clearing
			// activities above an existing instance.
			Intent notifierIntent = new Intent( this, APKExpansionActivity.class );
			notifierIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

			PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT );
			int startResult = 0;

			// When a download is needed, progress arrives later through the IDownloaderClient
			// callbacks; when none is needed, control goes straight to the CRC check.
			startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired( this, pendingIntent, RFDownloaderService.class );

			if ( startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED )
			{
				Log.v( LOG_TAG, "Should start downloading!" );
			}
			else
			{
				Log.v( LOG_TAG, "No download required!" );
				startVerification();
			}
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			Log.e( LOG_TAG, "Cannot find own package! MAYDAY!" );
			e.printStackTrace();
		}
	}

	private void downloadFromOta( String url )
	{
		// Refuses to run while the activity is gone or a verification is reading the file that
		// this download would delete and rewrite.
		if ( destroyed || verifying )
			return;

		ApkExpansionHelper.deleteOldExpansionFiles( this );

		Log.i( LOG_TAG, "downloadFromOTA: " + url );

		AsyncTask<String,DownloadProgressInfo,Integer> downloaderTask = new AsyncTask<String, DownloadProgressInfo, Integer>()
		{
			@Override
			protected void onPreExecute()
			{
				// Reuses the service state handler so the OTA path drives the same views as the
				// downloader service.
				onDownloadStateChanged( 2 );
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate( DownloadProgressInfo ... values )
			{
				super.onProgressUpdate( values );
				// Repeated calls with the same state are no-ops in onDownloadStateChanged, so only
				// the first update switches the view.
				onDownloadStateChanged( 4 );
				for ( DownloadProgressInfo progress : values )
				{
					onDownloadProgress( progress );
				}
			}

			@Override
			protected void onPostExecute( Integer result )
			{
				// Result 0 goes through state 5, whose branch schedules startVerification; result
				// 1 comes from any exception while downloading and leads to the Retry and Quit
				// message.
				switch ( result )
				{
					case 0:
						Log.i( LOG_TAG, "Download success..." );
						onDownloadStateChanged( 5 );
						break;
					case 1:
						Log.e( LOG_TAG, "Verification failed..." );
						onDownloadStateChanged( 19 );
						break;
				}
				super.onPostExecute( result );
			}

			@Override
			protected Integer doInBackground( String ... params )
			{
				return downloadFile( params );
			}

			protected Integer downloadFile( String ... params )
			{
				// Writes to the same main expansion file name that verifyFiles later reads.
				String fileName = Helpers.getExpansionAPKFileName( APKExpansionActivity.this, true, ApkExpansionHelper.getVersionCode( APKExpansionActivity.this ) );
				String destFileName = Helpers.generateSaveFileName( APKExpansionActivity.this, fileName );

				try
				{
					File destFile = new File( destFileName );
					if ( !destFile.getParentFile().exists() )
					{
						if ( !destFile.mkdirs() )
							Log.e( LOG_TAG, "Failed to create directory for: " + destFileName );
					}

					if ( destFile.exists() )
						destFile.delete();

					URL downloadURL = new URL( params[ 0 ] );
					URLConnection conn = downloadURL.openConnection();
					conn.connect();

					// getContentLength gives -1 when the server sends no length; the value is only
					// passed on as the progress total.
					int fileSize = conn.getContentLength();
					// this will be useful so that you can show a typical 0-100% progress bar
					long total = 0;
					int count;

					// download the file
					InputStream input = new BufferedInputStream( downloadURL.openStream() );
					OutputStream output = new FileOutputStream( destFileName );

					byte data[] = new byte[ 65536 ];

					while ( ( count = input.read( data ) ) != -1 )
					{
						total += count;
						// Each read of up to 64 KB publishes the running byte count, which
						// onDownloadProgress then scales for the bar.
						DownloadProgressInfo progressInfo = new DownloadProgressInfo( fileSize, total, 0, 0 );
						publishProgress( progressInfo );

						output.write( data, 0, count );
					}

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();

				}
				catch ( Exception e )
				{
					e.printStackTrace();
					Log.v( LOG_TAG, "Exception during download..." );
					return 1;
				}

				return 0;
			}
		};

		downloaderTask.execute( url );
	}

	/**
	 * Dispatches on the string resource id shown on the pressed button; ids with no case,
	 * including -1, are ignored.
	 */
	final void handleButtonAction( int button )
	{
		switch ( button )
		{
			case R.string.rfDownloader_Start:
			case R.string.rfDownloader_Continue:
			case R.string.rfDownloader_RealServer:
				// Stores consent so later launches skip the size prompt and download at once.
				ApkExpansionHelper.setDownloadConfirmed( this );
				startDownload();
				break;
			case R.string.rfDownloader_Retry:
				if ( verificationFailed )
				{
					// After a failed CRC check the activity is relaunched as a fresh instance,
					// which reruns onCreate from the start.
					finish();
					startActivity( new Intent( this, APKExpansionActivity.class ) );
				}
				else
				{
					// With a connected service the download is resumed in place; without one the
					// service is started again.
					if ( downloaderService != null )
					{
						// paused because the download needs cellular permission
						if ( mState == 9 || mState == 8 )
						{
							//noinspection ResourceType
							downloaderService.setDownloadFlags( IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR );
						}
						downloaderService.requestContinueDownload();
					}
					else
						startDownload();
				}
				break;
			case R.string.rfDownloader_Quit:
				if ( downloaderService != null )
				{
					// Tells the service to stop before the activity closes.
					downloaderService.requestAbortDownload();
				}
				finish();
				break;
			case R.string.rfDownloader_OTA:
				downloadFromOta( otaUrl );
				break;
		}
	}

	/**
	 * Switches panels only when the message is showing, and disarms both buttons by setting their
	 * actions to -1.
	 */
	public void showProgressView()
	{
		if ( messageShown )
		{
			messageView.setVisibility( View.GONE );
			progressView.setVisibility( View.VISIBLE );
			messageShown = false;
		}
		okAction = -1;
		cancelAction = -1;
	}

	public void startVerification()
	{
		// This check and the flag set in onPreExecute both run on the UI thread, so a second call
		// made after execute returns is turned away.
		if ( destroyed || verifying )
			return;

		AsyncTask<Object,DownloadProgressInfo,Integer> verificationTask = new AsyncTask<Object, DownloadProgressInfo, Integer>()
		{
			@Override
			protected void onPreExecute()
			{
				statusText.setText( R.string.rfDownloader_Verifying );
				// Max 1 and progress 0 show an empty bar until the first verification progress
				// replaces the range.
				progressBar.setMax( 1 );
				progressBar.setProgress( 0 );
				progressBar.setIndeterminate( false );
				verifying = true;
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate( DownloadProgressInfo ... values )
			{
				super.onProgressUpdate( values );
				for ( DownloadProgressInfo progress : values )
				{
					onDownloadProgress( progress );
				}
			}

			@Override
			protected void onPostExecute( Integer result )
			{
				verifying = false;
				switch ( result )
				{
					case 0:
						Log.v( LOG_TAG, "Verification success..." );
						// The verified flag is stored even if the activity is already destroyed,
						// so the next launch goes straight to MainActivity.
						ApkExpansionHelper.setDownloadVerified( APKExpansionActivity.this );
						if ( destroyed )
							return;
						// Waits one second before leaving, so the full bar stays visible.
						Handler handler = new Handler();
						handler.postDelayed( new Runnable()
						{
							@Override
							public void run()
							{
								finish();
								startActivity( new Intent( APKExpansionActivity.this, MainActivity.class ) );
							}
						}, 1000 );
						break;

					case 1:
						Log.v( LOG_TAG, "Verification failed..." );
						// Deletes the file that failed so the next attempt fetches it again; a
						// null result is skipped.
						File file = ApkExpansionHelper.getExpansionFile( APKExpansionActivity.this, ApkExpansionHelper.getVersionCode( APKExpansionActivity.this ) );
						if ( file != null )
						{
							Log.v( LOG_TAG, "Delete main file..." );
							file.delete();
						}
						if ( destroyed )
							return;
						verificationFailed = true;
						showMessage( getString( R.string.rfDownloader_VerificationFailed ), R.string.rfDownloader_Retry, R.string.rfDownloader_Quit );
						break;

					// Result 2 follows a cancel request, and the views are left untouched.
					case 2:
						Log.v( LOG_TAG, "Verification cancelled..." );
						break;
				}
				super.onPostExecute( result );
			}

			@Override
			protected Integer doInBackground( Object ... params )
			{
				return verifyFiles( params );
			}

			protected Integer verifyFiles( Object ... params )
			{
				int integer = 0;
				String fileName = Helpers.getExpansionAPKFileName( APKExpansionActivity.this, true, ApkExpansionHelper.getVersionCode( APKExpansionActivity.this ) );
				final String destFileName = Helpers.generateSaveFileName( APKExpansionActivity.this, fileName );

				// A missing file is reported as a failure, result 1.
				if ( !new File( destFileName ).exists() )
				{
					return 1;
				}

				final byte[] buf = new byte[ 256 * 1024 ];
				try
				{
					final ZipResourceFile zrf = new ZipResourceFile( destFileName );
					long totalBytesRemaining = 0;
					final ZipResourceFile.ZipEntryRO[] cl = zrf.getAllEntries();
					for ( ZipResourceFile.ZipEntryRO zf : cl )
					{
						// Totals sum the uncompressed lengths of all entries, including the ones
						// skipped below, so only the publish after the loop is sure to fill the
						// bar.
						totalBytesRemaining += zf.mUncompressedLength;
					}
					long bytesRemaining = totalBytesRemaining;
					float averageVerifySpeed = 0;
					for ( ZipResourceFile.ZipEntryRO zf : cl )
					{
						// Entries whose stored CRC is -1 are not checked.
						if ( -1L != zf.mCRC32 )
						{
							long size = zf.mUncompressedLength;
							CRC32 crc = new CRC32();
							DataInputStream dis = null;
							try
							{
								dis = new DataInputStream( zrf.getInputStream( zf.mFileName ) );
								long timeCheck = SystemClock.uptimeMillis();
								long timePassed = 0;
								while ( size > 0 )
								{
									// Reads at most one 256 KB buffer per pass; readFully throws
									// on a short entry, which ends in the IOException catch with
									// result 1.
									int toRead = ( size > buf.length ) ? buf.length : ( int ) size;
									dis.readFully( buf, 0, toRead );
									crc.update( buf, 0, toRead );
									size -= toRead;
									long timeCheckEnd = SystemClock.uptimeMillis();
									timePassed = timeCheckEnd - timeCheck;
									timeCheck = timeCheckEnd;
									if ( timePassed > 0 )
									{
										// Speed is in bytes per millisecond, and the average keeps
										// 99.5% of its old value, e.g. an average of 26214.4 and a
										// sample of 20000 give 26183.3.
										float currentSpeedSample = ( float ) toRead / ( float ) timePassed;
										if ( 0 != averageVerifySpeed )
										{
											averageVerifySpeed = 0.995f * averageVerifySpeed + 0.005f * currentSpeedSample;
										}
										else
										{
											averageVerifySpeed = currentSpeedSample;
										}
										// Only chunks that took at least one millisecond lower
										// bytesRemaining, so the remaining time, in milliseconds,
										// is an estimate and the bar can lag until the final
										// publish.
										bytesRemaining -= toRead;
										long timeRemaining = ( long ) ( ( ( float ) bytesRemaining ) / averageVerifySpeed );
										this.publishProgress( new DownloadProgressInfo( totalBytesRemaining,
												totalBytesRemaining - bytesRemaining, timeRemaining, averageVerifySpeed ) );
									}
									if ( cancelled )
										return 2;
								}
								// One mismatching entry fails the whole file with result 1, and
								// the finally block still closes the stream.
								if ( crc.getValue() != zf.mCRC32 )
								{
									Log.e( "LVLDL", "CRC does not match for entry: " + zf.mFileName );
									Log.e( "LVLDL", "In file: " + zf.getZipFileName() );
									integer = 1;
									return integer;
								}
							}
							finally
							{
								if ( null != dis )
								{
									dis.close();
								}
							}
						}
					}
					// Reports the full total so the bar ends full even when timing skipped
					// updates.
					this.publishProgress( new DownloadProgressInfo( totalBytesRemaining, totalBytesRemaining, 0, averageVerifySpeed ) );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
					return 1;
				}

				return integer;
			}
		};

		// The argument is never read by verifyFiles.
		verificationTask.execute( new Object() );
	}

	public void showMessage( String message, int okText, int cancelText )
	{
		if ( !messageShown )
		{
			messageView.setVisibility( View.VISIBLE );
			progressView.setVisibility( View.GONE );
			messageShown = true;
		}

		messageText.setText( message );
		okButton.setText( okText );
		cancelButton.setText( cancelText );
		okAction = okText;
		cancelAction = cancelText;
	}

	// endregion


	// region Overrides

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// A long press of the menu key is reported as handled, whatever the superclass returned.
		boolean ret = super.onKeyDown( keyCode, event );
		if ( keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress() )
			return true;
		return ret;
	}

	@Override
	protected void onResume()
	{
		// clientStub is null when onCreate took the verified path or failed on metadata, so only
		// the download path connects.
		if ( null != clientStub )
			clientStub.connect( this );
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		if ( null != clientStub )
			clientStub.disconnect( this );
		Log.v( LOG_TAG, "onStop()" );
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.v( LOG_TAG, "onDestroy()" );

		// cancelled stops a running CRC loop, and destroyed stops pending task results from
		// updating views or starting new work.
		cancelled = true;
		destroyed = true;
	}

	// endregion


	// region IDownloaderClient

	int mState;

	@Override
	public void onServiceConnected( Messenger m )
	{
		// Keeps a proxy for sending commands and gives the service this client's messenger, so
		// state and progress reach the methods below.
		downloaderService = DownloaderServiceMarshaller.CreateProxy( m );
		downloaderService.onClientUpdated( clientStub.getMessenger() );
		Log.v( LOG_TAG, "onServiceConnected!" );
	}

	@Override
	public void onDownloadProgress( DownloadProgressInfo progress )
	{
		// Byte counts are divided by 256 so totals far above the int range still fit, e.g.
		// 1073741824 bytes gives a max of 4194304; the percent text uses the unscaled values.
		progressBar.setMax( ( int ) ( progress.mOverallTotal >> 8 ) );
		progressBar.setProgress( ( int ) ( progress.mOverallProgress >> 8 ) );
		progressText.setText( Helpers.getDownloadProgressPercent( progress.mOverallProgress, progress.mOverallTotal ) );
	}

	@Override
	public void onDownloadStateChanged( int newState )
	{
		// Acts only on a new state, so repeated reports leave the view and buttons as they are.
		if ( mState != newState )
		{
			mState = newState;
			statusText.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );
			// Branches that clear this show a determinate bar, and the rest show an indeterminate
			// one.
			boolean showProgress = true;
			// state codes as reported by the downloader service
			switch ( newState )
			{
				case 2:
				case 3:
					showProgressView();
					break;

				case 8:
				case 9:
					showMessage( getString( R.string.rfDownloader_ConfirmCellDownload ), R.string.rfDownloader_Continue, R.string.rfDownloader_Quit );
					showProgress = false;
					break;

				// Returns before the indeterminate setting, leaves the bar full and starts
				// verification after 100 ms.
				case 5:
					progressBar.setMax( 1 );
					progressBar.setProgress( 1 );
                    showProgressView();
					Handler handle = new Handler();
					handle.postDelayed( new Runnable()
					{
						@Override
						public void run()
						{
							startVerification();
						}
					}, 100 );
					return;

				// These states show the state's own text with Retry and Quit.
				case 12:
				case 14:
				case 15:
				case 16:
				case 19:
					showMessage( getString( Helpers.getDownloaderStringResourceIDFromState( newState ) ), R.string.rfDownloader_Retry, R.string.rfDownloader_Quit );
					showProgress = false;
					break;

				case 7:
					showProgressView();
					showProgress = false;
					break;

				case 4:
					showProgressView();
					showProgress = false;
					break;

				// Returns without touching the bar, and finishes only when finishRequested is set.
				case 18:
					if ( finishRequested )
						finish();
					return;

				default:
					showProgressView();
					break;
			}
			progressBar.setIndeterminate( showProgress );
		}
	}


	// endregion
}
