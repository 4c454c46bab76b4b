/*
 * Main settings menu: rows for privacy, feedback, about and account release each open a screen
 * through UiRouterUtils, and the top bar's left button closes this screen. The quit button opens
 * an OK/cancel dialog whose OK logs out and opens the first page. That dialog is kept in a field
 * so that a new one replaces any that is showing, and one that is still open is dismissed when the
 * fragment is destroyed.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.zenrinex.xiaogege.view.CommonAlertDialog;

public class SettingFragment extends SimpleFragment implements View.OnClickListener {
    private TopActionBar topBar;
    private Dialog dialog;

    @Override
    public void onInitView() {
        super.onInitView();
        topBar = (TopActionBar) rootView.findViewById(R.id.setting_main_title);
        rootView.findViewById(R.id.setting_main_privacy_layout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_main_feedback_layout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_main_about_layout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_main_quit_btn).setOnClickListener(this);
        rootView.findViewById(R.id.setting_main_release_account_btn).setOnClickListener(this);


        topBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener(){
            @Override
            public void onLeftClick(View v) {
                SettingFragment.this.finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each clickable id is checked in turn; clicks from any other view do nothing.
        if (v.getId() == R.id.setting_main_privacy_layout) {
            openPrivacy();
        }else if (v.getId() == R.id.setting_main_feedback_layout) {
            openFeedback();
        }else if (v.getId() == R.id.setting_main_about_layout) {
            openAbout();
        }else if (v.getId() == R.id.setting_main_quit_btn) {
            showQuitConfirm();
        }else if (v.getId() == R.id.setting_main_release_account_btn) {
            UiRouterUtils.openReleaseAccount(this);
        }
    }

    private void openPrivacy() {
        UiRouterUtils.openPrivacy(this);
    }

    private void openFeedback() {
        UiRouterUtils.openFeedback(this);
    }

    private void openAbout() {
        UiRouterUtils.openAbout(this);
    }

    //展示退出当前账号对话框
    private void showQuitConfirm() {
        String quitConfirm = getResources().getString(R.string.setting_quit_confirm);
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button acts; cancel has no listener, so it just closes the dialog.
                LoginUtils.logoutAndOpenFirstPage("");
            }
        };
        // Dismisses a dialog that is still showing before a new one is made, so a second quit tap
        // does not stack two dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Builds the dialog with an empty title, OK and cancel labels from resources, and no
        // cancel listener.
        dialog = CommonAlertDialog.create(getContext(), "", quitConfirm, getResources().getString(R.string.common_ok), confirmListener,
                getResources().getString(R.string.common_cancel), null, null);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen so it does not outlive the fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_setting_main;
    }
}
