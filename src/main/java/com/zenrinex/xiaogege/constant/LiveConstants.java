/*
 * Holds live-room constants: two key strings, a mutable live flag that starts false, screen
 * orientations, live-creation failure reasons, and several nested interfaces with no members.
 */
package com.zenrinex.xiaogege.constant;

public class LiveConstants {
    public static String lastLiveCommentKey = "last_live_comment"; // 上一次的直播评论记录的key
    public static String liveWatchKey = "live_watch"; //直播观看记录的Key

    public static boolean isLiveEnabled = false;

    public enum ScreenOrientation {
        Portrait(0),
        Landscape(1);
        private int value;

        private ScreenOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the same text as the constant's name: 0 gives "Portrait" and 1 gives
         * "Landscape". getValue exposes the number, 0 or 1.
         */
        @Override
        public String toString() {
            switch (value) {
                case 0:
                    return "Portrait";
                case 1:
                    return "Landscape";

                default:
                    break;
            }
            return "Landscape";
        }
    }

    public interface LIVE_PARAMETER {
    }

    public interface LIVE_SHOW {
    }

    public interface LIVE_STATE {
    }

    /**
     * 录制直播
     **/
    public interface RECORDING_ONLIVE {

    }

    public interface LIVE_FLOAT_CONFIG {

    }

    /**
     * No numeric values are assigned, so ordinal() follows declaration order, and reordering the
     * reasons changes each one's ordinal.
     */
    public enum LiveCreateFailedReason {
        UNKNOWN,

        NO_AUTHORITY_LIVE,

        //被禁播
        FORBIDDEN_LIVE,

        //描述信息有误
        DESCRIPTION_INVALID,
    }


    /**
     * 大喇叭功能相关
     */
    public interface LIVEHORN {
    }


}
