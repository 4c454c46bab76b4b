/*
 * Forwards a view click to playConfig's onClickListener, and ignores the click when either the
 * config or its listener is null.
 */
package com.bramevo.android.foundation.media.view;

import android.view.View;

import com.bramevo.android.foundation.media.model.VideoPlayConfig;

class SecondConfigClickListener implements View.OnClickListener {
		VideoPlayConfig playConfig;

		@Override
		public void onClick(View v) {
			if (playConfig != null && playConfig.onClickListener != null) {
				playConfig.onClickListener.onClick(v);
			}
		}
}
