/*
 * Writes values in little-endian order to a DataOutputStream, which itself writes big-endian, by
 * byte-swapping each short and int before writing. Floats go out as their raw IEEE bits through
 * writeInt, booleans as one byte, and strings as a four-byte length followed by UTF-8 bytes. Each
 * write catches its own error and logs a warning instead of throwing, so callers are not told of a
 * failed write.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.Writer;

import java.io.DataOutputStream;
import java.io.IOException;

public class BinaryWriterImpl extends Writer {

	DataOutputStream output;

	public BinaryWriterImpl() {
	}

	public BinaryWriterImpl(DataOutputStream stream) {
		output = stream;
	}

	public static short swapBytesShort(short value) {
		// For example, 0x1234 becomes 0x3412.
		return (short) (((value & 0x00FF) << 8) + ((value & 0xFF00) >>> 8));
	}

	public static int swapBytesInt(int value) {
		// For example, 0x11223344 becomes 0x44332211; the unsigned shift keeps the top byte from
		// sign-extending.
		return ((value & 0xFF000000) >>> 24) + ((value & 0x00FF0000) >>> 8)
				+ ((value & 0x0000FF00) << 8) + ((value & 0x000000FF) << 24);
	}

	@Override
	public void writeTag(short value) {
		try {
			output.writeShort(swapBytesShort(value));
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryWriterImpl.Write(short) failed", "RFLib");
		}
	}

	@Override
	public void writeFloat(float value) {
		writeInt(Float.floatToRawIntBits(value));
	}

	@Override
	public void writeBool(boolean value) {
		try {
			output.writeBoolean(value);
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryWriterImpl.Write(boolean) failed", "RFLib");
		}
	}

	@Override
	public void writeString(String value) {
		try {
			if (value == null) {
				// A null string is written as length -1, which keeps it distinct from an empty
				// string's 0.
				writeInt(-1);
			} else {
				// The length counts UTF-8 bytes, not characters, so "é" writes a length of 2.
				byte[] buffer = value.getBytes("UTF-8");

				// Write the length
				int length = buffer.length;
				writeInt(length);
				output.write(buffer, 0, length);
			}
		} catch (Exception ex) {
			ErrorReporter.logWarning(
					"RFBinaryWriterImpl.WriteUTF8_St(string) failed", "RFLib");
		}
	}

	@Override
	public void writeInt(int value) {
		try {
			output.writeInt(swapBytesInt(value));
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryWriterImpl.Write(int) failed", "RFLib");
		}
	}

	@Override
	public void writeVarInt(int value) {
		try {
			// Written as a fixed four bytes, the same as writeInt.
			output.writeInt(swapBytesInt(value));
		} catch (IOException e) {
			ErrorReporter.logWarning("RFBinaryWriterImpl.Write(id) failed", "RFLib");
		}
	}
}
