/*
 * Pairs a drawable resource for a share option's icon with a string resource for its label; the
 * adapter shows both and reports the label ID when tapped.
 */
package com.zenrinex.xiaogege.share.Model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class ShareOption {

    public ShareOption(@DrawableRes int iconResourceId, @StringRes int textResourceID) {
        this.iconResourceId = iconResourceId;
        this.textResourceID = textResourceID;
    }

    public ShareOption() {
    }

    public int iconResourceId;
    public int textResourceID;
}
