/*
 * Marks page indicators as listeners for ViewPager page-change events.
 */
package com.zenrinex.xiaogege.view;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
