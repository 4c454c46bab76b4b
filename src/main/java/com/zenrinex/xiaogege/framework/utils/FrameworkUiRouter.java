/*
 * Opens the photo clip and preview pages inside TerminalActivity, with the photo's source and, for
 * clipping, its path as Bundle arguments. The clip page is opened for a result, so the calling
 * fragment gets it back under its request code.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.app.Activity;
import android.os.Bundle;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoClipFragment;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoPreviewFragment;

/**
 * Opens the photo pages of the framework.
 */
public class FrameworkUiRouter {

    /** Opens the clip page for a picked photo; its result comes back with requestCode. */
    public static void openPhotoForResult(BaseFragment fragment, int selectFrom, String path, int requestCode) {
        ImageUtils.clearCache();
        Bundle args = new Bundle();
        // Bundle keys are plain strings, so renaming one here or where it is read drops the value
        // silently.
        args.putString("photo_path", path);
        args.putInt("photo_select_from", selectFrom);
        TerminalActivity.showFragmentForResult(fragment, PhotoClipFragment.class, args, requestCode);
    }

    public static void openPhotoPreview(Activity activity, int selectFrom) {
        Bundle args = new Bundle();
        // The preview page gets only the source, no path.
        args.putInt("photo_select_from", selectFrom);
        TerminalActivity.showFragment(activity, PhotoPreviewFragment.class, args);
    }
}
