package com.zalretia.util;

import java.text.DecimalFormat;

public class FileHelper {

    /**
     * 1234567 gives "1.2 MB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * The text after the last dot of a file name, without the dot: "report.pdf" gives "pdf". A
     * name without a dot gives "".
     */
    public static String getFileExt(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The file name without its extension: "report.pdf" gives "report".
     */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
