package com.android.movie.utils;

/**
 * One frame overlay: an assets:// or file:// path and its name.
 */
public class FrameItem {
    public String path;
    public String name;
    public boolean enabled;

    public FrameItem(String path, String name, boolean enabled) {
        this.path = path;
        this.name = name;
        this.enabled = enabled;
    }
}
