/* Stand-in for QuickSDK (not available): channel information. */
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    private Extend() {
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    /** The stand-in is a single fixed channel. */
    public int getChannelType() {
        return 1;
    }
}
