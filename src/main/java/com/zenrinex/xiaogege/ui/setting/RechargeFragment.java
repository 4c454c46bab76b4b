/*
 * Lets the logged-in user buy gold: it shows the name and balance, loads the recharge packages
 * into a list, and opens a payment-type panel when a package is tapped. Picking ALI_PAY or WX_PAY
 * sends the chosen package id to PayUtils. A pay_result event shows a toast and, on success,
 * re-queries the balance, and the following gold_remain_result event updates the balance label.
 * The title bar's right button and the terms text open web pages.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.constant.PayConstants;
import com.zenrinex.xiaogege.eventbus.PayResultEvent;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.ListViewForScroll;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.RechargeItemModel;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.pay.PayUtils;
import com.zenrinex.xiaogege.pay.model.PayOption;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends SimpleFragment implements View.OnClickListener{

    /**
     * Backing list for the adapter; it is cleared and refilled in place on each load.
     */
    List<RechargeItemModel> rechargeItems = new ArrayList<>();
    TopActionBar topActionBar;
    TextView accountName;
    TextView accountRemain;
    ListViewForScroll rechargeList;
    CommonAdapter adapter;
    View payTypeLayout;
    TextView termsBtn;

    PayUtils payUtils;

    /**
     * Package from the last list tap, read by startPay.
     */
    RechargeItemModel selectedItem;

    int remainGold;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_recharge;
    }

    /**
     * Builds the views, shows the cached name and balance, and registers the lifecycle-bound
     * observers for pay and balance events.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar = (TopActionBar) rootView.findViewById(R.id.recharge_title);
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
                WebViewShowInfoFragment.show(getContext(),
                        UrlConfig.buildUrl(HttpUrls.H5.userBills),
                        0);
            }
        });
        accountName = (TextView) rootView.findViewById(R.id.recharge_account_name);
        accountRemain = (TextView) rootView.findViewById(R.id.recharge_account_remain);
        rechargeList = (ListViewForScroll) rootView.findViewById(R.id.recharge_lv);
        payTypeLayout = rootView.findViewById(R.id.recharge_select_pay_type_layout);
        payTypeLayout.setOnClickListener(this);

        accountName.setText(UserInfo.getInstance().getUserInfoModel().getName());
        remainGold = UserInfo.getInstance().getUserInfoModel().getGoldRemain();
        accountRemain.setText(remainGold + getResources().getString(R.string.gold_name));

        setupAdapter();

        rechargeList.setAdapter(adapter);

        // The payment-type panel starts hidden and appears only after a package is tapped.
        payTypeLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.recharge_select_ali_btn).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_select_weixin_btn).setOnClickListener(this);

        LiveEventBus.get("pay_result", PayResultEvent.class)
                .observe(this, new Observer<PayResultEvent>() {
                    @Override
                    public void onChanged(@Nullable PayResultEvent event) {
                        if (event == null) {
                            return;
                        }
                        if (event.payResult == PayConstants.PAY_RESULT.SUCCESS) {
                            ToastUtils.showToast(R.string.Live_setting_rechargeSuccess);
                            // On success, only a new balance query is sent; the label changes when
                            // gold_remain_result arrives.
                            PayHttpUtils.queryGoldRemain();
                        } else {
                            ToastUtils.showToast(R.string.Live_setting_rechargeFail);
                        }
                    }
                });
        LiveEventBus.get("gold_remain_result")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object event) {
                        accountRemain.setText(UserInfo.getInstance().getUserInfoModel().getGoldRemain() + getResources().getString(R.string.gold_name));
                    }
                });

        termsBtn = (TextView) rootView.findViewById(R.id.recharge_terms_btn);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.beans_charge_terms));
        // Colors the terms text orange from character index 6 to the end; the string resource must
        // be at least 6 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 6, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsBtn.setText(spannableString, TextView.BufferType.SPANNABLE);
        termsBtn.setMovementMethod(LinkMovementMethod.getInstance());
        termsBtn.setOnClickListener(this);
    }

    /**
     * Creates PayUtils lazily on first payment and reuses it afterwards.
     */
    private PayUtils getPayUtils() {
        if (payUtils == null) {
            payUtils = new PayUtils(this);
        }
        return payUtils;
    }

    /**
     * Each row shows gold as money * ratio and the price as money plus the yuan label; money 6
     * with ratio 10 shows 60 and 6 yuan. Tapping a row stores it and reveals the payment panel.
     */
    private void setupAdapter() {
        adapter = new CommonAdapter<RechargeItemModel>(rechargeItems, R.layout.list_item_recharge) {
            @Override
            public void convert(ViewHolder holder, final RechargeItemModel item, int position) {
                holder.setText(R.id.recharge_list_item_num, String.valueOf(item.money * item.ratio));
                holder.setText(R.id.recharge_list_item_price, item.money + getResources().getString(R.string.yuan));

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payTypeLayout.setVisibility(View.VISIBLE);
                        selectedItem = item;
                    }
                });
            }
        };
    }

    /**
     * Both pay buttons pay for the stored package. A tap on the panel layout itself hides it, and
     * the terms text opens the terms web page.
     */
    @Override
    @ViewOnClick
    public void onClick(View v) {
        if (v.getId() == R.id.recharge_select_ali_btn) {
            startPay(PayConstants.PLATFORM.ALI_PAY);
        } else if (v.getId() == R.id.recharge_select_weixin_btn) {
            startPay(PayConstants.PLATFORM.WX_PAY);
        } else if (v.getId() == R.id.recharge_select_pay_type_layout) {
            payTypeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.recharge_terms_btn) {
            // 协议页
            WebViewShowInfoFragment.show(getActivity(),
                    UrlConfig.buildUrl(HttpUrls.H5.coinTerms),
                    0);
        }
    }

    /**
     * Sends the last tapped package's id and the chosen platform to PayUtils, then starts the
     * payment.
     */
    private void startPay(PayConstants.PLATFORM platform) {
        getPayUtils().setPayParams(selectedItem.id, platform);
        getPayUtils().pay();
    }

    /**
     * Loads the packages from the first item's pay_list in the reply; on a null, empty or itemless
     * reply the list is cleared, so no stale packages stay on screen.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();

        PayHttpUtils.fetchBeansConfig(new BluedUIHttpResponse<BluedEntityA<PayOption>>(getFragmentActive()){
            @Override
            public void onUIUpdate(BluedEntityA<PayOption> bluedEntity) {
                handlePayOptions(bluedEntity);
            }
            protected void handlePayOptions(BluedEntityA<PayOption> payOptionEntityA) {
                if (payOptionEntityA != null && payOptionEntityA.data != null && payOptionEntityA.data.size() > 0
                        && payOptionEntityA.data.get(0) != null && !Method.isListEmpty(payOptionEntityA.data.get(0).pay_list)) {
                    PayOption optionsModel = payOptionEntityA.data.get(0);
                    rechargeItems.clear();
                    rechargeItems.addAll(optionsModel.pay_list);
                    adapter.setData(rechargeItems);
                } else {
                    rechargeItems.clear();
                    adapter.setData(rechargeItems);
                }
            }
        }, getFragmentActive());
    }
}
