/*
 * A Serializable type with no fields apart from its fixed serialization version.
 */
package com.zenrinex.xiaogege.pay.alipay;

import java.io.Serializable;

public class PayModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
