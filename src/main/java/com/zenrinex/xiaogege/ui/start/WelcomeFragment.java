/*
 * Startup screen that first shows a privacy notice when a stored flag asks for it, then requests
 * permissions and opens the home or login screen, passing along the openHome argument. Confirming
 * the notice clears the flag and starts the permission step. Without the notice, the step starts
 * at once from onInitView. onResume also navigates once the notice is cleared and all permissions
 * are held. navigateToHome sets the navigated flag so its 1000 ms delayed open is posted only once
 * across these paths.
 */
package com.zenrinex.xiaogege.ui.start;

import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import java.util.List;

public class WelcomeFragment extends SimpleFragment {
    private static final String TAG = "WelcomeFragment";
    private AutoAttachRecyclingImageView pictureView;
    /**
     * Defaults to true and may be overridden by arg_open_home; every navigation path passes it to
     * openHomeOrLogin.
     */
    private boolean openHome = true;

    private View authorityLayout;
    private TextView confirmButton;
    /**
     * Set by the first navigateToHome call and never reset, so repeat calls from onInitView, the
     * grant callback and onResume post a single delayed open.
     */
    private boolean navigated;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Keeps the current default when the argument is absent.
        openHome = args.getBoolean("arg_open_home", openHome);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        getActivity().getWindow().getDecorView().setBackgroundResource(R.drawable.app_loading_bg);

        pictureView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.iv_pictrue);
        //隐私授权
        authorityLayout = rootView.findViewById(R.id.login_authority_layout_id);

        if (SharePreferenceUtils.isLoginAuthorityShow()){//未确认授权显示，否则开始请求权限
            authorityLayout.setVisibility(View.VISIBLE);
        }else {
            authorityLayout.setVisibility(View.GONE);
            // With the notice already confirmed, the permission step starts straight from view
            // setup.
            requestPermissionsAndNavigate();
        }

        confirmButton = (TextView)rootView.findViewById(R.id.login_authority_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes later launches skip the notice and lets onResume
                // navigate from then on.
                SharePreferenceUtils.clearLoginAuthorityShow();//重置标志
                authorityLayout.setVisibility(View.GONE);
                requestPermissionsAndNavigate();
            }
        });
    }

    private void requestPermissionsAndNavigate() {
        // When permissions are already held the grant callback does not run, so device-id
        // reporting and deep-link sending happen only after a grant made here.
        if (PermissionHelper.hasAllPermissions()) {
            navigateToHome();
        } else {
            PermissionHelper.requestPermissions(getActivity(), new PermissionHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    CommonMethod.reportDeviceId(getActivity().getApplication());
                    AppsFlyerLib.getInstance().sendDeepLinkData(getActivity());
                    navigateToHome();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // On denial home or login opens after 500 ms without going through
                    // navigateToHome, honouring openHome and finishing this fragment.
                    postDelaySafeRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive()) {
                                UiRouterUtils.openHomeOrLogin(getActivity(), openHome);
                                finish();
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigates when the fragment comes back to the foreground with the notice confirmed and
        // every permission already held.
        if (!SharePreferenceUtils.isLoginAuthorityShow() && PermissionHelper.hasAllPermissions()) {
            navigateToHome();
        }
    }

    /**
     * The method is synchronized and checks the flag before setting it, so two overlapping calls
     * cannot both post the open.
     */
    private synchronized void navigateToHome() {
        if (navigated) {
            return;
        }
        navigated = true;
        LogUtils.debug("skip");
        postDelaySafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the fragment is no longer active when the 1000 ms delay ends, nothing opens
                // and the fragment is not finished.
                if (isActive()) {
                    UiRouterUtils.openHomeOrLogin(getActivity(),openHome);
                    LogUtils.debug("skipWelcome: "+openHome);
                    finish();
                }
            }
        },1000);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_welcome;
    }
}
