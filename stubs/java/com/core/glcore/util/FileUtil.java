package com.core.glcore.util;

import java.io.File;

/**
 * Stand-in for the glcore media SDK, which no registry serves: file checks.
 */
public class FileUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
