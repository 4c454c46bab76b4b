/*
 * Confirms giving up the account: a tappable check row toggles agreement, and the confirm button
 * sends the cancel request only while it is checked. A loading view covers the request from start
 * to finish. Any UI update from the request logs the user out and opens the first page with a
 * success message, whatever its content. The drop button finishes with RESULT_OK and sends
 * nothing.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.utils.LoginUtils;

public class ReleaseAccountConfirmFragment extends SimpleFragment implements View.OnClickListener {

    private ImageView checkIcon;

    /**
     * Starts unchecked, so confirming does nothing until the row is tapped.
     */
    private boolean agreed = false;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_release_account_confirm;
    }

    @Override
    public void onInitView() {
        super.onInitView();

        TopActionBar topActionBar = (TopActionBar) rootView.findViewById(R.id.release_account_confirm_title);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        checkIcon = (ImageView) rootView.findViewById(R.id.release_account_confirm_check_iv);
        // Draws the unchecked icon at once, so the view matches agreed before any tap.
        updateCheckIcon();
        rootView.findViewById(R.id.release_account_confirm_btn).setOnClickListener(this);
        rootView.findViewById(R.id.release_account_drop_btn).setOnClickListener(this);
        rootView.findViewById(R.id.release_account_confirm_check_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_account_confirm_btn:
                submitRelease();
                break;
            case R.id.release_account_drop_btn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.release_account_confirm_check_layout:
                agreed = !agreed;
                updateCheckIcon();
                break;
            default:
                break;
        }
    }

    private void updateCheckIcon() {
        if (agreed) {
            checkIcon.setImageResource(R.drawable.icon_selected_round);
        } else {
            checkIcon.setImageResource(R.drawable.icon_select_round);
        }
    }

    /**
     * Returns at once without agreement; otherwise it sends the request, and the response handler
     * treats any reply as success.
     */
    private void submitRelease() {
        if (!agreed) {
            return;
        }
        HttpUtils.cancelPassport(new BluedUIHttpResponse(getFragmentActive()){

            @Override
            public void onUIStart() {
                super.onUIStart();
                showLoading();
            }

            @Override
            public void onUIUpdate(BluedEntity bluedEntity) {
                handleSubmitResult((BluedEntityA<Object>) bluedEntity);
            }

            protected void handleSubmitResult(BluedEntityA<Object> entityA) {
                LoginUtils.logoutAndOpenFirstPage(getString(R.string.release_account_success));
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }

        }, getFragmentActive());
    }
}
