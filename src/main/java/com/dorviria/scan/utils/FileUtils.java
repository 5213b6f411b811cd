package com.dorviria.scan.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers of the scan code.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Writes text as UTF-8, after what the file holds when append is true.
     */
    public static void writeString(String path, String text, boolean append) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8")) {
            writer.write(text);
        }
    }
}
