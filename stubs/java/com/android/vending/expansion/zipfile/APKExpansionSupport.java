/* Stand-in for the expansion-file helper (outside code that can't be had): it finds the main and
 * patch files of the given versions in the app's expansion folder and opens them. */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;
import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** The main file, then the patch file over it; null when neither is there. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String pack = ctx.getPackageName();
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pack);
        ZipResourceFile result = null;
        // Unlike the library, this stub still looks for a file whose version is 0.
        String[] names = { "main." + mainVersion + "." + pack + ".obb", "patch." + patchVersion + "." + pack + ".obb" };
        for (String name : names) {
            File file = new File(folder, name);
            if (file.isFile()) {
                if (result == null) {
                    result = new ZipResourceFile(file.getPath());
                } else {
                    result.addPatchFile(file.getPath());
                }
            }
        }
        return result;
    }
}
