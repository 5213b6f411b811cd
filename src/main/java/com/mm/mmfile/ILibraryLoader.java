package com.mm.mmfile;

/**
 * Loads MMFile's native library by name; false when it could not be loaded.
 */
public interface ILibraryLoader {
    boolean loadLibrary(String libName);
}
