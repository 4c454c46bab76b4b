/*
 * Single public int field, beans, holding a bean count.
 */
package com.zenrinex.xiaogege.model;

import com.vivo.push.NoPorGuard;

@NoPorGuard
public class GoldModel {
    public int beans;
}
