package com.android.movie.utils;

/**
 * Where the photo sits inside a frame, in pixels.
 */
public class FrameDimension {
    public int left;
    public int top;
    public int width;
    public int height;
}
