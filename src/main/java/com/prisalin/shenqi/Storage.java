package com.prisalin.shenqi;

import android.os.Environment;

import java.io.File;

public class Storage {

    /**
     * The shared storage that pictures are saved under, or "" when there is none.
     */
    public static String getNormalSDCardPath() {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
