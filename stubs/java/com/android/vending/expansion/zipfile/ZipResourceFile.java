/* Stand-in for the expansion-file zip reader (outside code that can't be had): it hands the
 * reading on to java.util.zip. Later files shadow earlier ones, as patch files do main files. */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    /** An entry of one of the files: its name, size, checksum and the file that holds it. */
    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mUncompressedLength;
        public final long mCRC32;
        private final String mZipFileName;

        ZipEntryRO(String zipFileName, ZipEntry entry) {
            mZipFileName = zipFileName;
            mFileName = entry.getName();
            mUncompressedLength = entry.getSize();
            mCRC32 = entry.getCrc();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    protected final List<ZipFile> zips = new ArrayList<ZipFile>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        zips.add(0, new ZipFile(zipFileName));
    }

    protected ZipFile findZip(String assetPath) {
        for (ZipFile zip : zips) {
            if (zip.getEntry(assetPath) != null) {
                return zip;
            }
        }
        return null;
    }

    /** The entry's content, or null when no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipFile zip = findZip(assetPath);
        return zip == null ? null : zip.getInputStream(zip.getEntry(assetPath));
    }

    /** A descriptor of the entry's content (copied out of the zip), or null when no file holds it. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws IOException {
        ZipFile zip = findZip(assetPath);
        if (zip == null) {
            return null;
        }
        ZipEntry entry = zip.getEntry(assetPath);
        // Copying to a temp file gives compressed entries a descriptor too; the library's reader
        // gives one only for stored entries, pointing into the zip itself, and null otherwise.
        File copy = File.createTempFile("expansion", null);
        copy.deleteOnExit();
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(fd, 0, copy.length());
    }

    /** The files' entries, directories left out, for the verification to walk. */
    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();
        for (ZipFile zip : zips) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    entries.add(new ZipEntryRO(zip.getName(), entry));
                }
            }
        }
        return entries.toArray(new ZipEntryRO[0]);
    }
}
