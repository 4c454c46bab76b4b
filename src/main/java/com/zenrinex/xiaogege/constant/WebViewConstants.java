/*
 * Groups web view constants into three nested interfaces that declare no members.
 */
package com.zenrinex.xiaogege.constant;

public class WebViewConstants {


    public interface FROM_PAGE {
    }

    public interface DATA_KEY {
    }


    public interface JUDGE_URL_CODE {
    }
}
