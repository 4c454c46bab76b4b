/*
 * Shared base for user relation lists, either follows or fans, shown as recycler rows of
 * LiveAnchorModel. Subclasses supply requestPage, which sends the page request using a response
 * from createPageResponse, and bindItem, which draws the follow-state button. loadPage joins the
 * two. Tapping a row opens that user's profile, and its follow button goes through onFollowClick,
 * which asks before an unfollow, to sendFollowAction. Follow changes posted on the
 * attention_change_result bus update or remove the matching row in a copy of items and redisplay
 * the list. An event that arrives while the fragment is stopped also makes onStart reload the
 * list.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.ui.BaseRecyclerViewFragment;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.view.CommonAlertDialog;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表布局公用
 */
public abstract class BaseRelationListFragment extends BaseRecyclerViewFragment<LiveAnchorModel> {

    /**
     * The owner of the list, read from the user_id argument. Comparing it with the signed-in uid
     * decides whether a follow change may remove rows.
     */
    protected String userId;
    protected LoadOptions avatarLoadOptions;

    /**
     * 0: 关注列表
     * 1：粉丝列表
     */
    protected int listType = 0;

    /**
     * Holds at most one unfollow confirmation. onFollowClick dismisses any dialog still showing
     * before it makes a new one, and onDestroy dismisses it as well.
     */
    protected Dialog confirmDialog;

