/*
 * Runs on FileLoader's thread to map the request's index through ResourceRegistry.indexTable to a
 * resource id, read the matching .rfo asset, and store the deserialized object in request.data
 * before calling retry. An IOException calls fail with code 404 instead.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.IntFontRequest;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.rfnative.MainActivity;

import java.io.IOException;
import java.io.InputStream;

final class ObjectLoadTask implements Runnable {
	ObjectLoadTask(IntFontRequest request)
	{
		this.request = request;
	}

	@Override
	public void run()
	{
		try
		{
			int resourceId = ResourceRegistry.indexTable.get(this.request.index);
			InputStream stream = MainActivity.instance.openAsset(FileLoader.getObjectFileName(resourceId));
			BinaryStreamReader reader = new BinaryStreamReader(stream);
			this.request.data = reader.readObject();

			stream.close();
			this.request.retry();
		}
		catch (IOException ex) {
			this.request.fail(404, "RFFileNative.LoadObject: Failed to load: " + ex.getMessage());
		}
	}

	final IntFontRequest request;
}
