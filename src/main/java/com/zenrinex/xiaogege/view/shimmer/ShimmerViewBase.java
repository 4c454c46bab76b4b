/*
 * Methods Shimmer needs from a view: toggle the shimmer flag and wait for gradient setup.
 */
package com.zenrinex.xiaogege.view.shimmer;

public interface ShimmerViewBase {
    public void setShimmering(boolean isShimmering);
    public boolean isAnimationSetUp();
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);
}
