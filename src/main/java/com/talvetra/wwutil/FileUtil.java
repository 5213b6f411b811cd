package com.talvetra.wwutil;

import java.io.File;
import java.util.Locale;

/**
 * File sizes and deletion.
 */
public class FileUtil {

    /** The file's length in bytes; 0 when there is no such file. */
    public static long getFileLength(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** The file's length for people: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String getFileSize(String path) {
        long length = getFileLength(path);
        if (length < 1024) {
            return length + "B";
        }
        double size = length / 1024d;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    /** Deletes everything in the directory and keeps the directory. */
    public static void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }
}
