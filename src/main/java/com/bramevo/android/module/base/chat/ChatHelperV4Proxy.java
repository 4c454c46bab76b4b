package com.bramevo.android.module.base.chat;

/**
 * What the chat side needs to know of the short-video module: whether a recording or editing
 * screen is open (enter and exit calls come in pairs, one pair per screen).
 */
public class ChatHelperV4Proxy {

    private static final ChatHelperV4Proxy instance = new ChatHelperV4Proxy();

    private int shortVideoScreens;
    private int videoEditScreens;

    public static ChatHelperV4Proxy getInstance() {
        return instance;
    }

    public synchronized void onEnterShortVideo() {
        shortVideoScreens++;
    }

    public synchronized void onExitShortVideo() {
        shortVideoScreens = Math.max(0, shortVideoScreens - 1);
    }

    public synchronized void enterVideoEdit() {
        videoEditScreens++;
    }

    public synchronized void exitVideoEdit() {
        videoEditScreens = Math.max(0, videoEditScreens - 1);
    }

    /**
     * True while a recording or editing screen is open.
     */
    public synchronized boolean isInShortVideo() {
        return shortVideoScreens > 0 || videoEditScreens > 0;
    }
}
