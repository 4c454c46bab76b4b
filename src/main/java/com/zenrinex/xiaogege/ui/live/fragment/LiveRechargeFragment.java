/*
 * Lets the user buy gold in the live room through two panels that swap visibility: a grid of
 * recharge options and a payment detail page. onLoadData fills the grid from the server's beans
 * config. Tapping an option stores it in selectedItem and opens the detail page, where the user
 * picks WeChat Pay or Alipay and confirms. startPay hands the item id and platform to a PayUtils
 * created on first use, and the outcome arrives later as a PayResultEvent on the "pay_result" bus
 * channel. On success the gold balance is queried again and the fragment closes with RESULT_OK; on
 * failure a toast shows and the fragment stays open.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.constant.PayConstants;
import com.zenrinex.xiaogege.eventbus.PayResultEvent;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.RechargeItemModel;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.pay.PayUtils;
import com.zenrinex.xiaogege.pay.model.PayOption;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */
public class LiveRechargeFragment extends SimpleFragment implements View.OnClickListener {
    private View contentLayout;
    private TextView goldNumText;
    private GridView grid;
    private LiveRechargeAdapter adapter;
    private LayoutInflater inflater;
    private View payLayout;
    private TextView payMoneyText;
    private TextView payGoldText;
    private ImageView weChatPayIcon;
    private ImageView aliPayIcon;
    private PayUtils payUtils;

    /**
     * Set only by a tap on a grid cell and null until then; startPay does nothing while it is
     * null.
     */
    private RechargeItemModel selectedItem;
    /**
     * Defaults to WeChat Pay, only the two pay icons change it, and updatePayIcons shows its
     * current value.
     */
    private PayConstants.PLATFORM platform= PayConstants.PLATFORM.WX_PAY;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_recharge;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Kept for the adapter, which inflates grid cells with it, so it must be set before the
        // adapter is attached.
        inflater=getLayoutInflater();

        grid = (GridView) rootView.findViewById(R.id.live_recharge_grid);
        adapter = new LiveRechargeAdapter();
        grid.setAdapter(adapter);

        contentLayout=rootView.findViewById(R.id.live_recharge_content_layout);
        goldNumText=rootView.findViewById(R.id.live_recharge_gold_num);

        payLayout=rootView.findViewById(R.id.live_recharge_pay_layout);
        payMoneyText=rootView.findViewById(R.id.live_recharge_pay_money);
        payGoldText=rootView.findViewById(R.id.live_recharge_pay_gold);
        weChatPayIcon=rootView.findViewById(R.id.live_recharge_pay_we_chat_play);
        aliPayIcon=rootView.findViewById(R.id.live_recharge_pay_ali_play);

        // Starts on the list panel and shows the balance already held in UserInfo before any
        // network data arrives.
        showRechargeList();
        updateGoldText();
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        rootView.findViewById(R.id.live_recharge_blank_view).setOnClickListener(this);
        rootView.findViewById(R.id.live_recharge_protocol).setOnClickListener(this);
        rootView.findViewById(R.id.live_recharge_pay_back).setOnClickListener(this);
        rootView.findViewById(R.id.live_recharge_pay_confirm).setOnClickListener(this);
        weChatPayIcon.setOnClickListener(this);
        aliPayIcon.setOnClickListener(this);

        // The observer is tied to this fragment's lifecycle, so pay results are handled only
        // through this fragment as its owner.
        LiveEventBus.get("pay_result", PayResultEvent.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handlePayResult((PayResultEvent) o);
                    }

