/*
 * Shows full-screen guide images over the live room, each kind only while its stored flag is
 * unset, and hides them on tap or once the position has moved far enough. The show methods pick an
 * image type, display it, then set the flag; onPositionChanged tracks the current position and
 * closes an open guide.
 */
package com.zenrinex.xiaogege.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.ui.live.fragment.BaseLiveFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

public class LiveGuideManager {
    private BaseLiveFragment fragment;
    private LayoutInflater inflater;
    private FrameLayout container;
    private ViewGroup guideView;
    private int position = 0;
    private int shownPosition = 0;
    private boolean showing = false;
    private int guideType = 0;

    public LiveGuideManager(BaseLiveFragment fragment, FrameLayout container) {
        this.fragment = fragment;
        this.inflater = fragment.getLayoutInflater();
        this.container = container;
    }

    public void markGuideShown() {
        SharePreferenceUtils.setLiveListGuideShow(true);
    }

    /**
     * An open guide closes once the position is more than five past where it opened: a guide shown
     * at 3 hides at 9. Moving backward never closes it.
     */
    public void onPositionChanged(int position) {
        this.position = position;
        if (showing && this.position - shownPosition > 5) {
            hideGuide();
        }
    }

    /**
     * Returns true only when it showed the guide. The flag is written after showing, so the guide
     * appears once.
     */
    public boolean showTopBottomGuide() {
        if (!SharePreferenceUtils.isLiveSwitchRoomGuideShow()) {
            guideType = 0;
            showGuide();
            SharePreferenceUtils.setLiveSwitchRoomGuideShow(true);
            return true;
        }
        return false;
    }

    public boolean showLeftRightGuide() {
        if (!SharePreferenceUtils.isLiveSimpleModelGuideShow()) {
            guideType = 1;
            showGuide();
            SharePreferenceUtils.setLiveSimpleModelGuideShow(true);
            return true;
        }
        return false;
    }

    private void showGuide() {
        guideView = (ViewGroup) inflater.inflate(R.layout.live_guide_layout, null);
        ImageView guidePic = guideView.findViewById(R.id.live_guide_iv);
        if (guideType == 0) {
            guidePic.setImageResource(R.drawable.live_guide_top_bottom);
        } else if (guideType == 1) {
            guidePic.setImageResource(R.drawable.live_guide_left_right);
        }

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
        // Records where the guide opened so onPositionChanged can measure how far the position has
        // moved.
        shownPosition = position;
        showing = true;
        container.removeAllViews();
        container.addView(guideView, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Resets the type to 0, the top-bottom image, and clears the opening position.
     */
    private void hideGuide() {
        guideView.removeAllViews();
        container.removeAllViews();
        showing = false;
        shownPosition = 0;
        guideType = 0;
    }
}
