package com.teltatra.rfnative.rflib;

import com.teltatra.pool.Message;

import java.io.InputStream;

/**
 * Reads one object, as DataWriter writes it, from a save slot stream.
 */
public class DataReader extends BinaryStreamReader {

	public DataReader(InputStream stream) {
		super(stream);
	}

	/**
	 * Returns null when the slot stream holds an absent object.
	 */
	public Message read() {
		return readObject();
	}
}
