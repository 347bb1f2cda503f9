package com.teltatra.platform.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;

import com.store.billing.service.InAppBillingServiceStub;
import com.teltatra.rfnative.ApkExpansionHelper;
import com.teltatra.rfnative.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the device and the store do for the game, in the tests: the shared storage, the expansion
 * file the store puts in its folder, and the store's billing service.
 */
public final class StoreDevice {
	private StoreDevice() {
	}

	/** Where the store puts the main expansion file: Android/obb/PACKAGE/main.VERSION.PACKAGE.obb. */
	public static File expansionFile(Application app) throws PackageManager.NameNotFoundException {
		// The file name carries the version code, so each app version looks for its own file.
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		String pack = app.getPackageName();
		// For example, version 5 of package p gives Android/obb/p/main.5.p.obb.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pack + "/main." + versionCode + "." + pack + ".obb");
	}

	/** Mounts the shared storage and puts there a zip holding one stored (uncompressed) entry. */
	public static File putExpansion(Application app, String name, String text) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = expansionFile(app);
		// mkdirs returns false when the folder already exists; the result is not needed.
		file.getParentFile().mkdirs();
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ZipEntry entry = new ZipEntry(name);
		// A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
		// throws. Storing it uncompressed also keeps the text readable, so spoil can find it.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setCrc(crc.getValue());
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(entry);
			out.write(data);
			out.closeEntry();
		}
		return file;
	}

	/** Starts the game as the launcher does, with the verified expansion file in place. */
	public static MainActivity startGame(Application app) throws Exception {
		putExpansion(app, "head_11.rfo", "the game's header data");
		// Marks the file as checked, so MainActivity opens it instead of sending the user to
		// download.
		ApkExpansionHelper.setDownloadVerified(app);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Registers the billing stand-in as the store's service for its bind action. */
	public static void installBillingService(Application app) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		ComponentName service = new ComponentName("com.android.vending", InAppBillingServiceStub.class.getName());
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = service.getPackageName();
		info.serviceInfo.name = service.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		// The resolve info makes the service findable; this makes binding to it return the service
		// object in-process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new InAppBillingServiceStub());
	}

	/** Lets the UI thread and background work run (Android's clock moving on) until done holds. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 1000 rounds (1000 x 50 ms = 50 s of Android time) without failing, so
		// callers assert afterwards.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// A real sleep lets background threads progress; idling only moves the looper's clock.
			Thread.sleep(5);
		}
	}
}
