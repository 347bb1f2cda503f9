package com.teltatra.rfnative.rflib;

import com.teltatra.pool.Message;

import java.io.DataOutputStream;

/**
 * Writes one object, with its presence bool, to a save slot stream.
 */
public class DataWriter extends BinaryWriterImpl {

	public DataWriter(DataOutputStream stream) {
		super(stream);
	}

	/**
	 * writeObject writes the presence bool first. DataReader.read expects that layout.
	 */
	public void write(Message value) {
		writeObject(value);
	}
}
