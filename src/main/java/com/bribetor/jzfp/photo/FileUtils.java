/*
 * Holds the fixed path of the image folder on external storage and clears the plain files inside
 * it.
 */
package com.bribetor.jzfp.photo;

import android.os.Environment;

import java.io.File;

/**
 * The folder where the photo screens write the compressed copies they upload
 * (external storage "jzfp/images/").
 */
public class FileUtils {

    /**
     * Computed once when the class loads. The trailing slash lets callers append a file name
     * directly.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/jzfp/images/";

    private FileUtils() {
    }

    /** Deletes the files left in the folder by earlier uploads; the folder itself stays. */
    public static void deleteDir() {
        File[] files = new File(SDPATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable; then there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are removed; subfolders and their contents stay. A failed delete is
            // ignored.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
