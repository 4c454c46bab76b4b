/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenrinex.xiaogege.framework.view.photoview.gestures;

public final class VersionedGestureDetector {
}
