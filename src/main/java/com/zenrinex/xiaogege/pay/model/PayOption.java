/*
 * Payment option data: an integer flag and a list of recharge items. The nested _item type holds a
 * name and a description, and both default to empty strings.
 */
package com.zenrinex.xiaogege.pay.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.model.RechargeItemModel;

import java.util.List;

/**
 * Model to record Pay Option
 *
 */
@NotProguard
public class PayOption {
    public int has_payment_code;
    public List<RechargeItemModel> pay_list;

    @NotProguard
    public class _item {
        public String name = "";
        public String description = "";
    }
}
