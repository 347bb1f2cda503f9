/*
 * Stores byte arrays by integer id as app-private files named Mutable followed by the id, with an
 * in-memory linked list starting at head as a fallback. save keeps the bytes in memory only when
 * writing the file throws; load prefers the file and falls back to memory; delete removes the
 * memory entry only when no file was deleted. Read and write errors are swallowed rather than
 * thrown.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.rfnative.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MutableFileCache {
	static CacheEntry head;

	public static void save(int id, byte[] bytes) {
		String name = "Mutable" + id;
		MainActivity.instance.deleteFile(name);
		FileOutputStream stream = null;
		try {
			// Mode 0 is Context.MODE_PRIVATE; a successful write leaves any earlier memory entry
			// for this id in place, but load returns the file first.
			stream = MainActivity.instance.openFileOutput("Mutable" + id, 0);
			stream.write(bytes);
		} catch (Exception e) {
			// Keep the data in memory when it cannot be written to a file
			updateEntry(id, bytes);
		}
		finally {
			if(stream != null){
				try {
					stream.close();
				}
				catch(Exception e2){

				}
			}
		}
	}

	/**
	 * deleteFile returns false when no file existed, the case where save fell back to memory, so
	 * only then is the list entry removed.
	 */
	public static void delete(int id) {
		boolean deleted = MainActivity.instance.deleteFile("Mutable" + id);
		if (!deleted) {
			removeEntry(id);
		}
	}

	/**
	 * Replaces the bytes of an existing entry with this id or prepends a new one, so each id
	 * appears at most once.
	 */
	private static void updateEntry(int id, byte[] bytes) {
		for (CacheEntry e = head; e != null; e = e.next) {
			if (e.id == id) {
				e.data = bytes;
				return;
			}
		}
		CacheEntry e = new CacheEntry();
		e.id = id;
		e.data = bytes;
		e.next = head;
		head = e;
	}

	public static byte[] load(int id) {
		byte[] data = null;
		String name = "Mutable" + id;
		// Check whether the file exists
		for (String f : MainActivity.instance.fileList()) {
			if (f.equals(name)) {

				InputStream stream = null;
				// Any exception here leaves data null, which sends the lookup to the memory
				// fallback below.
				try {
					byte[] buffer = new byte[64 * 1024];
					ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);

					stream = MainActivity.instance.openFileInput(name);
					int readcount;

					// Reads 64 KiB chunks until read returns 0 or -1; an empty file yields an
					// empty array, not null, so memory is not consulted then.
					while((readcount = stream.read(buffer, 0, buffer.length)) > 0){
						out.write(buffer, 0, readcount);
					}
					data = out.toByteArray();
				} catch (Exception e){

				}
				finally{
					if(stream != null){
						try{
							stream.close();
						}
						catch(Exception e2){

						}
					}
				}
			}
		}
		// Fall back to the in-memory entries
		if (data == null) {
			data = findInMemory(id);
		}

		return data;
	}

	private static byte[] findInMemory(int id) {
		for (CacheEntry e = head; e != null; e = e.next) {
			if (e.id == id) {
				return e.data;
			}
		}
		return null;
	}

	/**
	 * Unlinks the first entry with this id; head is handled apart because it has no predecessor to
	 * relink.
	 */
	private static void removeEntry(int id) {
		if (head == null) {
			return;
		}
		if (head.id == id) {
			head = head.next;
			return;
		}
		for (CacheEntry e = head; e.next != null; e = e.next) {
			if (e.next.id == id) {
				e.next = e.next.next;
				return;
			}
		}
	}
}
