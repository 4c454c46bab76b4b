package com.bramevo.android.foundation.media.view;

import android.view.View;

/**
 * Toggles mute on owner from its current volume.
 */
class MuteToggleListener implements View.OnClickListener {
		PLTextureVideoViewINT owner;

		@Override
		public void onClick(View v) {
			// Any nonzero channel counts as unmuted.
			if (owner.volumeLeft == 0.f && owner.volumeRight == 0.f) {
				owner.unmute();
			} else {
				owner.mute();
			}
		}
}
