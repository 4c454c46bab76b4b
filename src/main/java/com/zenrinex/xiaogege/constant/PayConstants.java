/*
 * Payment constants: an app id getter that returns a fixed string, the payment platforms with
 * their platform strings, and the pay results.
 */
package com.zenrinex.xiaogege.constant;

public class PayConstants {

    public static String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    public enum PLATFORM {
        NONE(0),
        ALI_PAY(1),
        WX_PAY(2);
        private int value;

        private PLATFORM(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns a platform string for values 1 and 2. NONE falls through to null, so callers
            // must check for null before using the result.
            switch (value) {
                case 1:
                    return "alipay";
                case 2:
                    return "weixin";
                default:
                    break;
            }
            return null;
        }
    }

    public enum PAY_RESULT {
        FAIL(0),
        SUCCESS(1);
        private int value;

        private PAY_RESULT(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Only value 1 gives "Success"; FAIL, and any other value, gives "Fail".
            switch (value) {
                case 1:
                    return "Success";
                default:
                    break;
            }
            return "Fail";
        }
    }


}
