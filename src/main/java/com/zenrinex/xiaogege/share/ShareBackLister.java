/*
 * Callbacks for the stages of a share: start, success, failure and cancel, each receiving one
 * string.
 */
package com.zenrinex.xiaogege.share;

public interface ShareBackLister
{

    public abstract void onShareSuccess(String s);

    public abstract void onShareFailure(String s);

    public abstract void onShareCancel(String s);

    public abstract void onShareStart(String s);
}
