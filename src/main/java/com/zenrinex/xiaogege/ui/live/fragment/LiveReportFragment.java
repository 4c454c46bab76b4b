/*
 * Collects a short report reason in a text edit dialog and files a report against a user of the
 * live room. The arguments give the reported user_id and room_id. The OK button checks the trimmed
 * text, calls onTextSubmit and closes with RESULT_OK. While its view exists, the fragment posts
 * PopCardShowEvent true on "live_pop_card_show" when the view is created and false after it is
 * destroyed.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.base.BaseEditFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 直播间举报
 */
public class LiveReportFragment extends BaseEditFragment implements View.OnClickListener {
    private LiveActivity activity;
    private String userId;
    private String roomId;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_report;
    }

    @Override
    public void onPreConfigured() {
        super.onPreConfigured();
        useByteCount=false;
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        userId = args.getString("user_id");
        roomId = args.getString("room_id");
    }

    public void onInitView() {
        super.onInitView();
        // The cast expects the host activity to be a LiveActivity; any other host throws a
        // ClassCastException here.
        activity=(LiveActivity) getActivity();
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.common_dlg_two_btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.common_dlg_two_btn_ok).setOnClickListener(this);
        // Focuses the input and opens the keyboard so the user can type at once.
        editText.requestFocus();
        Method.showKeyboard(editText);
    }

    @Override
    public void initTopBar() {
        topActionBar.setTitle(getResources().getString(R.string.liveVideo_livingView_tips_reportReason));
    }

    @Override
    public int getMaxLength() {
        // The limit of 20 is returned to the base edit fragment for the reason text.
        return 20;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LiveEventBus
                .get("live_pop_card_show")
                .post(new PopCardShowEvent(true));
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus
                .get("live_pop_card_show")
                .post(new PopCardShowEvent(false));
    }

    @Override
    public void onClick(View v) {
        // Tapping cancel or the root view closes with code 0 and sends nothing.
        if (v.getId() == R.id.common_dlg_two_btn_cancel
                || v.getId() == rootView.getId()) {
            UiRouterUtils.closeWithCode(this,0);
        } else if (v.getId() == R.id.common_dlg_two_btn_ok) {
            String contentText = editText.getText()
                    .toString().trim();
            // Text that is empty after trimming, or that fails validateText, stops here with a
            // toast and leaves the dialog open.
            if (TextUtils.isEmpty(contentText)) {
                ToastUtils.showToast(emptyHint);
                return;
            }
            if (!validateText(contentText)) {
                ToastUtils.showToast(invalidHint);
                return;
            }
            // Closes with RESULT_OK right after submitting, without waiting for the report
            // request, whose callback is null.
            onTextSubmit(contentText);
            UiRouterUtils.closeWithCode(this,Activity.RESULT_OK);
        }
    }

    @Override
    public void onTextSubmit(String text) {
        // With a room id, a user whose uid matches the live user in LiveDataManager is reported
        // together with the room. Any other uid, or a missing room id, sends a plain user report.
        if (!TextUtils.isEmpty(roomId)) {
            if (StringUtils.equalsNonNull(LiveDataManager.getInstance().getUser().uid, userId)) {
                HttpUtils.reportLiveUser(roomId,userId, text, null);
            }else  {
                HttpUtils.reportUser(userId, text, null);
            }
        }else  {
            HttpUtils.reportUser(userId, text, null);
        }
        // Hides the keyboard through whichever view holds focus in the activity.
        Method.hideKeyboard(getActivity().getCurrentFocus());
    }
}
