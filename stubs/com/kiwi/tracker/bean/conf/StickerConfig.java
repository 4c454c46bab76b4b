/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker.bean.conf;

/** A downloaded sticker: its name (also its folder under the sticker path) and its dir. */
public class StickerConfig {
    private String name;
    private String dir;

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    /** Takes the other sticker's values. */
    public void update(StickerConfig other) {
        this.name = other.name;
        this.dir = other.dir;
    }
}