    /**
     * Set when a bus event arrives while the fragment is stopped. onStart then calls onLoadData.
     */
    private boolean pendingReload = false;
    /**
     * True from onStop until the next onStart.
     */
    private boolean paused = false;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        userId = args.getString("user_id");
    }

    /**
     * True when userId matches the signed-in user's uid. Only in that case can a follow change
     * remove a row.
     */
    protected boolean isSelfList() {
        return StringUtils.equalsNonNull(userId, UserInfo.getInstance().getUid());
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        // Reloads the whole list when the fragment becomes visible again, if a follow change
        // arrived while it was stopped.
        if (pendingReload) {
            onLoadData();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Observes with this fragment as the lifecycle owner, so events are delivered only while
        // the fragment's lifecycle allows it.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer<AttentionChangeEvent>() {
                    @Override
                    public void onChanged(@Nullable AttentionChangeEvent event) {
                        handleAttentionChange(event);
                    }

                    private void handleAttentionChange(@Nullable AttentionChangeEvent event) {
                        if (event == null) {
                            return;
                        }
                        // A stopped list marks itself for reload on any non-null event, even a
                        // failed one, because this runs before the result checks below.
                        if (paused) {
                            pendingReload = true;
                        }
                        // Only a successful change that carries a uid touches the rows.
                        if (event.result != OperationResult.SUCCESS || TextUtils.isEmpty(event.uid)) {
                            return;
                        }
                        // The copy is shallow, so the relation assignments below change the same
                        // model objects that items holds. Only a removal is confined to the copy
                        // until showData receives it.
                        List<LiveAnchorModel> tempItems = new ArrayList<>(items);
                        for (int i = 0; i < tempItems.size(); ++i) {
                            LiveAnchorModel model = tempItems.get(i);
                            if (StringUtils.equalsNonNull(model.uid, event.uid)) {
                                // On another user's list a matching row is never removed; only its
                                // relation code is updated.
                                if (isSelfList()) {
                                    if (listType == 0) { // 关注列表
                                        if (event.relation == UserConstants.RelationShip.Follow_Each_Other
                                                || event.relation == UserConstants.RelationShip.Follow_Him) {
                                            // 变成互相关注或已关注
                                            model.relation = event.relation.getValue();
                                        } else {
                                            // 取消关注，则把该条item移除列表
                                            tempItems.remove(i);
                                        }
                                    } else if (listType == 1) { // 粉丝列表
                                        // On the user's own fan list a row stays for a mutual or
                                        // Followed relation and is removed for any other.
                                        if (event.relation == UserConstants.RelationShip.Follow_Each_Other
                                                || event.relation == UserConstants.RelationShip.Followed) {
                                            model.relation = event.relation.getValue();
                                        } else {
                                            tempItems.remove(i);
                                        }
                                    }
                                } else {
                                    model.relation = event.relation.getValue();
                                }
                                // The loop stops at the first matching uid, so a removal can't
                                // make it skip an index. Any later duplicate row with the same uid
                                // keeps its old relation.
                                break;
                            }
                        }
                        // Runs even when no row matched. Passing true and the current hasMore
                        // redisplays the whole copy without changing the paging state.
                        showData(tempItems, true, hasMore);
                    }
                });

        // Both the placeholder and the failure image are the default head icon.
        avatarLoadOptions = new LoadOptions();
        avatarLoadOptions.defaultImageResId = R.drawable.icon_default_head;
        avatarLoadOptions.failImageResId = R.drawable.icon_default_head;
    }

    @Override
    public void initAdapter() {
        adapter = new CommonRecyclerAdapter(R.layout.item_attention_list) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                // The casts require the adapter to hold only LiveAnchorModel rows and to create
                // BaseRecyclerViewHolder holders.
                bindAdapterItem((BaseRecyclerViewHolder) helper, (LiveAnchorModel) item);
            }

            protected void bindAdapterItem(final BaseRecyclerViewHolder helper, final LiveAnchorModel model) {
                // head
                UserLevelHeaderView headView = helper.getView(R.id.item_attention_header_iv);
                CommonMethod.setHeaderLevelStyle(headView, model.level);
                headView.setHeadUrl(model.getAvatar());
                // live
                helper.setViewVisibility(R.id.item_attention_live_iv,
                        CommonMethod.isNonZeroString(model.room_id) ? View.VISIBLE : View.GONE);
                // is anchor
                helper.setViewVisibility(R.id.item_attention_is_anchor, model.is_anchor == 1 ? View.VISIBLE : View.GONE);
                // level badge
                TextView user_level = helper.getView(R.id.item_attention_user_level);
                CommonMethod.setLevelBadge(user_level, model.level);

                // bindItem runs after the shared fields are set and before the name width is
                // worked out.
                bindItem(helper, model);
                // width left for the name next to the shown icons and badges
                int nameMaxWidth = DisplayUtil.getScreenWidth()
                        - DisplayUtil.dip2px(105.0F)
                        - (model.is_anchor == 1 ? DisplayUtil.dip2px(29.0F) : 0) // 1:是，0:否
                        - (model.level > 0 ? DisplayUtil.dip2px(32.0F) : 0)
                        - (CommonMethod.isNonZeroString(model.room_id) ? DisplayUtil.dip2px(48.0F) : 0)
                        - DisplayUtil.dip2px(75.0F)
                        - DisplayUtil.dip2px(10.0F);

                // The name gets whatever width remains after fixed margins of 105, 75 and 10 dp,
                // plus 29 dp for the anchor tag, 32 dp for a positive level and 48 dp when room_id
                // is non-zero. For example, on a 1080 px screen at density 3 with all three extras
                // shown: 1080 − 315 − 87 − 96 − 144 − 225 − 30 = 183 px.
                TextView nameTV = helper.getView(R.id.item_attention_name_tv);
                TextPaint tp = nameTV.getPaint();
                // A name wider than the budget is pinned to exactly that width. Otherwise the min
                // and max widths are reset, so a recycled view doesn't keep the width set for an
                // earlier long name.
                if (!TextUtils.isEmpty(model.name) && (int) tp.measureText(model.name) > nameMaxWidth) {
                    nameTV.setWidth(nameMaxWidth);
                } else {
                    nameTV.setMinWidth(0);
                    nameTV.setMaxWidth(Integer.MAX_VALUE);
                }
                nameTV.setText(model.name);

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the profile for that row's uid.
                        UiRouterUtils.openProfile(BaseRelationListFragment.this.getContext(), model.uid);
                    }
                });

                // The state button acts on the same model that was captured for this bind.
                helper.setViewOnClickListener(R.id.item_attention_state_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFollowClick(model);
                    }
                });
            }
        };
    }

    /**
     * Called while each row is bound, after the avatar, badges and live icon are set. Subclasses
     * set the follow-state label and icon here.
     */
    protected abstract void bindItem(BaseRecyclerViewHolder helper, LiveAnchorModel item);

    /**
     * Refuses the user's own uid with a toast. A row that is already followed (mutual, or
     * following them) gets a confirmation dialog, and sendFollowAction runs only when OK is
     * pressed. Any other relation sends the follow request at once.
     */
    protected void onFollowClick(final LiveAnchorModel model) {
        if (StringUtils.equalsNonNull(model.uid, UserInfo.getInstance().getUid())) {
            ToastUtils.showToast(R.string.can_not_attention_self);
            return;
        }
        if (model.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()
                || model.relation == UserConstants.RelationShip.Follow_Him.getValue()) {
            String msg = getResources().getString(R.string.cancel_follow_hint);
            DialogInterface.OnClickListener onSubmitBtnListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendFollowAction(model);
                }
            };
            // Dismisses an earlier dialog that is still showing, so confirmDialog never holds a
            // dialog that is no longer tracked.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            confirmDialog = CommonAlertDialog.showDialog(getContext(), "", msg,
                    getResources().getString(R.string.common_ok), onSubmitBtnListener,
                    getResources().getString(R.string.common_cancel), null, null);
            confirmDialog.show();
        } else {
            sendFollowAction(model);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a confirmation that is still open, so it does not outlive the fragment.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Picks the action from the row's current relation. Followed rows (mutual or following them)
     * send 0 and all others send 1, with a null second argument to HttpUtils.addOrCancelAttention.
     * The row itself changes only in the attention_change_result observer.
     */
    protected void sendFollowAction(LiveAnchorModel model) {
        if (model.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()
                || model.relation == UserConstants.RelationShip.Follow_Him.getValue()) {
            HttpUtils.addOrCancelAttention(model.uid, null, 0);
        } else {
            HttpUtils.addOrCancelAttention(model.uid, null, 1);
        }
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    /**
     * Builds a response bound to getFragmentActive and stores pageNum through setData so that
     * handleResult can read it back. Page 1 calls showData with true, and later pages call it with
     * false. A null result, or a failure, calls showData(null, false, false).
     */
    protected BluedUIHttpResponse createPageResponse(int pageNum) {
        BluedUIHttpResponse<BluedEntityA<LiveAnchorModel>> response =
                new BluedUIHttpResponse<BluedEntityA<LiveAnchorModel>>(getFragmentActive()) {
                    @Override
                    public void onSuccess(BluedEntityA<LiveAnchorModel> bluedEntity) {
                        handleResult(bluedEntity);
                    }

                    protected void handleResult(BluedEntityA<LiveAnchorModel> result) {
                        // getData returns the pageNum stored by setData. The cast works only
                        // because an Integer was stored.
                        int pn = (int) getData();
                        LogUtils.log("recvPage: " + pn);
                        if (result != null) {
                            if (pn == 1) {
                                showData(result.data, true, result.hasMore());
                            } else {
                                showData(result.data, false, result.hasMore());
                            }
                        } else { // 网络请求无数据
                            showData(null, false, false);
                        }
                    }

                    @Override
                    public boolean onFailure(int code, String msg) {
                        // loadFailed is set before showData runs, so it is already true when the
                        // empty result is shown.
                        loadFailed = true;
                        showData(null, false, false);
                        // The superclass's failure handling still decides the return value.
                        return super.onFailure(code, msg);
                    }
                };
        response.setData(pageNum);
        return response;
    }

    @Override
    public void loadPage(int pageNum) {
        // A fresh response is made for each page, so every callback carries its own page number.
        BluedUIHttpResponse rsp = createPageResponse(pageNum);
        requestPage(rsp, pageNum);
    }

    /**
     * Subclasses send the request for pageNum and use rsp as its callback.
     */
    protected abstract void requestPage(BluedUIHttpResponse rsp, int pageNum);
}
