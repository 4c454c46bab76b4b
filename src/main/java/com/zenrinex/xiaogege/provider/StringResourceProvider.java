/*
 * Supplies the framework's network error strings from app resources; the error variant appends the
 * code in parentheses, so errno 504 gives the common_net_error text followed by " (504)".
 */
package com.zenrinex.xiaogege.provider;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.provider.IStringResourceProvider;
import com.zenrinex.xiaogege.R;

public class StringResourceProvider implements IStringResourceProvider {
    @Override
    public String getNetworkTimeoutMessage() {
        return AppInfo.getAppContext().getResources().getString(R.string.network_timeout);
    }

    @Override
    public String getNetErrorMessage(int errno) {
        return AppInfo.getAppContext().getResources().getString(R.string.common_net_error) + " (" + errno + ")";
    }
}
