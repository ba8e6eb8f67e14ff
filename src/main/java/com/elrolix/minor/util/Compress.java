/*
 * Packs a list of file paths into one zip archive. The constructor stores the paths and target;
 * zip() streams each file through a 2048-byte buffer and logs any failure instead of throwing it.
 */
package com.elrolix.minor.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
    private static final int BUFFER = 2048;
    private String[] _files;
    private String _zipFile;

    public Compress(String[] files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

    public void zip() {
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.length; i++) {
                if (LogWriter.isValidLevel(Log.DEBUG)) {
                    LogWriter.debug("Adding: " + _files[i]);
                }

                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // store only the file name, without its directory path
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                // Two paths with the same file name make a duplicate entry, which ZipOutputStream
                // rejects with an exception, ending the loop.
                out.putNextEntry(entry);
                int count;

                // read returns -1 at end of file; only count bytes are written, since the last
                // chunk is usually short.
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }

                origin.close();
            }

            // Closing writes the archive's central directory, without which the zip cannot be
            // read.
            out.close();
        } catch (Exception e) {
            if (LogWriter.isValidLevel(Log.ERROR)) {
                LogWriter.err(e);
            }
        }
    }
}
