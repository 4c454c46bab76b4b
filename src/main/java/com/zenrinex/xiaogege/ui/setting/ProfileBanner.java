/*
 * Displays the profile header: the avatar as a background image, plus an in-live icon with its
 * label that opens the person's live room. setBanner copies the given model into an internal
 * anchor, and the icon's click handler reads that anchor later, so a tap uses the last data set.
 * The icon is hidden on the logged-in user's own profile and when there is no non-zero room id.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;

public class ProfileBanner extends RelativeLayout {
    private View rootView;
    protected AutoAttachRecyclingImageView headerImage;
    private ImageView liveIcon;
    /** The live icon's word; it shows and hides with the icon. */
    private View liveWord;
    /**
     * Starts as an empty model and is overwritten in place by setBanner; the field is never
     * reassigned, so the listener from initView keeps reading the current data.
     */
    private LiveAnchorModel anchor = new LiveAnchorModel();
    private ProfileFragment fragment;

    public ProfileBanner(@NonNull Context context) {
        super(context);
        initView();
    }

    public ProfileBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the layout into this view, then narrows rootView to the inner layout, which
        // getBanner returns.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.profile_banner_view, this, true);
        rootView = rootView.findViewById(R.id.profile_banner_view_layout_id);
        headerImage = rootView.findViewById(R.id.profile_bg_header);
        liveIcon = rootView.findViewById(R.id.profile_in_live_iv);
        liveWord = rootView.findViewById(R.id.profile_in_live_tv);
        liveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until a non-zero room id has been copied in.
                if (!CommonMethod.isNonZeroString(anchor.room_id))
                    return;
                UiRouterUtils.startLiveGuest(AppInfo.getAppContext(), anchor.room_id, new LiveAnchorModel(anchor), null, 1, null);
            }
        });
    }

    public void setProfileFragment(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    public void setBanner(LiveAnchorModel item) {
        if (item == null)
            return;
        this.anchor.copyModel(item);
        // Without an avatar URL, a bundled default background is shown.
        if (TextUtils.isEmpty(item.getAvatar()))
            headerImage.setImageResource(R.drawable.profile_default_bg);
        else
            ImageLoadUtils.loadImage(item.getAvatar(), headerImage);

        // The user's own profile never shows the live entry, even when a room id is present.
        if (StringUtils.equalsNonNull(item.uid, UserInfo.getInstance().getUid()))
            liveIcon.setVisibility(View.GONE);
        else if (CommonMethod.isNonZeroString(item.room_id)) {
            liveIcon.setVisibility(View.VISIBLE);
        } else {
            liveIcon.setVisibility(View.GONE);
        }
        // Runs after the branches above so that the label copies the icon's final visibility.
        liveWord.setVisibility(liveIcon.getVisibility());

    }

    public View getBanner() {
        return rootView;
    }
}
