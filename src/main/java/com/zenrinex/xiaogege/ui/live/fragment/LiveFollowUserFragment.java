/*
 * Shows a small card for the live room's current user, with avatar, name, anchor badge and gender
 * icon, and lets the viewer follow that user or close the card. onInitView copies the user held by
 * LiveDataManager into a private model and draws it. onLoadData fetches the full user card only
 * when the gender is neither 1 nor 2, stores the result back in LiveDataManager and redraws.
 * onCreateView and onDestroyView post a true/false pair on "live_pop_card_show" so observers know
 * while the card is on screen.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 关注用户弹框
 */
public class LiveFollowUserFragment extends SimpleFragment implements View.OnClickListener {

    private RoundedImageView headerView;
    private TextView nameView;
    private ImageView genderIcon, anchorIcon;
    /**
     * Created up front so copyModel can be called on it in onInitView before any network data
     * exists.
     */
    private LiveAnchorModel userModel = new LiveAnchorModel();

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_follow_user;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        headerView = (RoundedImageView) rootView.findViewById(R.id.live_follow_user_header_view);
        nameView = (TextView) rootView.findViewById(R.id.live_follow_user_name);
        genderIcon = (ImageView) rootView.findViewById(R.id.live_follow_user_gender_iv);
        anchorIcon = (ImageView) rootView.findViewById(R.id.live_follow_user_anchor_iv);
        // Must happen before onLoadData, which reads uid and gender from this model to decide
        // whether and for whom to fetch the card.
        userModel.copyModel(LiveDataManager.getInstance().getUser());
        updateViews();
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.live_follow_user_follow_btn).setOnClickListener(this);

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // A gender other than 1 or 2 (for example 0) is treated as a sign that the cached user is
        // incomplete, so the card is fetched; with 1 or 2 the cached data is shown as it is.
        if (userModel.gender != 2 && userModel.gender != 1) {
            HttpUtils.getUserCard(new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>(getFragmentActive()) {
                @Override
                public void onResponse(BluedEntityA<UserInfoModel> entity) {
                    // Only the first element of the reply is copied; on a null or empty reply the
                    // views keep showing the cached data.
                    if (entity != null && entity.getSingleData() != null) {
                        userModel.copyModel(entity.data.get(0));
                        // Writes the fetched user back so later readers of LiveDataManager.getUser
                        // see the complete data.
                        LiveDataManager.getInstance().setUser(userModel);
                        updateViews();
                    }
                }
            }, userModel.uid, LiveDataManager.getInstance().getRoomId(), getFragmentActive());
        }
    }

    private void updateViews() {
        nameView.setText(userModel.name);
        ImageLoadUtils.loadAvatar(userModel.avatar, headerView);
        // The badge needs is_anchor to be exactly 1; any other value hides it.
        if (userModel.is_anchor == 1) {
            anchorIcon.setVisibility(View.VISIBLE);
        } else {
            anchorIcon.setVisibility(View.GONE);
        }

        if (userModel.gender == 1) {  // 男
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.little_gender_male);
        } else if (userModel.gender == 2) {  // 女
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.little_gender_female);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_follow_user_follow_btn) {
            onFollowClick();
        } else if(v.getId() == rootView.getId()) {
            UiRouterUtils.closeWithCode(this, 0);
        }
    }

    private void onFollowClick() {
        // The follow request is sent with flag 1 and the card closes at once, without waiting for
        // the response.
        HttpUtils.addOrCancelAttention(userModel.uid, LiveDataManager.getInstance().getRoomId(), 1);
        UiRouterUtils.closeWithCode(this, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Posted before the view is built; the matching false event is posted in onDestroyView.
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(true));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(false));
    }
}
