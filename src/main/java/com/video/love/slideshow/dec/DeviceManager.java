package com.video.love.slideshow.dec;

/**
 * Whether the movie gets music, and the status of the last movie job (0 when done).
 */
public class DeviceManager {

    private static boolean musicEnabled = true;
    private static int status;

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public static void setStatus(int value) {
        status = value;
    }
}
