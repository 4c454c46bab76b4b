package com.bramevo.android.module.shortvideo.model;

/**
 * The events the short-video screens send each other through ObserverMgr.
 */
public class EventType {
    public enum VALUE {
        /** The countdown was dismissed: show the shooting screen again. */
        RECOVER_SHINE_V,
        CONFIG_FILTER,
        START_TIMEDOWN,
        /** Asks for the recorded sections to be joined into one video. */
        CONCAT_SECOTION,
        CONCAT_SECTION_FINISH,
        SAVE_FILTER,
        SHINE_ENDRECORD,
        /** Plain: start recording now; with a flag: recording has started. */
        SHINE_RECORD,
        SHINE_TABS_LOCATION_FILE,
        SHINE_TABS_CAMERA,
        SHINE_TABS_SHINE,
        EDIT_FINISH,
        CONFIG_VOLUME,
        CONFIG_COVER,
        SAVE_VOLUME,
        HIDE_COVER,
        UPDATE_FILTER
    }
}
