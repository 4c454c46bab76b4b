/*
 * Forwards a long click to playConfig's onLongClickListener when both are set, and always returns
 * false, so the long click is never reported as consumed.
 */
package com.bramevo.android.foundation.media.view;

import android.view.View;

import com.bramevo.android.foundation.media.model.VideoPlayConfig;

class ConfigLongClickListener implements View.OnLongClickListener {
		VideoPlayConfig playConfig;

		@Override
		public boolean onLongClick(View v) {
			if (playConfig != null && playConfig.onLongClickListener != null) {
				playConfig.onLongClickListener.onLongClick(v);
			}
			return false;
		}
}