                    public void handlePayResult(@Nullable PayResultEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Success shows a toast, asks for the new gold balance and closes with
                        // RESULT_OK; any other result only shows a failure toast.
                        if (event.payResult == PayConstants.PAY_RESULT.SUCCESS) {
                            ToastUtils.showToast(R.string.Live_setting_rechargeSuccess);
                            PayHttpUtils.queryGoldRemain();
                            UiRouterUtils.closeWithCode(LiveRechargeFragment.this,Activity.RESULT_OK);
                        }else {
                            ToastUtils.showToast(R.string.Live_setting_rechargeFail);
                        }
                        // Runs for both outcomes and reads whatever balance UserInfo holds at this
                        // moment.
                        updateGoldText();
                    }
                });
    }

    private void updateGoldText() {
        // The remaining gold is turned into a string first because formatNumber is given text.
        String goldText= StringUtils.formatNumber(String.valueOf(UserInfo.getInstance().getUserInfoModel().getGoldRemain()));
        goldNumText.setText(goldText);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        PayHttpUtils.fetchBeansConfig(new BluedUIHttpResponse<BluedEntityA<PayOption>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<PayOption> result) {
                // Only the first PayOption's pay_list is used. A null result, an empty data list,
                // a null first entry or an empty pay_list all reset the grid to an empty list.
                if (result != null
                        && !Method.isListEmpty(result.data)
                        && result.data.get(0) != null
                        && !Method.isListEmpty(result.data.get(0).pay_list)) {
                    adapter.setItems(result.data.get(0).pay_list);
                }else {
                    adapter.setItems(new ArrayList<RechargeItemModel>());
                }
            }
        },getFragmentActive());
    }

    @Override
    public void onClick(View v) {
        // The blank area closes with code 0, the protocol link opens the coin terms page, back
        // returns to the list, and each pay icon sets the platform and refreshes the check marks.
        switch (v.getId()){
            case  R.id.live_recharge_blank_view:
                UiRouterUtils.closeWithCode(this,0);
                break;
            case R.id.live_recharge_protocol:
                WebViewShowInfoFragment.show(getActivity(), UrlConfig.getUrl(HttpUrls.H5.coinTerms), 0);
                break;
            case R.id.live_recharge_pay_back:
                showRechargeList();
                break;
            case R.id.live_recharge_pay_confirm:
                startPay();
                break;
            case  R.id.live_recharge_pay_we_chat_play:
                platform= PayConstants.PLATFORM.WX_PAY;
                updatePayIcons();
                break;
            case  R.id.live_recharge_pay_ali_play:
                platform= PayConstants.PLATFORM.ALI_PAY;
                updatePayIcons();
                break;
        }
    }

    /**
     * Each switch between panels hides the other panel and logs a page-show event, so coming back
     * from the pay detail logs the list page again.
     */
    private void showRechargeList() {
        contentLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        TrackUtils.trackLiveRechargePageShow();
    }

    private void showPayDetail() {
        payLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        updatePayIcons();
        // The money text is the R.string.yuan text followed by the price, and the gold text is
        // money times ratio. For example, money 6 with ratio 10 shows 60 followed by the gold
        // name.
        if (selectedItem!=null) {
            payMoneyText.setText(getString(R.string.yuan)+selectedItem.money);
            payGoldText.setText((selectedItem.money*selectedItem.ratio)+getString(R.string.gold_name));
        }
        TrackUtils.trackLivePayPageShow();
    }

    private void updatePayIcons() {
        if (platform== PayConstants.PLATFORM.ALI_PAY) {
            aliPayIcon.setImageResource(R.drawable.live_recharge_checked);
            weChatPayIcon.setImageResource(R.drawable.live_recharge_uncheck);
        }else {
            aliPayIcon.setImageResource(R.drawable.live_recharge_uncheck);
            weChatPayIcon.setImageResource(R.drawable.live_recharge_checked);
        }
    }

    private void startPay(){
        if (selectedItem==null) {
            return;
        }
        // The item id, not the price, identifies the purchase; the result comes back through the
        // pay_result observer, not from this call.
        getPayUtils().setPayParams(selectedItem.id,platform);
        getPayUtils().pay();
        TrackUtils.trackLivePayConfirmClick(selectedItem.money);
    }

    /**
     * Created on first use and kept for later payments in this fragment.
     */
    private PayUtils getPayUtils(){
        if (payUtils == null) {
            payUtils=new PayUtils(this);
        }
        return payUtils;
    }

    /**
     * Keeps its own list of options, which setItems replaces as a whole.
     */
    class LiveRechargeAdapter extends BaseAdapter {
        private List<RechargeItemModel> items=new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public RechargeItemModel getItemAt(int position) {
            // Positions past the end return null instead of throwing.
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveRechargeViewHolder holder;
            View view;
            RechargeItemModel item=getItemAt(position);
            if (item==null) {
                return null;
            }
            // Reuses a recycled cell and takes its holder from the view tag when one is passed in;
            // otherwise inflates a new cell and tags it with a new holder.
            if (convertView == null) {
                holder=new LiveRechargeViewHolder();
                view = inflater.inflate(R.layout.item_live_recharge_layout,parent,false);
                holder.priceText=view.findViewById(R.id.item_live_recharge_price_tv);
                holder.payText=view.findViewById(R.id.item_live_recharge_pay_tv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LiveRechargeViewHolder) view.getTag();
            }
            // The large number is the gold amount, money times ratio; the second text is the price
            // followed by the currency text.
            holder.priceText.setText(String.valueOf((item.money*item.ratio)));
            holder.payText.setText(item.money+getString(R.string.Live_SendPresent_RMB));
            // The listener is set again on every bind because a recycled cell would otherwise keep
            // the listener for an earlier item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem=item;
                    showPayDetail();
                }
            });
            return view;
        }

        public void setItems(List<RechargeItemModel> list) {
            // A null list keeps the current items but still notifies the grid.
            if (list != null) {
                items.clear();
                items.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    class LiveRechargeViewHolder {
        TextView priceText;
        TextView payText;
    }
}
