/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.tracker.bean;

/** A colour filter: its name, category and the folder of its files. */
public class KwFilter {
    private String name;
    private String category;
    private String dir;

    public KwFilter() {
    }

    public KwFilter(String name, String category, String dir) {
        this.name = name;
        this.category = category;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
