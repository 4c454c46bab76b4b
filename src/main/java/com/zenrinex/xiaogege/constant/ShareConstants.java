/*
 * Groups sharing constants into nested interfaces for type, choice, source, request code and
 * intent mode, none of which declares members.
 */
package com.zenrinex.xiaogege.constant;

public class ShareConstants {
    public interface SHARE {
        public interface TYPE {
        }

        public interface CHOOSED {
        }

        public interface FROM {

        }

        public interface REQUEST_CODE {
        }

        public interface INTENT_MODE_TYPE {


        }

    }
}
