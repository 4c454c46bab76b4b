/*
 * Constructor-less holder of a KwFilter plus parameter code, value and default flag.
 */
package com.zenrinex.xiaogege.eventbus;

import com.kiwi.tracker.bean.KwFilter;

/*
 * 美颜、滤镜刷新事件
 * */
public class LiveBeautyFilterEvent {
  public KwFilter kwFilter;
  public String paramCode;
  public int paramValue;
  public int useDefault;
}
