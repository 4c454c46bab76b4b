package com.bramevo.android.core.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * TerminalActivity with a translucent window (see the manifest), for pop-ups that show over the
 * page below.
 */
public class TransparentActivity extends TerminalActivity {

    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        new WrapIntent(context, fragmentClass, args, TransparentActivity.class).start();
    }

    public static void showFragmentForResult(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        new WrapIntent(from.getContext(), fragmentClass, args, TransparentActivity.class).startForResult(from, requestCode);
    }
}
