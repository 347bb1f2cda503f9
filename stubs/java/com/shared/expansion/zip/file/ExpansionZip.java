/* Stand-in for the expansion-file zip reader under its second name (outside code that can't be
 * had): the reader of com.android.vending.expansion.zipfile, which hands on to java.util.zip,
 * with the list of entries that the verification walks. */
package com.shared.expansion.zip.file;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExpansionZip extends ZipResourceFile {
    public ExpansionZip(String zipFileName) throws IOException {
        super(zipFileName);
    }

    public ExpansionZipEntry[] getAllEntries() {
        List<ExpansionZipEntry> entries = new ArrayList<ExpansionZipEntry>();
        for (ZipFile zip : zips) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    entries.add(new ExpansionZipEntry(zip.getName(), entry));
                }
            }
        }
        return entries.toArray(new ExpansionZipEntry[0]);
    }
}
