package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * What the short-video screens hand on to each other ("commont_model"): who asked for the video
 * (type and sub type), where it came from (source type), the video itself and the chosen filter.
 */
@NotProguard
public class CommonModel extends VideoFrameModel {
    private int type;
    private int subType;
    private int sourceType;
    private String videoPath;
    private boolean trimmed;
    private boolean musicDisabled;
    private boolean beautyEnabled = true;
    private FilterData filterData;
    private int filterStatus;
    private int filterIndex;
    /** The longest video, in milliseconds. */
    private long maxDuration = 60 * 1000L;
    /** The config level the screens show their items for (ConfigData.loadConfig's level). */
    private int configState = 3;

    public void copyFrom(CommonModel model) {
        copyFrom(model, false);
    }

    /**
     * Takes the other model's request and video; with withFilter also its filter.
     */
    public void copyFrom(CommonModel model, boolean withFilter) {
        if (model == null) {
            return;
        }
        type = model.type;
        subType = model.subType;
        sourceType = model.sourceType;
        videoPath = model.videoPath;
        trimmed = model.trimmed;
        musicDisabled = model.musicDisabled;
        beautyEnabled = model.beautyEnabled;
        maxDuration = model.maxDuration;
        configState = model.configState;
        if (withFilter) {
            filterData = model.filterData;
            filterStatus = model.filterStatus;
            filterIndex = model.filterIndex;
        }
    }

    /** Drops the video and the filter; the request stays. */
    public void reset() {
        videoPath = null;
        trimmed = false;
        filterData = null;
        filterStatus = 0;
        filterIndex = 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public boolean isMusicDisabled() {
        return musicDisabled;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /** A filter has been chosen. */
    public boolean isReady() {
        return filterData != null;
    }

    public FilterData getFilterData() {
        return filterData;
    }

    public void setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
    }

    /** The filter chosen in the filter list, at index of that list. */
    public void setFilter(FilterData filterData, int index) {
        this.filterData = filterData;
        this.filterIndex = index;
    }

    public int getConfigState() {
        return configState;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setFilterStatus(int filterStatus) {
        this.filterStatus = filterStatus;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
}
