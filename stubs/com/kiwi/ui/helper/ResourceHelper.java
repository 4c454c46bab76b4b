/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.ui.helper;

import android.content.Context;

public class ResourceHelper {
    /** The SDK's own effect files would be copied out here; this stand-in has none. */
    public static void copyResource2SD(Context context) {
    }
}
