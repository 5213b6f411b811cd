package com.welnotec;

/**
 * One image frame handed to the native vision code: size, pixel format, row stride and the pixel
 * bytes.
 */
public class MMFrame {
    public int width_;
    public int height_;
    /** Pixel format; 4 is BGRA, 4 bytes a pixel. */
    public int format_;
    /** Bytes per row. */
    public int step_;
    public byte[] data_ptr_;
    public int data_len_;
}
