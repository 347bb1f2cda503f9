/*
 * Runs on FileLoader's thread to read the fixed asset head_11.rfo, deserialize it into the
 * request's channel as a FontPack, and then call retry on the request. An IOException calls fail
 * with code 404 and the exception message instead.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.FontPack;
import com.teltatra.pool.FontRequest;
import com.teltatra.rfnative.MainActivity;

import java.io.IOException;
import java.io.InputStream;

final class HeaderLoadTask implements Runnable {
	HeaderLoadTask(FontRequest request)
	{
		this.request = request;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream stream = MainActivity.instance.openAsset("head_11.rfo");
			BinaryStreamReader reader = new BinaryStreamReader(stream);
			this.request.channel = (FontPack)reader.readObject();

			stream.close();
			this.request.retry();
		}
		catch (IOException ex) {
			this.request.fail(404, "RFFileNative.LoadHeader: Failed to load: " + ex.getMessage());
		}
	}

	final FontRequest request;
}
