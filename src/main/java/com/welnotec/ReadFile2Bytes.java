package com.welnotec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a model file into memory for the native loaders.
 */
public final class ReadFile2Bytes {
    private ReadFile2Bytes() {
    }

    /**
     * Returns null when the file can't be read.
     */
    public static byte[] StringPath2Bytes(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
