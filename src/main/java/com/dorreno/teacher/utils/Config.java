package com.dorreno.teacher.utils;

import java.io.File;

/** Request codes and file helpers shared by the upload screens. */
public class Config {

    /** Request code of the gallery pick. */
    public static final int RESULT_LOAD_IMAGE = 1;

    /**
     * The file's size in whole megabytes (rounded down) as text, for Integer.parseInt; a missing
     * file gives "0".
     */
    public static String getFileSizeMegaBytes(File file) {
        if (file == null || !file.exists()) {
            return "0";
        }
        return String.valueOf(file.length() / (1024 * 1024));
    }
}
