/*
 * Response extra that carries the backpack gift list, bag_goods, on top of the framework's base
 * extra class.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.bramevo.android.framework.http.parser.BluedEntityBaseExtra;

import java.util.List;

@NotProguard
public class LiveGiftExtraModel extends BluedEntityBaseExtra {
    public List<LiveGiftModel> bag_goods;//礼物包数据

}
