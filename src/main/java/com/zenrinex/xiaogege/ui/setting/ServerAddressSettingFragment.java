/*
 * Lets the user switch between the online and debug server types and shows the address for the
 * current choice. Each radio change writes the type to HostConfig at once and refreshes the
 * address text. The OK button then re-inits the URL constants, reconnects statistics to the DATA
 * host on port 443, points the HTTP helper at the MAIN host, and closes the activity.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.HappyDnsUtils;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.FrameworkHttpUtil;

public class ServerAddressSettingFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View contentView;
    private RadioGroup serversGroup;
    private RadioButton onlineRadio;
    private RadioButton debugRadio;
    private TextView addressText;
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept; when the fragment's view is created again, the
        // cached view is detached from its old parent first, because a view can have only one
        // parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_server_address_setting, container, false);
            serversGroup = (RadioGroup) contentView.findViewById(R.id.rdgrp_servers);
            serversGroup.setOnCheckedChangeListener(this);
            onlineRadio = (RadioButton) contentView.findViewById(R.id.rd_online);
            debugRadio = (RadioButton) contentView.findViewById(R.id.rd_debug);
            addressText = (TextView) contentView.findViewById(R.id.address);
            // The checked-change listener is already attached and addressText is already found, so
            // the selection made here runs onCheckedChanged, which reads addressText; moving these
            // lines above findViewById(R.id.address) would make it read a null field.
            if(HostConfig.isOnline()) {
                onlineRadio.setChecked(true);
            } else {
                debugRadio.setChecked(true);
            }
            addressText.setText(HostConfig.getServerAddress());
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(this);
        } else {
            if(contentView.getParent() != null) {
                ((ViewGroup)contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Tapping OK applies whatever server type the radios last set; the statistics
                // connection and the HTTP host are both read from HostConfig at this moment.
                HttpUrls.init();
                BluedStatistics.initConnection(HostConfig.getHost(HttpUrls.HOST.DATA), 443,
                        true, HappyDnsUtils.getDnsManager());

                FrameworkHttpUtil.setHost(HostConfig.getHost(HttpUrls.HOST.MAIN));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rd_online:
                // Type 0 is online and 1 is debug, matching the isOnline check used to preselect a
                // radio.
                HostConfig.setServerType(0);
                break;
            case R.id.rd_debug:
                HostConfig.setServerType(1);
                break;
        }
        // Runs for every checked id, so the text always shows the address for the type now stored.
        addressText.setText(HostConfig.getServerAddress());
    }
}
