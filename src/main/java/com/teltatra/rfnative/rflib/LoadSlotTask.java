/*
 * Loads a save slot in the background: opens RFSaveData plus the job's built name plus .rfo from
 * app-private storage, decodes it with DataReader into the job's data field and calls retry on the
 * job; an IOException is logged and fails the job with code 404.
 */
package com.teltatra.rfnative.rflib;

import android.util.Log;

import com.teltatra.pool.NamedJob;
import com.teltatra.rfnative.MainActivity;

import java.io.IOException;
import java.io.InputStream;

final class LoadSlotTask implements Runnable {
	final NamedJob slot;

	LoadSlotTask(NamedJob slot) {
		this.slot = slot;
	}

	@Override
	public void run() {
		try {
			InputStream in = MainActivity.instance.openFileInput("RFSaveData" + slot.buildName() + ".rfo");
			DataReader dataStream = new DataReader(in);
			slot.data = dataStream.read();
			in.close();
			slot.retry();
		} catch (IOException e) {
			Log.e("RFLib", "Could not load slot " + slot.index, e);
			slot.fail(404, "RFStorageLoadTask: Failed to load: " + e.getMessage());
		}
	}
};
