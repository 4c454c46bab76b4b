/*
 * Empty ScrollerProxy subclass, annotated for API level 9, with no members.
 */
package com.zenrinex.xiaogege.framework.view.photoview.scrollerproxy;

import android.annotation.TargetApi;

@TargetApi(9)
public class GingerScroller extends ScrollerProxy {
}
