/*
 * Serializable base of the list and object response models, holding a numeric result code and a
 * message.
 */
package com.zenrinex.xiaogege.framework.net;

import java.io.Serializable;

public class BaseRespModel implements Serializable {
    public int code;

    public String msg;

}
