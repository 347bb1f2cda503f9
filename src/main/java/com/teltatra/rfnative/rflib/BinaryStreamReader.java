package com.teltatra.rfnative.rflib;

import com.teltatra.bootstrap.MessageHandlerFactory;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian data that BinaryWriterImpl writes. DataInputStream reads big-endian, so
 * each value is byte-swapped after reading. I/O errors are only logged, as in the writer, and the
 * read value is then zero, false or null.
 */
public class BinaryStreamReader extends Reader {

	DataInputStream input;

	public BinaryStreamReader(InputStream stream) {
		// Buffered so the many small reads do not each go to the underlying stream.
		input = new DataInputStream(new BufferedInputStream(stream));
	}

	@Override
	public boolean readBool() {
		try {
			// A boolean is a single byte, so it needs no swap.
			return input.readBoolean();
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryReaderImpl.ReadBoolean failed", "RFLib");
			return false;
		}
	}

	@Override
	public short readShort() {
		try {
			// Bytes 01 00 read big-endian as 0x0100. The swap turns that into 1.
			return BinaryWriterImpl.swapBytesShort(input.readShort());
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryReaderImpl.ReadInt16 failed", "RFLib");
			return 0;
		}
	}

	@Override
	public int readInt() {
		try {
			// Bytes 01 00 00 00 read as 0x01000000. The swap turns that into 1.
			return BinaryWriterImpl.swapBytesInt(input.readInt());
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryReaderImpl.ReadInt32 failed", "RFLib");
			return 0;
		}
	}

	/**
	 * Read as a fixed four-byte little-endian value, as writeVarInt writes it.
	 */
	@Override
	public int readVarInt() {
		return readInt();
	}

	@Override
	public float readFloat() {
		// The float's bits go through readInt, so they get the same swap before the bits are
		// reinterpreted.
		return Float.intBitsToFloat(readInt());
	}

	/**
	 * Length -1 is null; otherwise the length counts the UTF-8 bytes that follow.
	 */
	@Override
	public String readString() {
		// If reading the length fails, it logs and gives 0, so no string bytes are read.
		int length = readInt();
		if (length == -1) {
			return null;
		}
		try {
			byte[] buffer = new byte[length];
			input.readFully(buffer);
			// The bytes are decoded as UTF-8, the same encoding the length was counted in.
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryReaderImpl.ReadUTF8_St failed", "RFLib");
			return null;
		}
	}

	/**
	 * A presence bool precedes every object; the factory reads the type id and the fields.
	 */
	@Override
	public Message readObject() {
		// Returns null both for an absent object and when the presence byte cannot be read.
		return readBool() ? MessageHandlerFactory.createHandler(this) : null;
	}
}
