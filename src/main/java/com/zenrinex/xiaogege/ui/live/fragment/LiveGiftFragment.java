/*
 * Runs the live room gift panel: it lists gift packages from LiveDataManager, shows the diamond
 * balance and a level experience bar, and buys the selected gift for the current room user. A tap
 * on send goes through sendSelectedGift, which decides whether the tap continues a combo, and then
 * through sendGift, which calls buyGoods. A successful reply updates the balance, the scores and
 * the experience, then starts a 9-tick countdown during which further taps on the same gift reuse
 * the combo id kept in hitId. Shared state is lastGiftModel, hitId and comboTimer. The combo state
 * of each gift is pushed to the grid by posting on "gift_data_change".
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.eventbus.LiveGiftAnimEvent;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.BaseGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.zenrinex.xiaogege.model.UserExpModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.common.BaseGiftRootFragment;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 礼物弹框
 */
public class LiveGiftFragment extends BaseGiftRootFragment implements View.OnClickListener {

    /**
     * Last balance passed to setGoldNum; it is refreshed from UserInfo when "gold_remain_result"
     * fires.
     */
    private int goldRemain;  // 自己持有的钻石
    private TextView goldNumView, levelView, expTipsView, rightView;
    private View expProgressLayout, foreExpProgressView, currentExpProgressView;
    /**
     * Width in pixels of the full experience bar, computed lazily by calcExpBarWidth and kept once
     * it is positive.
     */
    private int contentWidth;
    private LiveGiftModel currentGiftModel, lastGiftModel;  // 当前选中的, 最后一次打赏的
    private UserExpModel expModel;  // 等级相关
    /**
     * Number of countdown ticks and upper bound for comboWaitTime; at 500 ms per tick a combo
     * stays open for about 4 seconds after a send.
     */
    private int comboWaitTimeLimit = 9;  // 连送倒计时次数
    private Disposable comboTimer;  // 倒计时
    /**
     * Combo id of the last successful send; 0 after a failure, which forces the next tap to start
     * a new combo.
     */
    private long hitId;  // 连击id

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_gift;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        goldNumView = (TextView) rootView.findViewById(R.id.live_gift_gold_num);
        TextView pkTipsView = (TextView) rootView.findViewById(R.id.live_gift_pk_tips);
        levelView = (TextView) rootView.findViewById(R.id.live_gift_user_level_tv);
        expProgressLayout = rootView.findViewById(R.id.live_gift_exp_progress_layout);
        foreExpProgressView = rootView.findViewById(R.id.live_gift_fore_exp_progress);
        currentExpProgressView = rootView.findViewById(R.id.live_gift_current_exp_progress);
        expTipsView = (TextView) rootView.findViewById(R.id.live_gift_exp_tips);
        rightView = (TextView) rootView.findViewById(R.id.live_gift_view_right);

        rootView.findViewById(R.id.live_gift_blank_view).setOnClickListener(this);
        rootView.findViewById(R.id.live_gift_recharge_view).setOnClickListener(this);
        rootView.findViewById(R.id.live_gift_send_btn).setOnClickListener(this);
        rightView.setOnClickListener(this);

