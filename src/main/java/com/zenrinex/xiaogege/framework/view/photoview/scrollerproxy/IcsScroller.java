/*
 * Empty GingerScroller subclass, annotated for API level 14, with no members.
 */
package com.zenrinex.xiaogege.framework.view.photoview.scrollerproxy;

import android.annotation.TargetApi;

@TargetApi(14)
public class IcsScroller extends GingerScroller {
}
