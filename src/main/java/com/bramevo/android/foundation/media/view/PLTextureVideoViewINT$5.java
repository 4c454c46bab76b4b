package com.bramevo.android.foundation.media.view;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Click handler that makes owner the active view and starts loading its video.
 */
class PlayClickListener implements View.OnClickListener {
		PLTextureVideoViewINT owner;

		@Override
		public void onClick(View v) {
			Log.v(owner.logTag,
					"android.os.Build.VERSION.SDK_INT = "
							+ Build.VERSION.SDK_INT);
			if (PLTextureVideoViewINT.activeView == null) {
				PLTextureVideoViewINT.activeView = new WeakReference<PLTextureVideoViewINT>(owner);
			} else {
				PLTextureVideoViewINT another = PLTextureVideoViewINT.activeView.get();
				// The previous active view is reset before owner replaces it.
				if (another != null && !owner.equals(another)) {
					another.reset();
				}

				// Set before prepareAndStart, which picks a player by comparing against
				// activeView's.
				PLTextureVideoViewINT.activeView = new WeakReference<PLTextureVideoViewINT>(owner);
			}
			// show loading view
			owner.stateIcon.setVisibility(View.GONE);
			owner.setVisible(View.VISIBLE);
			owner.loadingView.setVisibility(View.VISIBLE);

			owner.prepareAndStart(true);
		}
}
