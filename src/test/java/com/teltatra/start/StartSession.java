package com.teltatra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.store.billing.service.InAppBillingServiceStub;
import com.teltatra.net.message.LevelPacket;
import com.teltatra.platform.support.StoreDevice;
import com.teltatra.rfnative.ApkExpansionHelper;
import com.teltatra.rfnative.GameSurfaceView;
import com.teltatra.rfnative.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as Android would, and plays the host's part only: the store's expansion file and
 * billing service, the activity's lifecycle, a GL thread that calls the renderer, and the user's
 * touches and keys, read from a small script (see {@link #run(String)}). After each step it prints
 * what the game shows. The game's own classes are created by Android (the application and the
 * activity) and by the game itself.
 *
 * <p>Not named *Test: the build's test run leaves it out. {@link GameStart} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w640dp-h360dp-land-mdpi", shadows = HostGLES20.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartSession {
	/** The frame period the GL thread keeps, as a 60 Hz display does. */
	static final long FRAME_MILLIS = 16;

	ActivityController<MainActivity> controller;
	MainActivity activity;
	GameSurfaceView view;
	ExecutorService glThread;
	boolean surfaceMade;
	int frames;
	/**
	 * The time of the last ACTION_DOWN. Every later event of the gesture carries it, as
	 * MotionEvent expects.
	 */
	long downTime;
	/**
	 * Empty until the first shown step, so an expect before any step fails unless its text is
	 * empty.
	 */
	String lastShown = "";
	StringBuilder transcript = new StringBuilder();

	@Test
	public void start() throws Exception {
		// The script comes from the start.script property, or GameStart.DEFAULT_SCRIPT when that
		// is unset.
		run(System.getProperty("start.script", GameStart.DEFAULT_SCRIPT));
	}

	/**
	 * Runs a script, one command a line ('#' starts a comment):
	 * frames N | tap X Y | tap ITEM | down X Y | move X Y | up X Y | key NAME [down|up] | text STRING |
	 * back | pause | resume | show | expect TEXT | until TEXT [N]. X and Y are view pixels; ITEM names an item of
	 * the open menu screen (show lists them), tapped in its centre; NAME is a KeyEvent name
	 * without KEYCODE_ (DPAD_LEFT, BUTTON_A, ...), or LEFT/RIGHT/UP/DOWN for the D-pad. until runs
	 * frames (N at most, 600 by default) until the shown line has TEXT; expect fails the run unless
	 * the last shown line has TEXT.
	 * Returns everything printed.
	 */
	public String run(String script) throws Exception {
		// A single thread, so every renderer call runs in order on the same thread, as a GL
		// context needs.
		glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
		try {
			startApp();
			// When the activity finished during its start, no script line runs.
			if (activity.isFinishing()) {
				return transcript.toString();
			}
			BufferedReader lines = new BufferedReader(new StringReader(script));
			for (String line; (line = lines.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				step(line);
				// The first step that finishes the activity ends the run; the lines after it are
				// not run.
				if (activity.isFinishing()) {
					print("the activity finishes" + nextActivity());
					break;
				}
			}
		} finally {
			glThread.shutdownNow();
		}
		return transcript.toString();
	}

	void print(String line) {
		System.out.println(line);
		// Flushed at once so the line appears even if the run dies right after it.
		System.out.flush();
		transcript.append(line).append('\n');
	}

	// ---------------------------------------------------------------- the store and the device

	/** What the device and the store have done before the user starts the app. */
	void prepareDevice() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// The shared storage is there, and the store has put the expansion file in its folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int versionCode;
		try {
			// The obb name needs the installed versionCode: versionCode 12 in package pkg gives
			// main.12.pkg.obb.
			versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IOException(e);
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
		folder.mkdirs();
		File obb = new File(folder, "main." + versionCode + "." + app.getPackageName() + ".obb");
		// Relative to the working folder unless start.data names another.
		File data = new File(System.getProperty("start.data", "src/main/expansion"));
		if (data.isDirectory()) {
			int count = zipFolder(data, obb);
			print("store: expansion file " + obb.getName() + " (" + count + " files from " + data + ", " + obb.length() + " bytes)");
			// The downloader marks a checked file as verified.
			ApkExpansionHelper.setDownloadVerified(app);
		} else {
			print("store: no expansion file (no folder " + data + ")");
		}

		// The device's media framework plays the game's sounds (Robolectric's player only plays what
		// it is told about): each stream lasts 2 s, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

		// The store's billing service, bound by its action in the store's package.
		StoreDevice.installBillingService(app);
		print("store: billing service " + InAppBillingServiceStub.class.getName() + " answers com.android.vending.billing.InAppBillingService.BIND");
	}

	/**
	 * Zips only the plain files directly in the folder, by name; subfolders are skipped. An
	 * unlistable folder gives an empty zip and 0.
	 */
	static int zipFolder(File folder, File zip) throws IOException {
		int count = 0;
		File[] files = folder.listFiles();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			if (files != null) {
				// listFiles has no set order; sorting makes the entry order the same on every run.
				java.util.Arrays.sort(files);
				for (File file : files) {
					if (!file.isFile()) {
						continue;
					}
					out.putNextEntry(new ZipEntry(file.getName()));
					try (InputStream in = new FileInputStream(file)) {
						in.transferTo(out);
					}
					out.closeEntry();
					count++;
				}
			}
		}
		return count;
	}

	// ---------------------------------------------------------------- the app's start

	/**
	 * For a test: starts the app with its GL thread and runs until the main menu has settled.
	 * The test shuts glThread down at its end.
	 */
	void startToMainMenu() throws Exception {
		// A new executor, not the one run makes; the caller shuts it down.
		glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));
		startApp();
		// until stops after 600 frames without failing. The expect after it is what fails when the
		// menu never came.
		step("until screen 0:MainMenu |");
		step("expect screen 0:MainMenu |");
	}

	void startApp() throws Exception {
		prepareDevice();
		print("app: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
		// setup() takes the activity through create, start and resume to visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// In paused looper mode, what the lifecycle posted stays queued until idled.
		idle();
		if (activity.isFinishing()) {
			print("activity: MainActivity finished at once" + nextActivity());
			return;
		}
		showWindow();
		controller.windowFocusChanged(true);
		idle();
		view = activity.gameView;
		print("activity: MainActivity resumed, view " + view.getWidth() + "x" + view.getHeight()
				+ ", focus " + (view.hasFocus() ? "on the game view" : "elsewhere"));
	}

	/**
	 * The window manager's part: it tells the activity's window that the app is visible (Robolectric
	 * leaves the window hidden, so the game view would never draw).
	 */
	void showWindow() throws Exception {
		Object root = activity.getWindow().getDecorView().getViewRootImpl();
		// ViewRootImpl is not public API, so its method is looked up by name.
		root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
	}

	String nextActivity() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null || next.getComponent() == null ? "" : "; it started " + next.getComponent().getShortClassName();
	}

	/** The UI thread's turn: runs what was posted to it, and lets Android's clock move on. */
	void idle() {
		// Nothing posted to the main looper runs until this is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs work on the GL thread, as GLSurfaceView's thread would, while the UI thread keeps running. */
	void onGlThread(Runnable work) throws Exception {
		Future<?> done = glThread.submit(work);
		// Polls instead of blocking so the main looper keeps running. GL work that waits on the UI
		// thread could otherwise hang.
		while (!done.isDone()) {
			idle();
			Thread.sleep(1);
		}
		idle();
		// Rethrows a failure of the work, wrapped in an ExecutionException.
		done.get();
	}

	/** The surface is made the first time a frame is due, with the size the view asked for. */
	void makeSurface() throws Exception {
		// 0, or a field the view does not declare, means no fixed size, and the view's own size is
		// used.
		int width = intField(view, "fixedWidth"), height = intField(view, "fixedHeight");
		if (width == 0 || height == 0) {
			width = view.getWidth();
			height = view.getHeight();
		}
		final int w = width, h = height;
		onGlThread(() -> {
			view.onSurfaceCreated(null, null);
			view.onSurfaceChanged(null, w, h);
		});
		surfaceMade = true;
		print("gl: surface " + w + "x" + h + " created");
	}

	void frames(int count) throws Exception {
		if (!surfaceMade) {
			makeSurface();
		}
		// Stops early once the activity finishes.
		for (int i = 0; i < count && !activity.isFinishing(); i++) {
			long start = System.currentTimeMillis();
			onGlThread(() -> view.onDrawFrame(null));
			frames++;
			// Android's clock moves exactly one frame period per frame, however long the draw
			// took.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
			// Real time keeps pace too: a 5 ms draw sleeps 11 ms, and a draw over 16 ms does not
			// sleep.
			long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
			if (left > 0) {
				Thread.sleep(left);
			}
		}
	}

	// ---------------------------------------------------------------- input

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	void key(String name, int action) {
		int code = keyCode(name);
		KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
		activity.dispatchKeyEvent(event);
		idle();
	}

	static int keyCode(String name) {
		String n = name.toUpperCase();
		// Only these five short names get the DPAD_ prefix: left becomes KEYCODE_DPAD_LEFT, while
		// BUTTON_A becomes KEYCODE_BUTTON_A.
		if (n.equals("LEFT") || n.equals("RIGHT") || n.equals("UP") || n.equals("DOWN") || n.equals("CENTER")) {
			n = "DPAD_" + n;
		}
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + n);
		// An unknown name throws instead of sending KEYCODE_UNKNOWN.
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			throw new IllegalArgumentException("no key " + name);
		}
		return code;
	}

	void step(String line) throws Exception {
		String[] w = line.split("\\s+");
		String cmd = w[0].toLowerCase();
		switch (cmd) {
			case "frames":
				frames(Integer.parseInt(w[1]));
				break;
			case "tap":
				// One argument names an item, and itemCentre returns null when the open screen has
				// none.
				float[] at = w.length == 2 ? GameView.itemCentre(w[1]) : new float[] { f(w[1]), f(w[2]) };
				if (at == null) {
					throw new AssertionError("no item " + w[1] + " on the open screen: " + GameView.screen());
				}
				// The surface may be smaller than the view (GameSurfaceView's scale): a view pixel is
				// 1/scale surface pixels.
				float scale = w.length == 2 ? (float) doubleField(view, "displayScale") : 1f;
				// With no displayScale field the scale is 1. A centre at 300 with scale 2 touches
				// at 150.
				touch(MotionEvent.ACTION_DOWN, at[0] / scale, at[1] / scale);
				// The press is drawn on frames of its own before the release comes.
				frames(3);
				touch(MotionEvent.ACTION_UP, at[0] / scale, at[1] / scale);
				frames(3);
				break;
			case "down":
				touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
				break;
			case "move":
				touch(MotionEvent.ACTION_MOVE, f(w[1]), f(w[2]));
				break;
			case "up":
				touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
				break;
			case "key":
				// Without down or up, both edges are sent with 3 frames after each. With one of
				// them, only that edge is sent and no frames run.
				if (w.length < 3 || w[2].equalsIgnoreCase("down")) {
					key(w[1], KeyEvent.ACTION_DOWN);
				}
				if (w.length < 3) {
					frames(3);
				}
				if (w.length < 3 || w[2].equalsIgnoreCase("up")) {
					key(w[1], KeyEvent.ACTION_UP);
				}
				if (w.length < 3) {
					frames(3);
				}
				break;
			case "text":
				// substring(4) drops the command. Characters the virtual keyboard map cannot type
				// give null and are skipped.
				for (char c : line.substring(4).trim().toCharArray()) {
					KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] { c });
					if (events != null) {
						for (KeyEvent e : events) {
							activity.dispatchKeyEvent(e);
						}
					}
				}
				idle();
				break;
			case "back":
				activity.onBackPressed();
				idle();
				break;
			case "pause":
				controller.pause();
				idle();
				// GLSurfaceView lets its EGL context go on pause: the next frame comes on a new surface.
				surfaceMade = false;
				break;
			case "resume":
				controller.resume();
				idle();
				break;
			case "until": {
				// Frames until what the game shows has the text (a screen settled: "screen 1:SettingsScreen |").
				String[] parts = line.substring(5).trim().split("\\s+(?=\\d+$)");
				int max = parts.length > 1 ? Integer.parseInt(parts[1]) : 600;
				// Reaching the limit without the text does not fail; an expect after it does.
				for (int i = 0; i < max && !activity.isFinishing(); i++) {
					frames(1);
					// The appended " |" lets a text ending in "|" match the last field too.
					if ((GameView.describe(view, activity) + " |").contains(parts[0])) {
						break;
					}
				}
				break;
			}
			case "show":
				break;
			case "expect":
				String wanted = line.substring(6).trim();
				if (!lastShown.contains(wanted)) {
					throw new AssertionError("expected '" + wanted + "' in: " + lastShown);
				}
				// Returns before show, so lastShown stays as the previous step left it, and
				// several expects in a row check the same line.
				return;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
		}
		show(line);
	}

	/** Opens a menu screen as a net/message/LevelPacket in the data does, and lets it settle. */
	void open(int screen) throws Exception {
		LevelPacket packet = LevelPacket.create();
		packet.level = screen;
		packet.apply(null, null);
		step("frames 90");
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}

	// ---------------------------------------------------------------- what the game shows

	void show(String command) {
		// What expect reads is the game's state alone, not the command that led to it.
		lastShown = "frame " + frames + " | " + GameView.describe(view, activity) + " | " + HostGLES20.takeStats();
		if (command.equals("show")) {
			lastShown += GameView.items();
		}
		print("[" + command + "] " + lastShown);
	}

	static double doubleField(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getDouble(o);
		} catch (ReflectiveOperationException e) {
			// A missing field reads as scale 1. getDeclaredField sees only the object's own class,
			// not its superclasses.
			return 1.0;
		}
	}

	static int intField(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e) {
			// A missing field reads as 0, which makeSurface takes as no fixed size.
			return 0;
		}
	}
}
