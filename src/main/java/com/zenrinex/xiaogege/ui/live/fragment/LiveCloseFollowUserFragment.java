/*
 * Shows a prompt to follow the host when leaving a live room, along with the host's avatar. The
 * host comes from LiveDataManager; if that copy has no avatar, the user card is fetched and
 * written back to LiveDataManager. Following or closing tears down live-session state (gift count,
 * floating window, gif tasks, guest fragment) and finishes the activity. A tap on the background
 * only finishes this screen with code 0. The pop-card event is posted true when the view is
 * created and false when it is destroyed.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveCloseFollowUserFragment extends SimpleFragment implements View.OnClickListener {

    private RoundedImageView avatarView;
    /**
     * Local copy of the host; changes reach LiveDataManager only through setUser.
     */
    private LiveAnchorModel anchorModel = new LiveAnchorModel();

    @Override
    public void onInitView() {
        super.onInitView();
        avatarView = rootView.findViewById(R.id.live_close_follow_user_header_view);
        anchorModel.copyModel(LiveDataManager.getInstance().getUser());
        loadAvatar();

        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.live_close_follow_user_confirm_btn).setOnClickListener(this);
        rootView.findViewById(R.id.live_close_follow_user_close_btn).setOnClickListener(this);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // The card request is made only when the avatar is empty.
        if (TextUtils.isEmpty(anchorModel.avatar)) {
            HttpUtils.getUserCard(new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>(getFragmentActive()) {
                @Override
                public void onUIUpdate(BluedEntityA<UserInfoModel> entity) {
                    onUserInfoLoaded((BluedEntityA) entity);
                }

                protected void onUserInfoLoaded(BluedEntityA<UserInfoModel> response) {
                    if (response != null && response.getSingleData() != null) {
                        // Copies the first data entry, shares it back through LiveDataManager so
                        // later screens see the avatar, then redraws.
                        anchorModel.copyModel(response.data.get(0));
                        LiveDataManager.getInstance().setUser(anchorModel);
                        loadAvatar();
                    }
                }
            }, anchorModel.uid, LiveDataManager.getInstance().getRoomId(), getFragmentActive());
        }
    }

    private void loadAvatar() {
        ImageLoadUtils.loadAvatar(anchorModel.avatar, avatarView);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_close_follow_user;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_close_follow_user_confirm_btn) {
            confirmFollow();
        } else if (view.getId() == R.id.live_close_follow_user_close_btn) {
            closeFragment();
        } else if (view.getId() == rootView.getId()) {
            UiRouterUtils.finishWithResult(this, 0, null);
        }
    }

    private void confirmFollow() {
        // No callback is passed, so the screen closes without waiting for the follow result; 1 is
        // the action value sent.
        HttpUtils.addOrCancelAttention(anchorModel.uid, LiveDataManager.getInstance().getRoomId(), 1);
        closeFragment();
    }

    private void closeFragment() {
        // All of these resets run before finish(), so the float window, gif tasks and guest
        // fragment are cleared while the activity is still alive.
        LiveDataManager.getInstance().setGiftCount(1);
        LiveFloatManager.getInstance().setShowFloatWindow(false);
        LiveFloatManager.getInstance().release();
        LiveEventBus.get("live_clear_gif_task").post(0);
        LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment) null);
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Posted before the view is built so listeners know the card is showing; the matching
        // false is posted in onDestroyView.
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(true));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(false));
    }
}
