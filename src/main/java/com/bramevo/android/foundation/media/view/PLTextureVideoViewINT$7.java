/*
 * Forwards a click on a view to playConfig's onClickListener when both are set, and does nothing
 * otherwise.
 */
package com.bramevo.android.foundation.media.view;

import android.view.View;

import com.bramevo.android.foundation.media.model.VideoPlayConfig;

class ConfigClickListener implements View.OnClickListener {
		VideoPlayConfig playConfig;

		@Override
		public void onClick(View v) {
			if (playConfig != null && playConfig.onClickListener != null) {
				playConfig.onClickListener.onClick(v);
			}
		}
}
