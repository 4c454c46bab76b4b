/*
 * Settings page with four rows, each opening a terms page in WebViewShowInfoFragment. At click
 * time each URL is resolved through UrlConfig.getUrl from a key in HttpUrls.H5. The left top
 * button just closes the page and sets no result.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.view.View;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;

public class PrivacyFragment extends SimpleFragment implements View.OnClickListener {
    TopActionBar topActionBar;
    View userTermsLayout;
    View secretTermsLayout;
    View conductTermsLayout;
    View liveTermsLayout;

    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar = rootView.findViewById(R.id.setting_privacy_title);
        userTermsLayout = rootView.findViewById(R.id.setting_privacy_user_layout);
        secretTermsLayout = rootView.findViewById(R.id.setting_privacy_secret_layout);
        // The conduct row uses the setting_privacy_rule_layout id. onClick matches on that same id
        // to open the conduct terms.
        conductTermsLayout = rootView.findViewById(R.id.setting_privacy_rule_layout);
        liveTermsLayout = rootView.findViewById(R.id.setting_privacy_live_layout);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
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
        userTermsLayout.setOnClickListener(this);
        secretTermsLayout.setOnClickListener(this);
        conductTermsLayout.setOnClickListener(this);
        liveTermsLayout.setOnClickListener(this);
    }

    @ViewOnClick
    @Override
    public void onClick(View v) {
        // The row is chosen by view id. User row opens user terms, secret row opens private terms,
        // rule row opens conduct terms and live row opens live terms. Other ids are ignored.
        if (v.getId() == R.id.setting_privacy_user_layout) {
            WebViewShowInfoFragment.show(getContext(), UrlConfig.getUrl(HttpUrls.H5.userTerms), 0);
        } else if (v.getId() == R.id.setting_privacy_secret_layout) {
            WebViewShowInfoFragment.show(getContext(), UrlConfig.getUrl(HttpUrls.H5.privateTerms), 0);
        } else if (v.getId() == R.id.setting_privacy_rule_layout) {
            WebViewShowInfoFragment.show(getContext(), UrlConfig.getUrl(HttpUrls.H5.conductTerms), 0);
        } else if (v.getId() == R.id.setting_privacy_live_layout) {
            WebViewShowInfoFragment.show(getContext(), UrlConfig.getUrl(HttpUrls.H5.liveTerms), 0);
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_setting_privacy;
    }
}
