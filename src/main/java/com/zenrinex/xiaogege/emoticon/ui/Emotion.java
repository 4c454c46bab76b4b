/*
 * Holds the bracketed emoticon names as a public static array, plus a separate static override
 * array that starts out null.
 */
package com.zenrinex.xiaogege.emoticon.ui;

// 表情名字列表
public class Emotion {

  /**
   * Each entry keeps its square brackets, as in "[呵呵]"; the field is public, static and non-final,
   * so the reference and its entries can both be replaced at runtime.
   */
  public static String[] emotionNames =
      new String[] {
        "[发红包]",
        "[兔子]",
        "[浮云]",
        "[给力]",
        "[围观]",
        "[威武]",
        "[熊猫]",
        "[兔子]",
        "[奥特曼]",
        "[囧]",
        "[互粉]",
        "[礼物]",
        "[呵呵]",
        "[嘻嘻]",
        "[哈哈]",
        "[可爱]",
        "[可怜]",
        "[挖鼻屎]",
        "[吃惊]",
        "[害羞]",
        "[挤眼]",
        "[闭嘴]",
        "[鄙视]",
        "[爱你]",
        "[泪]",
        "[偷笑]",
        "[亲亲]",
        "[生病]",
        "[太开心]",
        "[懒得理你]",
        "[右哼哼]",
        "[左哼哼]",
        "[嘘]",
        "[衰]",
        "[委屈]",
        "[吐]",
        "[打哈欠]",
        "[抱抱]",
        "[怒]",
        "[疑问]",
        "[馋嘴]",
        "[拜拜]",
        "[思考]",
        "[汗]",
        "[困]",
        "[睡觉]",
        "[钱]",
        "[失望]",
        "[酷]",
        "[花心]",
        "[哼]",
        "[鼓掌]",
        "[晕]",
        "[悲伤]",
        "[抓狂]",
        "[黑线]",
        "[阴险]",
        "[怒骂]",
        "[心]",
        "[伤心]",
        "[猪头]",
        "[ok]",
        "[耶]",
        "[good]",
        "[不要]",
        "[赞]",
        "[来]",
        "[弱]",
        "[蜡烛]",
        "[钟]",
        "[话筒]",
        "[蛋糕]"
      };

  /**
   * Starts as null and nothing in this class assigns it, so any reader must null-check before use.
   */
  public static String[] emotionNameOverrides = null;
}