        goldRemain = UserInfo.getInstance().getUserInfoModel().getGoldRemain();
        setGoldNum(goldRemain, 0);
        // The PK tip is shown at most once: the first time the panel opens during PK it sets the
        // preference flag, which hides the tip on every later open.
        if (LiveDataManager.getInstance().isInPk() && !SharePreferenceUtils.isLiveGiftPk()) {
            pkTipsView.setVisibility(View.VISIBLE);
            SharePreferenceUtils.setLiveGiftPk(true);
        } else {
            pkTipsView.setVisibility(View.GONE);
        }
        String goldText = StringUtils.formatNumber(String.valueOf(UserInfo.getInstance().getUserInfoModel().getGoldRemain()));
        goldNumView.setText(goldText);
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        LiveEventBus.get("gold_remain_result").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                goldRemain = UserInfo.getInstance().getUserInfoModel().getGoldRemain();
                // The balance is re-read on the event thread but the view is updated through
                // postSafeRunOnUiThread.
                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setGoldNum(goldRemain, 0);
                    }
                });
            }
        });
        LiveEventBus.get("live_gift_data_received", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                // Rebuilds the list from LiveDataManager whenever new gift data arrives, which
                // also resets each gift's combo state in refreshGiftPackages.
                packages.clear();
                packages.addAll(LiveDataManager.getInstance().getGiftPackages());
                refreshGiftPackages();
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(1, true));
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("onDestroyView");
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(1, false));
        if (comboTimer != null) {
            comboTimer.dispose();
            comboTimer = null;
        }
    }

    /**
     * Displays num plus sendNum formatted from a double string (100 and 0 give "100.0" before
     * formatNumber); only num is stored in goldRemain.
     */
    public void setGoldNum(int num, int sendNum) {
        goldRemain = num;
        String goldText = StringUtils.formatNumber(String.valueOf((double) (num + sendNum)));
        goldNumView.setText(goldText);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();

        packages.clear();
        packages.addAll(LiveDataManager.getInstance().getGiftPackages());
        refreshGiftPackages();

        // The experience request runs on every load; the bar stays hidden until it answers with
        // data.
        HttpUtils.getExperience(new BluedUIHttpResponse<BluedEntityA<UserExpModel>>(getFragmentActive()) {
            @Override
            public void onResponse(BluedEntityA<UserExpModel> entity) {
                if (entity != null && entity.getSingleData() != null) {
                    expModel = entity.getSingleData();
                    updateExpViews();
                }
            }
        }, getFragmentActive());
    }

    /**
     * 等级经验条
     */
    private void updateExpViews() {
        if (expModel == null) {
            return;
        }

        CommonMethod.setLevelBadge(levelView, expModel.level);
        levelView.setVisibility(View.VISIBLE);
        expTipsView.setTextColor(getResources().getColor(R.color.color_k));
        // The tip shows the next level and the points still missing: level 5, process 1000 and
        // finished 400 give level 6 and 600 points.
        expTipsView.setText(String.format(getString(R.string.live_gift_level_tips), expModel.level + 1, expModel.process_experience - expModel.has_finish_experience));

        calcExpBarWidth();

        // The preview bar is reset to zero first; updateComboExpBar widens it again only if a gift
        // is already selected.
        ViewGroup.LayoutParams foreLp = foreExpProgressView.getLayoutParams();
        foreLp.width = 0;
        foreExpProgressView.setLayoutParams(foreLp);

        ViewGroup.LayoutParams currentLp = currentExpProgressView.getLayoutParams();
        // Filled part scales finished over required: with a 500 px bar, 400 of 1000 gives 200 px.
        currentLp.width = (int) (contentWidth * expModel.has_finish_experience / (float) expModel.process_experience);
        currentExpProgressView.setLayoutParams(currentLp);

        updateComboExpBar();
    }

    /**
     * Uses the measured layout width when it is available; before layout, when the width is still
     * 0, it estimates the bar as screen width minus 67 dp minus the width of the right-hand label
     * text.
     */
    private void calcExpBarWidth() {
        if (contentWidth <= 0) {
            contentWidth = expProgressLayout.getWidth();
            if (contentWidth <= 0) {
                int rightWidth = (int) rightView.getPaint().measureText(getString(R.string.live_gift_view_right));
                contentWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(67f) - rightWidth;
            }
        }
    }

    private void updateComboExpBar() {
        if (currentGiftModel == null || expModel == null) {
            return;
        }
        calcExpBarWidth();
        ViewGroup.LayoutParams layoutParams = foreExpProgressView.getLayoutParams();
        // The preview adds the selected gift's exp to the finished points: with 400 finished, 100
        // exp, 1000 required and a 500 px bar, the bar is 250 px wide.
        layoutParams.width = (int) (contentWidth * (expModel.has_finish_experience + currentGiftModel.exp) / (float) expModel.process_experience);
        foreExpProgressView.setLayoutParams(layoutParams);
        expTipsView.setTextColor(getResources().getColor(R.color.color_f));
        expTipsView.setText(String.format(getString(R.string.live_gift_exp_tips), currentGiftModel.exp));
    }


    @Override
    public void onGiftSelected(BaseGiftModel giftModel) {
        super.onGiftSelected(giftModel);
        // Every selection is treated as a LiveGiftModel; the preview bar then shows how much
        // experience this gift would add.
        currentGiftModel = (LiveGiftModel) giftModel;
        updateComboExpBar();
    }

    private void refreshGiftPackages() {
        LiveGiftPackageModel<LiveGiftModel> model;
        for (int i = 0; i < packages.size(); i++) {
            model = packages.get(i);
            // Package types 0 and 3 use a 6 by 1 grid in landscape and a 4 by 2 grid in portrait;
            // type 4 uses 4 by 1 and 3 by 2; any other type keeps the row and line values it
            // already had.
            if (model.type == 0 || model.type == 3) {
                if (LiveFloatManager.getInstance().isLandscape()) {
                    model.row = 6;
                    model.line = 1;
                } else {
                    model.row = 4;
                    model.line = 2;
                }
            } else if (model.type == 4) {
                if (LiveFloatManager.getInstance().isLandscape()) {
                    model.row = 4;
                    model.line = 1;
                } else {
                    model.row = 3;
                    model.line = 2;
                }
            }
            for (int j = 0; j < model.goods.size(); j++) {
                // The gift index joins the package index and the position as strings, so package
                // "1" and position 3 give "13". The lines that follow clear every combo,
                // countdown, sending and selection flag.
                model.goods.get(j).index = model.index + j;
                model.goods.get(j).comboWaitTime = 0;
                model.goods.get(j).combo_count = 0;
                model.goods.get(j).sendGiftStatus = 0;
                model.goods.get(j).isSelected = false;
            }
        }
        initPackages();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_gift_blank_view) {  // 点击空白处
            UiRouterUtils.closeWithCode(this, 0);
        } else if (v.getId() == R.id.live_gift_recharge_view) {  // 点击充值
            openRecharge();
        } else if (v.getId() == R.id.live_gift_send_btn) {  // 赠送
            sendSelectedGift();
        } else if (v.getId() == R.id.live_gift_view_right) {
            // Opens the user level page from the H5 config in a web view and records the click.
            WebViewShowInfoFragment.show(getContext(), UrlConfig.buildUrl(HttpUrls.H5.userLevel),0);
            TrackUtils.trackLiveGoodsLevelPrivilegeClick();
        }
    }

    private void openRecharge() {
        TrackUtils.trackLivePayClick();
        UiRouterUtils.openLiveRecharge(this);
    }


    /**
     * 送出选中的礼物
     */
    private void sendSelectedGift() {
        // Nothing happens when no gift is selected.
        if (TextUtils.isEmpty(selectedGiftIndex)) {
            return;
        }

        LiveGiftModel selectedModel = null;
        // Finds the selected gift by its index across all packages; the break leaves only the
        // inner loop, so a later package with the same index would win.
        for (LiveGiftPackageModel<?> model : packages) {
            for (BaseGiftModel gift : model.goods) {
                if (StringUtils.equalsNonNull(selectedGiftIndex, gift.index)) {
                    selectedModel = (LiveGiftModel) gift;
                    break;
                }
            }
        }

        // sendGiftStatus 1 marks a request in flight; it blocks repeated taps until onFinish sets
        // it back to 0.
        if (selectedModel == null || selectedModel.sendGiftStatus == 1) {
            return;
        }

        LogUtils.debug("is_combo = " + selectedModel.is_combo + ", combo_count = " + selectedModel.combo_count
                + ", goods_id = " + selectedModel.goods_id + ", comboWaitTime = " + selectedModel.comboWaitTime + ", lastBuyModel.goods_id = " + (lastGiftModel != null ? lastGiftModel.goods_id : "") + ", hitId = " + hitId);
        selectedModel.sendGiftStatus = 1;

        if (selectedModel.is_combo == 1) {
            // A tap continues the combo only if the last gift sent has the same goods_id, the last
            // send succeeded (hitId above 0), the countdown is still running and combo_count is
            // positive. In that case the old combo id is reused; otherwise the current time in
            // milliseconds starts a new combo and the count restarts from 0.
            if (StringUtils.equalsNonNull(lastGiftModel != null ? lastGiftModel.goods_id : "", selectedModel.goods_id)
                    && hitId > 0 && selectedModel.comboWaitTime > 0
                    && selectedModel.combo_count > 0) {
                selectedModel.combo_id = hitId;
                LogUtils.debug("判定为有效连击 mLastGiftModel.combo_id = " + selectedModel.combo_id);
            } else {
                selectedModel.combo_id = System.currentTimeMillis();
                selectedModel.combo_count = 0;
                LogUtils.debug("生成一个新的hitId = " + selectedModel.combo_id);
            }
        }

        // Notifies listeners with this gift's index before the request starts, so the in-flight
        // state can be shown.
        LiveEventBus.get("gift_data_change").post(selectedModel.index);
        sendGift(selectedModel);
    }

    /**
     * 发送礼物请求
     */
    private void sendGift(final LiveGiftModel model) {
        if (model == null) {
            return;
        }

        int comboCount = 1;
        // The count sent with the combo is one more than the sends so far while the combo is open:
        // combo_count 3 with comboWaitTime 5 gives 4.
        if (model.is_combo == 1 && model.combo_count > 0 && model.comboWaitTime > 0) {
            comboCount += model.combo_count;
        }

        long expireTime = 0;
        // A time-limited package gift reports the expiry of its first entry; gifts without time
        // entries send 0.
        if (model.time != null && model.time.size() > 0 && model.time.get(0) != null) {
            expireTime = model.time.get(0).expireTime;
        }
        Method.hideKeyboard(getActivity().getCurrentFocus());
        // Copied into an effectively final local so the anonymous callback can read it.
        int finalComboCount = comboCount;
        HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>(getFragmentActive()) {
                               @Override
                               public boolean onFailure(int errorCode, String errorMessage) {
                                   // Clears hitId through onSendFailed, then lets the base class
                                   // handle the error.
                                   onSendFailed();
                                   return super.onFailure(errorCode, errorMessage);
                               }

                               @Override
                               public void onResponse(BluedEntityA<PayRemaining> entity) {
                                   if (entity != null && entity.getSingleData() != null) {
                                       PayRemaining payRemaining = entity.getSingleData();
                                       if (payRemaining.exp_and_level != null) {  // 经验等级
                                           // A reply that carries new experience and level data
                                           // redraws the level bar at once.
                                           expModel = payRemaining.exp_and_level;
                                           updateExpViews();
                                       }

                                       // 钻石余额, 贡献, 流水
                                       UserInfo.getInstance().getUserInfoModel().setGoldRemain(payRemaining.balance);
                                       LiveDataManager.getInstance().updateScores(payRemaining.total_score, payRemaining.score);
                                       LiveEventBus.get("live_beans_change").post(new LiveBeansChangeEvent(LiveDataManager.getInstance().getRoomId()));
                                       UserInfo.getInstance().getUserInfoModel().setGoldRemain(payRemaining.balance);
                                       setGoldNum(payRemaining.balance, 0);
                                       // The local count and the first time-limited entry are
                                       // consumed only after the server accepts the purchase.
                                       model.reduceCount();  // 发送成功, 本地减少相应礼物的数量
                                       if (model.time != null && model.time.size() > 0 && model.time.get(0) != null) {  // 包裹中的活动礼物有时限, 发送成功后删掉一个
                                           model.time.remove(0);
                                       }
                                       // Stored so that the next tap's combo check and count start
                                       // from this value.
                                       model.combo_count = finalComboCount;  // 设置当前礼物的连送次数

                                       // When a different gift is sent, the old countdown is
                                       // stopped and the previous combo gift is set to 0 wait
                                       // time. This must run before lastGiftModel is reassigned,
                                       // because updateComboWaitTime acts on lastGiftModel.
                                       if (lastGiftModel != null && !StringUtils.equalsNonNull(lastGiftModel.index, model.index)) {  // 如果发送的不是同一个礼物, 重新倒计时
                                           if (comboTimer != null && !comboTimer.isDisposed()) {
                                               comboTimer.dispose();
                                               comboTimer = null;
                                           }
                                           if (lastGiftModel.is_combo == 1) {
                                               updateComboWaitTime(0);  // 关闭上一个计时, 将当前设为lastGiftModel
                                           }
                                       }
                                       lastGiftModel = model;

                                       if (model.is_combo == 1) {
                                           // Only combo gifts start the countdown; for other gifts
                                           // no new countdown begins.
                                           startComboTimer();
                                       }

                                       showGiftAnimation(model);
                                       TrackUtils.trackLiveGiftClick(LiveDataManager.getInstance().getUser().uid, model.goods_id, true);
                                       // Saved last so that a tap during the countdown can reuse
                                       // this combo id.
                                       hitId = model.combo_id;
                                   } else {
                                       onSendFailed();
                                   }
                               }

                               private void onSendFailed() {
                                   TrackUtils.trackLiveGiftClick(LiveDataManager.getInstance().getUser().uid, model.goods_id, false);
                                   hitId = 0;  // 失败清除连击id
                               }

                               @Override
                               public void onFinish() {
                                   super.onFinish();
                                   for (LiveGiftPackageModel<LiveGiftModel> packageModel : packages) {
                                       if (StringUtils.equalsNonNull(packageModel.index, model.packageIndex)) {
                                           for (int i = 0; i < packageModel.goods.size(); i++) {
                                               if (StringUtils.equalsNonNull(model.index, packageModel.goods.get(i).index)) {
                                                   model.sendGiftStatus = 0;
                                                   packageModel.goods.set(i, model);
                                                   LogUtils.debug("selectedModel.comboCount: " + model.combo_count);
                                                   LiveEventBus.get("gift_data_change").post(packageModel.index);
                                                   break;
                                               }
                                           }
                                       }
                                   }
                               }

                           }, LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getUser().uid, model.goods_id, 1,
                model.combo_id, expireTime, getFragmentActive());
    }

    /**
     * 开启连送倒计时
     */
    private void startComboTimer() {
        // Any running countdown is dropped first, so only one timer ever drives comboWaitTime.
        if (comboTimer != null) {
            comboTimer.dispose();
            comboTimer = null;
        }
        // Sets the wait to the full 9 at once; the interval then emits 0 to 8 every 500 ms
        // starting without delay, giving 8, 7, down to 0 after 4 seconds.
        updateComboWaitTime(comboWaitTimeLimit);
        comboTimer = Observable.intervalRange(0L, comboWaitTimeLimit, 0L, 500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks are ignored once the fragment is no longer active.
                        if (isActive() && lastGiftModel != null) {
                            updateComboWaitTime(comboWaitTimeLimit - aLong.intValue() - 1);
                        }
                    }
                });
    }

    /**
     * 连送等待时间和次数更新
     **/
    public void updateComboWaitTime(int waitTime) {
        // The value is clamped to 0 through comboWaitTimeLimit, and lastGiftModel must not be null
        // because it is read without a check.
        if (waitTime < 0) {
            waitTime = 0;
        }
        if (waitTime > comboWaitTimeLimit) {
            waitTime = comboWaitTimeLimit;
        }
        for (LiveGiftPackageModel<LiveGiftModel> model : packages) {
            if (StringUtils.equalsNonNull(lastGiftModel.packageIndex, model.index)) {
                for (int i = 0; i < model.goods.size(); i++) {
                    if (StringUtils.equalsNonNull(lastGiftModel.index, model.goods.get(i).index)) {
                        if (lastGiftModel.is_combo == 1) {
                            model.goods.get(i).comboWaitTime = waitTime;
                            // When the countdown reaches 0, the combo count is cleared so the next
                            // tap starts a new combo.
                            if (waitTime <= 0) {
                                model.goods.get(i).combo_count = 0;
                            }
                        }
                        // The package index is posted even when the last gift is not a combo gift,
                        // so its page still redraws.
                        LiveEventBus.get("gift_data_change").post(model.index);
                        break;
                    }
                }
            }
        }
    }

    private synchronized void showGiftAnimation(LiveGiftModel giftModel) {
        // These defaults of 2 lines by 4 per row apply when the gift is not found or its package
        // has no grid size.
        int gridLine = 2, gridRow = 4, giftIndex = 0;
        for (LiveGiftPackageModel<?> packageModel : packages) {
            for (int i = 0; i < packageModel.goods.size(); i++) {
                if (StringUtils.equalsNonNull(giftModel.index, packageModel.goods.get(i).index)) {
                    gridLine = packageModel.line;
                    gridRow = packageModel.row;
                    giftIndex = i;
                    break;
                }
            }
        }

        gridLine = gridLine > 0 ? gridLine : 2;
        gridRow = gridRow > 0 ? gridRow : 4;

        // Maps the gift's position to its cell on the visible page: with 2 lines by 4, position 10
        // is on page 1 at local index 2, which is column 2 of the first line.
        int page = giftIndex / (gridLine * gridRow);
        giftIndex = giftIndex - page * gridLine * gridRow;  // 获取当前Fragment内的Index
        int giftWidth = (AppInfo.screenWidth - DisplayUtil.dip2px(30f)) / gridRow;  // 由Fragment内的Index计算坐标
        // On a 1080 px screen at 3 px per dp, a cell is (1080 - 90) / 4 = 247 px wide, and column
        // 2 starts at 45 + 494 + 123 - 99 = 563 px.
        int startX = DisplayUtil.dip2px(15f) + (giftIndex % gridRow) * giftWidth + giftWidth / 2 - DisplayUtil.dip2px(33f);

        int[] scrLocation = new int[2];
        tabView.getLocationInWindow(scrLocation);
        int scrLocationY = scrLocation[1];
        // A tab position of 0 usually means it is not laid out yet, so the top edge is estimated
        // as 245 dp above the screen bottom.
        if (scrLocationY == 0) {
            scrLocationY = AppInfo.screenHeight - DisplayUtil.dip2px(245f);
        }
        int startY = scrLocationY + (giftIndex / gridRow) * giftWidth + DisplayUtil.dip2px(33f);

        int endX, endY;
        // Every flight ends at the horizontal center of the screen, 190 dp from the top; the event
        // carries the start point and the offset to that end.
        endX = AppInfo.screenWidth / 2;
        endY = DisplayUtil.dip2px(190f);

        LiveGiftAnimEvent event = new LiveGiftAnimEvent();
        event.picUrl = giftModel.pic;
        event.startX = startX;
        event.startY = startY;
        event.diffX = endX - startX;
        event.diffY = endY - startY;

        LiveEventBus.get("live_gift_anim").post(event);
    }

    @Override
    public BaseFragment createPackageFragment(LiveGiftPackageModel model) {
        BaseFragment fragment = super.createPackageFragment(model);
        // Records the backpack-show event only for the package whose index is "1".
        if (model != null && "1".equalsIgnoreCase(model.index)) {
            TrackUtils.trackLiveGiftBackpackShow();
        }
        return fragment;
    }

}
