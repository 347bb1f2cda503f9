/*
 * Writes a job's data in the background to RFSaveData plus the job's built name plus .rfo in
 * app-private storage, replacing any old file, then calls retry on the job; an IOException is
 * logged and fails the job with code 500.
 */
package com.teltatra.rfnative.rflib;

import android.util.Log;

import com.teltatra.pool.NamedTask;
import com.teltatra.rfnative.MainActivity;

import java.io.DataOutputStream;
import java.io.IOException;

final class SaveSlotTask implements Runnable {
	final NamedTask slot;

	SaveSlotTask(NamedTask slot) {
		this.slot = slot;
	}

	@Override
	public void run() {
		try {
			DataOutputStream out = new DataOutputStream(MainActivity.instance.openFileOutput("RFSaveData"
					+ slot.buildName() + ".rfo", 0));
			new DataWriter(out).write(slot.data);
			out.close();
			slot.retry();
		} catch (IOException e) {
			Log.e("RFLib", "Could not save slot " + slot.otherResult, e);
			slot.fail(500, "Failed to save: " + e.getMessage());
		}
	}
};
