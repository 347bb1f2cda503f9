/*
 * Runs on FileLoader's thread to load each index in request.array the way ObjectLoadTask loads
 * one, appending the objects to a fresh bundle in array order. retry is called once after all
 * loads succeed, and an empty array gives an empty bundle and an immediate retry.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.MessageArrayPool;
import com.teltatra.pool.IntArrayFontRequest;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.rfnative.MainActivity;

import java.io.IOException;
import java.io.InputStream;

final class ObjectsLoadTask implements Runnable {
	ObjectsLoadTask(IntArrayFontRequest request)
	{
		this.request = request;
	}

	@Override
	public void run()
	{
		this.request.bundle = MessageArrayPool.create();

		try
		{
			for (int i = 0; i < this.request.array.length; i++)
			{
				int resourceId = ResourceRegistry.indexTable.get(this.request.array[i]);
				InputStream stream = MainActivity.instance.openAsset(FileLoader.getObjectFileName(resourceId));
				BinaryStreamReader reader = new BinaryStreamReader(stream);
				this.request.bundle.add(reader.readObject());

				stream.close();
			}

			this.request.retry();
		}
		catch (IOException ex) {
			// The first IOException skips the remaining indices and fails the whole request.
			this.request.fail(404, "RFFileNative.LoadObject: Failed to load: " + ex.getMessage());
		}
	}

	final IntArrayFontRequest request;
}
