/* Stand-in for an entry of the expansion-file zip reader (outside code that can't be had). */
package com.shared.expansion.zip.file;

import java.util.zip.ZipEntry;

public class ExpansionZipEntry {
    public final String mFileName;
    public final long uncompressedLength;
    public final long crc32;
    private final String zipFileName;

    ExpansionZipEntry(String zipFileName, ZipEntry entry) {
        this.zipFileName = zipFileName;
        this.mFileName = entry.getName();
        this.uncompressedLength = entry.getSize();
        this.crc32 = entry.getCrc();
    }

    public String getZipFileName() {
        return zipFileName;
    }
}
