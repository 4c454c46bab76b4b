/*
 * Empty ScrollerProxy subclass with no members and no API annotation.
 */
package com.zenrinex.xiaogege.framework.view.photoview.scrollerproxy;

public class PreGingerScroller extends ScrollerProxy {
}
