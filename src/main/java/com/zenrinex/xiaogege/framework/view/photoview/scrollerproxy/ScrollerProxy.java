/*
 * Declares an abstract base class with no fields or abstract methods.
 */
package com.zenrinex.xiaogege.framework.view.photoview.scrollerproxy;

public abstract class ScrollerProxy {
}
