/*
 * Describes one recharge option: id, money, ratio and bonus, a nested name and description, and a
 * choosed flag.
 */
package com.zenrinex.xiaogege.model;

import com.vivo.push.NoPorGuard;

@NoPorGuard
public class RechargeItemModel {

    public int id;
    public int money;
    public int ratio;
    public float bonus;
    public RechargeItemModelItem item;
    public boolean choosed;

    public class RechargeItemModelItem {
        public String name;
        public String description;
    }

}
