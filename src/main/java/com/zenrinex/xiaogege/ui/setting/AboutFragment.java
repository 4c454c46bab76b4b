/*
 * Shows the about screen from the fragment_about layout. After super.onInitView, onInitView looks
 * up the title bar, version label and rating button from rootView. The left title-bar button calls
 * finish(), and the version label shows the version name with a "V" in front. Taps on the rating
 * button reach onClick, which routes them to goToJudge; that method hands the application context
 * to AppUtils.openAppMarket.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;

public class AboutFragment extends SimpleFragment implements View.OnClickListener {

    TopActionBar titleBar;
    TextView versionText;
    View judgeButton;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onInitView() {
        super.onInitView();

        titleBar = rootView.findViewById(R.id.about_title);
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            @ViewOnClick
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            @ViewOnClick
            public void onRightClick(View v) {

            }
        });

        versionText = rootView.findViewById(R.id.about_version_code);
        // The label is "V" followed by the version name, so a version name of 1.2.0 shows as
        // V1.2.0.
        versionText.setText("V" + AppUtils.getVersionName());

        judgeButton = rootView.findViewById(R.id.about_go_to_judge);
        judgeButton.setOnClickListener(this);
    }

    @Override
    @ViewOnClick
    public void onClick(View v) {
        // Only the rating button's id is handled here; any other view id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.about_go_to_judge:
                goToJudge();
                break;
            default:
                break;
        }
    }

    private void goToJudge() {
        // getContext() is dereferenced directly, so this needs the fragment to be attached when
        // the button is tapped.
        AppUtils.openAppMarket(getContext().getApplicationContext());
    }
}
