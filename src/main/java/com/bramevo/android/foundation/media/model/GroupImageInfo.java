package com.bramevo.android.foundation.media.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One album group (a folder, or all items): its name and items; the first item is its cover.
 */
public class GroupImageInfo {
    private final String name;
    private final boolean video;
    private final List<MediaInfo> mediaList = new ArrayList<>();

    public GroupImageInfo(String name, boolean video) {
        this.name = name;
        this.video = video;
    }

    public String getName() {
        return name;
    }

    /** A group of videos, whose cover is a frame of its first video. */
    public boolean isVideo() {
        return video;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public MediaInfo getCoverInfo() {
        return mediaList.isEmpty() ? null : mediaList.get(0);
    }

    public String getCoverPath() {
        MediaInfo cover = getCoverInfo();
        return cover == null ? null : cover.path;
    }
}
