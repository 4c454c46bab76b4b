/*
 * Shows a live room's chat feed in a ListView stacked from the bottom, backed by the message list
 * that LiveDataManager holds. Messages arrive on the LiveEventBus key "live_receive_msg" and are
 * filtered by dispatchMessage. addMessage appends them to the shared list, trims it and refreshes
 * the adapter, and the adapter picks a layout by msgType and sends each row to one bind method.
 * Touch and scroll listeners keep isAtBottom and isAutoScroll up to date, and these decide whether
 * a new message jumps the list to the end and how many messages are kept. Other bus events hide
 * the list while a pop card is shown, or update the follow-reminder rows after a follow change
 * succeeds.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.LiveMsgContentMethod;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.framework.view.listview.MultiItemTypeSupport;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveMsgBonusExtra;
import com.zenrinex.xiaogege.model.LiveMsgGiftMsgExtra;
import com.zenrinex.xiaogege.model.chat.CustomMuteMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomUnMuteMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomUserJoinMsgModel;
import com.zenrinex.xiaogege.model.MsgType;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.observer.LivePlayingEventObserver;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.RichTextUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveMsgFragment extends SimpleFragment {

    private ListView listView;
    private CommonAdapter adapter;
    /**
     * Written only when scrolling goes idle; true when the last visible row is the last item. It
     * starts true, so the first messages scroll into view before any scroll has happened.
     */
    private boolean isAtBottom = true;
    /**
     * Created in onInitListener and used only to post or cancel the delayed bottomRunnable.
     */
    private Handler handler;
    /**
     * Set to false while a finger is down or moving on the list, and set back to true by
     * bottomRunnable 5000 ms after the finger lifts. While it is true, new messages scroll to the
     * end even if the user has scrolled away.
     */
    private boolean isAutoScroll = true;

    @Override
    public void onInitView() {
        super.onInitView();
        listView = rootView.findViewById(R.id.live_msg_content_lv);
        listView.setStackFromBottom(true);//聊天栏底端对齐
        listView.setDividerHeight(AppMethods.dip2px(3));// 消息间距3dp
        // The adapter must exist before setAdapter; initAdapter builds it over the shared message
        // list.
        initAdapter();
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        // The adapter wraps the same list object that getMsgList returns; addMessage,
        // updateFollowState and the reminder click change that list in place and hand it back
        // through setData.
        adapter = new CommonAdapter<ChattingModel>(LiveDataManager.getInstance().getMsgList(), new MultiItemTypeSupport<ChattingModel>() {

            @Override
            public int getViewTypeCount() {
                // getItemViewType returns msgType directly, so every msgType in use must lie
                // between 0 and this count minus one, which ListView requires for its view
                // recycling.
                return MsgType.MAX_MSG_TYPE_COUNT;//目前只有25种消息
            }

            @Override
            public int getLayoutId(int position, ChattingModel msgModel) {
                // A null entry is given the plain text layout.
                if(msgModel == null){
                    return R.layout.item_live_msg_content_text;
                }
                if (msgModel.msgType == MsgType.MT_TEXT) {
                    return R.layout.item_live_msg_content_text;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_ENTER) {
                    return R.layout.item_live_msg_content_normal_entrance;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_GIFT) {
                    return R.layout.item_live_msg_content_gift1;
                } else if (msgModel.msgType == MsgType.MT_OBTAIN_GIFT) {
                    return R.layout.item_live_msg_content_get_gift;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_FOLLOW_IN_ROOM
                        || msgModel.msgType == MsgType.MT_LIVECHAT_SHARED_IN_ROOM
                        || msgModel.msgType == MsgType.MT_LIVECHAT_LIKE_IN_ROOM) {
                    return R.layout.item_live_msg_content_share;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_ATTENTION_REMIND) {
                    return R.layout.item_live_msg_content_attention;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_TALK_REMIND) {
                    return R.layout.item_live_msg_content_chat;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_RICH_LEVEL) {
                    return R.layout.item_live_msg_content_level;
                } else if (msgModel.msgType == MsgType.MT_LIVECHAT_SETTING_MANAGER
                        || msgModel.msgType == MsgType.MT_LIVECHAT_REMOVE_MANAGER
                        || msgModel.msgType == MsgType.MT_LIVECHAT_BANNED
                        || msgModel.msgType == MsgType.MT_LIVECHAT_REMOVE_BAN) {
                    return R.layout.item_live_msg_content_normal_entrance;
                } else {
                    // Any type not matched above falls back to the text layout.
                    return R.layout.item_live_msg_content_text;
                }
            }

            @Override
            public int getItemViewType(int position, ChattingModel msgModel) {
                // Because the view type is the msgType, a recycled row is only ever reused for a
                // message of the same type, even when two types share a layout.
                return msgModel.msgType;
            }
        }) {
            @Override
            public void convert(ViewHolder holder, ChattingModel msg,  int position) {
                // Every row layout is looked up through this root view, and the bind methods below
                // search for their children under it. Types with no branch below are shown as
                // inflated, without binding.
                View itemView = holder.getView(R.id.live_msg_content_root);
                // Follow and share rows go through bindTextMsg (content plus nickname), while
                // MT_TEXT rows go through bindShareMsg, which adds the clickable talker name and
                // the level background and badge.
                if (msg.msgType == MsgType.MT_LIVECHAT_FOLLOW_IN_ROOM || msg.msgType == MsgType.MT_LIVECHAT_SHARED_IN_ROOM) {
                    bindTextMsg(msg, itemView);
                }else if (msg.msgType == MsgType.MT_TEXT) {
                    bindShareMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_ENTER) {
                    bindUserJoinMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_OBTAIN_GIFT) {
                    bindBonusMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_GIFT) {
                    bindGiftMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_ATTENTION_REMIND) {
                    bindAttentionRemindMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_TALK_REMIND) {
                    bindLivePlayingMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_RICH_LEVEL) {
                    bindChatCongratsMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_SETTING_MANAGER) {
                    bindSetManagerMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_REMOVE_MANAGER) {
                    bindRemoveManagerMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_BANNED) {
                    bindMuteMsg(msg, itemView);
                } else if (msg.msgType == MsgType.MT_LIVECHAT_REMOVE_BAN) {
                    bindUnMuteMsg(msg, itemView);
                } else if(msg.msgType == MsgType.MT_LIVECHAT_LIKE_IN_ROOM){
                    bindLikeMsg(msg, itemView);
                }
            }
        };
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        // Created here because it is first needed by the touch listener registered just below.
        handler = new Handler();
        listView.setOnScrollListener(new MyOnScrollListener());
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down or move stops auto-scroll and cancels any pending resume; up or cancel
                // schedules the resume after 5000 ms. Returning false lets the ListView still
                // handle the gesture and scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        isAutoScroll = false;
                        handler.removeCallbacks(bottomRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // For example, if the finger lifts at time t, messages that arrive before
                        // t+5 s only jump to the end if isAtBottom was true at the last idle
                        // scroll state.
                        handler.postDelayed(bottomRunnable, 5*1000);
                        break;
                }
                return false;
            }
        });

        // Observers registered with the fragment as lifecycle owner follow the fragment's
        // lifecycle, so these callbacks need no manual removal.
        LiveEventBus
                .get("live_pop_card_show", PopCardShowEvent.class)
                .observe(this, new Observer<PopCardShowEvent>() {
                    @Override
                    public void onChanged(@Nullable PopCardShowEvent event) {
                        if (event == null) {
                            return;
                        }
                        // INVISIBLE hides the list but keeps its layout space while the pop card
                        // shows; setListVisibility may still turn either value into GONE.
                        if (event.isShow) {
                            setListVisibility(View.INVISIBLE);
                        } else {
                            setListVisibility(View.VISIBLE);
                        }
                    }
                });

        LiveEventBus
                .get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer<AttentionChangeEvent>() {
                    @Override
                    public void onChanged(@Nullable AttentionChangeEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Only successful changes that carry a uid are handled, and a change is
                        // ignored unless its uid matches the uid of the room's user.
                        if (event.result == OperationResult.SUCCESS && !TextUtils.isEmpty(event.uid)) {
                            if (!StringUtils.equalsNonNull(event.uid, LiveDataManager.getInstance().getUser().uid)) {
                                return;
                            }
                            // Follow_Him and Follow_Each_Other count as followed; any other
                            // relation clears the followed flag on the reminder row.
                            if (UserConstants.RelationShip.Follow_Him == event.relation || UserConstants.RelationShip.Follow_Each_Other == event.relation) {
                                updateFollowState(true);
                            } else {
                                updateFollowState(false);
                            }
                        }
                    }
                });

        LiveEventBus
                .get("live_receive_msg", ChattingModel.class)
                .observe(this, new Observer<ChattingModel>() {
                    @Override
                    public void onChanged(@Nullable ChattingModel msgModel) {
                        if (msgModel == null) {
                            return;
                        }
                        LogUtils.log("LIVE_RECEIVE_MESSAGE in " + getSimpleName() + ", msgType:" + msgModel.msgType);
                        // Filtering by message type happens in dispatchMessage, so every non-null
                        // message is logged here even if it is then dropped.
                        dispatchMessage(msgModel);
                    }
                });
    }

    //当前页只处理几种消息类型
    public void dispatchMessage(ChattingModel msg) {
        // Ten message types are always shown. The attention and talk reminders are shown only when
        // their fromId equals the logged-in user's uid. All other types, including the manager
        // set/remove types, are dropped here and never reach the list.
        if (msg == null) {
            return;
        }
        if(msg.msgType == MsgType.MT_TEXT  || msg.msgType == MsgType.MT_LIVECHAT_RICH_LEVEL
                || msg.msgType == MsgType.MT_LIVECHAT_GIFT || msg.msgType == MsgType.MT_OBTAIN_GIFT
                || msg.msgType == MsgType.MT_LIVECHAT_ENTER || msg.msgType == MsgType.MT_LIVECHAT_LIKE_IN_ROOM
                || msg.msgType == MsgType.MT_LIVECHAT_FOLLOW_IN_ROOM || msg.msgType == MsgType.MT_LIVECHAT_SHARED_IN_ROOM
                || msg.msgType == MsgType.MT_LIVECHAT_BANNED || msg.msgType == MsgType.MT_LIVECHAT_REMOVE_BAN){
            addMessage(msg);
        }else if((msg.msgType == MsgType.MT_LIVECHAT_ATTENTION_REMIND) || (msg.msgType == MsgType.MT_LIVECHAT_TALK_REMIND)){
            if(StringUtils.equalsNonNull(msg.fromId, UserInfo.getInstance().getUid())){
                addMessage(msg);
            }
        }
    }

    public void setListVisibility(int visibility) {
        // While LiveFloatManager reports a float showing, the list is GONE whatever is asked. For
        // example, closing a pop card then passes VISIBLE, yet the list stays GONE.
        int realVisibility = LiveFloatManager.getInstance().isFloatShowing() ? View.GONE : visibility;
        listView.setVisibility(realVisibility);
    }

    public void addMessage(ChattingModel msg) {
        // The message is appended before trimming, so the cap counts it.
        LiveDataManager.getInstance().addMsg(msg);
        // When following the newest messages, the list is capped at 100; when the user is reading
        // history, it may grow to 1000 so rows do not vanish under them.
        if(isAtBottom || isAutoScroll){
            if (LiveDataManager.getInstance().getMsgList().size() > 100) {
                // The loop count is fixed at the start as size minus cap, and each pass removes
                // index 0, the oldest. With 105 entries, five removals leave the newest 100.
                for (int i = LiveDataManager.getInstance().getMsgList().size() - 100; i > 0; i--) {
                    LiveDataManager.getInstance().getMsgList().remove(0);
                }
            }
            adapter.setData(LiveDataManager.getInstance().getMsgList());
            // Selecting the position equal to the list size moves the view to the newest row.
            listView.setSelection(LiveDataManager.getInstance().getMsgList().size());
        }else{
            if (LiveDataManager.getInstance().getMsgList().size() > 1000) {
                for (int i = LiveDataManager.getInstance().getMsgList().size() - 1000; i > 0; i--) {
                    LiveDataManager.getInstance().getMsgList().remove(0);
                }
            }
            // No selection call here, so the user's scroll position is kept.
            adapter.setData(LiveDataManager.getInstance().getMsgList());
        }
    }

    private void bindLikeMsg(ChattingModel msg, View itemView) {
        // The like text is written into the model itself, which lives in the shared list, and is
        // then shown by bindTalkerText.
        msg.msgContent = getString(R.string.live_send_a_like);
        bindTalkerText(msg, itemView);
    }

    private void bindMuteMsg(ChattingModel msg, View itemView) {
        TextView nickNameTxtV = (TextView) itemView.findViewById(R.id.live_msg_content_text);
        String operatorUid = String.valueOf(msg.fromId);
        String operatorName = msg.fromNickName;
        // If the extra is not a CustomMuteMsgModel (null included), nothing is set on the row. A
        // mute event without a user is skipped as well.
        if (msg.getMsgExtra() instanceof CustomMuteMsgModel) {
            CustomMuteMsgModel mutMsg = (CustomMuteMsgModel) msg.getMsgExtra();
            if (mutMsg == null || mutMsg.user == null) {
                return;
            }
            String mutedUid = mutMsg.user.uid;
            String mutedName = mutMsg.user.name;
            // Both names become at-text from name plus uid. The format string takes the operator
            // first and the muted user second, and the result is copied into a spannable for the
            // row and rendered as rich text.
            String name1 = RichTextUtils.buildAtText(operatorName, operatorUid);
            String name2 = RichTextUtils.buildAtText(mutedName, mutedUid);
            SpannableStringBuilder spanStringWithTalk = LiveMsgContentMethod.copyAsSpannable(nickNameTxtV, msg, String.format(getString(R.string.live_forbade_to_speak), name1, name2));
            nickNameTxtV.setText(LiveMsgContentMethod.renderRichText(this, nickNameTxtV, spanStringWithTalk));
        }
    }

    private void bindUnMuteMsg(ChattingModel msg, View itemView) {
        TextView nickNameTxtV = (TextView) itemView.findViewById(R.id.live_msg_content_text);
        String operatorUid = String.valueOf(msg.fromId);
        String operatorName = msg.fromNickName;
        if (msg.getMsgExtra() instanceof CustomUnMuteMsgModel) {
            CustomUnMuteMsgModel msgExtra = (CustomUnMuteMsgModel) msg.getMsgExtra();
            if (msgExtra == null || msgExtra.user == null) {
                return;
            }
            String mutedUid = msgExtra.user.uid;
            String mutedName = msgExtra.user.name;
            // Same construction as bindMuteMsg, using the released-to-speak string.
            String name1 = RichTextUtils.buildAtText(operatorName, operatorUid);
            String name2 = RichTextUtils.buildAtText(mutedName, mutedUid);
            SpannableStringBuilder spanStringWithTalk = LiveMsgContentMethod.copyAsSpannable(nickNameTxtV, msg, String.format(getString(R.string.live_released_to_speak), name1, name2));
            LogUtils.logValues("spannableString = " , spanStringWithTalk);
            CharSequence charSequence = LiveMsgContentMethod.renderRichText(this, nickNameTxtV, spanStringWithTalk);
            LogUtils.log("charSequence = " + charSequence);
            nickNameTxtV.setText(charSequence);
        }
    }

    private void bindRemoveManagerMsg(ChattingModel msg, View itemView) {
        TextView nickNameTxtV = (TextView) itemView.findViewById(R.id.live_msg_content_text);
        String operatorUid = String.valueOf(msg.fromId);
        String operatorName = msg.fromNickName;
        String name1 = RichTextUtils.buildAtText(operatorName, operatorUid);
        // The format string takes only the operator's at-text; the row is drawn in a fixed
        // highlight color.
        String strWith = String.format(getString(R.string.live_removed_your_manager), name1);
        nickNameTxtV.setTextColor(Color.parseColor("#ffd452"));
        nickNameTxtV.setText(LiveMsgContentMethod.renderText(this, nickNameTxtV, strWith));
    }

    private void bindSetManagerMsg(ChattingModel msg, View itemView) {
        TextView nickNameTxtV = (TextView) itemView.findViewById(R.id.live_msg_content_text);
        String operatorUid = String.valueOf(msg.fromId);
        String operatorName = msg.fromNickName;
        String name = RichTextUtils.buildAtText(operatorName, operatorUid);
        // Mirrors bindRemoveManagerMsg with the became-manager string.
        String strWith = String.format(getString(R.string.live_on_being_manager), name);
        nickNameTxtV.setTextColor(Color.parseColor("#ffd452"));
        nickNameTxtV.setText(LiveMsgContentMethod.renderText(this, nickNameTxtV, strWith));
    }

    private void bindChatCongratsMsg(ChattingModel msg, View itemView) {
        TextView nickNameTxtV = (TextView) itemView.findViewById(R.id.live_msg_content_text);
        String levelTxt = getString(R.string.live_chat_congratulations);
        String congratsUserId = String.valueOf(msg.fromId);
        String congratsNickName = msg.fromNickName;
        String name = RichTextUtils.buildAtText(congratsNickName, congratsUserId);
        // The congratulations text comes first, followed by the at-text of the sender. Clicking
        // anywhere on the row opens the sender's user card.
        nickNameTxtV.setText(LiveMsgContentMethod.renderText(this ,nickNameTxtV, levelTxt + name));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiRouterUtils.openUserCard(LiveMsgFragment.this, msg.fromId);
            }
        });
    }

    private void bindLivePlayingMsg(ChattingModel msg, View itemView) {
        // No text is bound for this reminder, so the row shows its layout's own content. Tapping
        // it only notifies LivePlayingEventObserver that play has started.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayingEventObserver.getInstance().notifyPlayStarted();
            }
        });
    }

    private void bindAttentionRemindMsg(ChattingModel msg, View itemView) {
        LogUtils.log("setAttentionRemind");
        // The enabled state mirrors liveChatListFollowed, which updateFollowState sets once a
        // follow succeeds.
        if (msg.liveChatListFollowed) {
            itemView.setEnabled(false);
        } else {
            itemView.setEnabled(true);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled at once so a second tap cannot send another request. The
                // follow request is sent with action 1 for the room's user, and the reminder is
                // removed from the shared list and the adapter refreshed without waiting for the
                // response.
                v.setEnabled(false);
                HttpUtils.addOrCancelAttention(LiveDataManager.getInstance().getUser().uid, LiveDataManager.getInstance().getRoomId(), 1);

                LiveDataManager.getInstance().getMsgList().remove(msg);
                adapter.setData(LiveDataManager.getInstance().getMsgList());
            }
        });
    }

    public void updateFollowState(boolean isFollow) {
        // Only the first attention-reminder row found is updated, because of the break. setData
        // then re-binds the rows so bindAttentionRemindMsg applies the new enabled state.
        for (int i = 0; i < LiveDataManager.getInstance().getMsgList().size(); i++) {
            ChattingModel msgModel = LiveDataManager.getInstance().getMsgList().get(i);
            if (msgModel.msgType == MsgType.MT_LIVECHAT_ATTENTION_REMIND) {
                msgModel.liveChatListFollowed = isFollow;
                break;
            }
        }
        adapter.setData(LiveDataManager.getInstance().getMsgList());
    }

    private void bindTextMsg(ChattingModel msg, View rootView) {
        TextView nickNameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_text);
        //文本小消息
        if (!TextUtils.isEmpty(msg.msgContent)) {
            nickNameTxtV.setText(msg.msgContent);
        }
        bindNickname(msg, rootView);
    }

    private void bindShareMsg(ChattingModel msg, View rootView) {
        TextView nickNameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_text);
        //文本小消息
        if (!TextUtils.isEmpty(msg.msgContent)) {
            nickNameTxtV.setText(msg.msgContent);
        }
        // bindTalkerText calls setText on the same text view, so the content set just above is
        // replaced by the clickable-name text.
        bindTalkerText(msg, rootView);
        bindUserLevel(msg, rootView);
    }

    private void bindUserJoinMsg(ChattingModel msg, View rootView) {
        TextView nickNameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_text);
        //用户进入消息
        if (!TextUtils.isEmpty(msg.msgContent)) {
            nickNameTxtV.setText(msg.msgContent);
        } else if (msg.getMsgExtra() != null && msg.getMsgExtra() instanceof CustomUserJoinMsgModel) {
            CustomUserJoinMsgModel userJoinModel = (CustomUserJoinMsgModel) msg.getMsgExtra();
            if (userJoinModel.user != null) {
                nickNameTxtV.setText(userJoinModel.user.name + AppInfo.getAppContext().getString(R.string.live_coming));
            }
        }
        bindTalkerText(msg, rootView);
    }

    private void bindUserLevel(ChattingModel msg, View rootView) {
        //设置等级框
        int userLevel = msg.userLevel;
        // Level bands: below 25 uses the default background, 25 to 39 uses bg_25, 40 to 54 uses
        // bg_40, and 55 or more uses the default again. For example, level 30 gets bg_25 and level
        // 60 the default.
        if (userLevel < 25) {
            rootView.setBackgroundResource(R.drawable.shape_round_live_msg_item_bg);
        } else if (userLevel < 40) {
            rootView.setBackgroundResource(R.drawable.shape_round_live_msg_item_bg_25);
        } else if (userLevel < 55) {
            rootView.setBackgroundResource(R.drawable.shape_round_live_msg_item_bg_40);
        } else {
            rootView.setBackgroundResource(R.drawable.shape_round_live_msg_item_bg);
        }
        TextView tvUserLevel = (TextView) rootView.findViewById(R.id.item_live_msg_content_user_level);
        // The badge view exists only in some layouts, so it is set only when found.
        if (tvUserLevel != null) {
            CommonMethod.setLevelBadge(tvUserLevel, msg.userLevel);
        }
    }

    private void bindGiftMsg(ChattingModel msg, View rootView) {
        // bindNicknameAndMaxEms reads hit_batch from the same extra to size the nickname.
        bindNicknameAndMaxEms(msg, rootView);
        String giftImg = null;
        int batchTimes = 0;
        int onceNum = 0;
        // With no gift extra, giftImg stays null, and both batchTimes and onceNum stay 0, so the
        // count view is hidden.
        if (msg.getMsgExtra() instanceof LiveMsgGiftMsgExtra) {
            LiveMsgGiftMsgExtra giftMsg = (LiveMsgGiftMsgExtra) msg.getMsgExtra();
            if (giftMsg != null) {
                giftImg = giftMsg.gift_pic_url;
                batchTimes = giftMsg.hit_batch;
                //单次送几个
                onceNum = giftMsg.hit_count;
            }
        }
        bindUserLevel(msg, rootView);
        AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.msg_img_gift);
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = (R.drawable.live_msg_gift_default_bg);
        options.animationEnabled = false;
        // Gift image is requested at 50 dp square without a fade animation, with a default
        // background resource.
        options.setSize(AppMethods.dip2px(50), AppMethods.dip2px(50));
        imgView.loadImage(giftImg, options, null);

        TextView giftNumTxtV = (TextView) rootView.findViewById(R.id.live_msg_git_count);
        //hit_batch为1时显示乘号跟个数
        if (batchTimes == 1) {
            giftNumTxtV.setVisibility(View.VISIBLE);
            giftNumTxtV.setText("X" + onceNum);
        } else {
            giftNumTxtV.setVisibility(View.GONE);
        }
    }

    private void bindBonusMsg(ChattingModel msg, View rootView) {
        // Defaults used when the extra is missing or not a bonus: no name, so no click listener,
        // and a count of 0.
        String giftImg = "";
        String talkerName = "";
        String uid = "";
        int giftBonusNum = 0;
        if (msg.getMsgExtra() != null && msg.getMsgExtra() instanceof LiveMsgBonusExtra) {
            LiveMsgBonusExtra bonus = (LiveMsgBonusExtra) msg.getMsgExtra();
            long bonusId = bonus.id;
            giftBonusNum = bonus.count;
            giftImg = bonus.image;
            if (bonus.profile != null) {
                talkerName = bonus.profile.name;
                uid = bonus.profile.uid;
            }
        }
        TextView nicknameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_nickname);
        //获取者姓名
        if (!TextUtils.isEmpty(talkerName)) {
            nicknameTxtV.setText(talkerName);
            final String talkerUid = uid;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiRouterUtils.openUserCard(LiveMsgFragment.this, talkerUid);
                }
            });
        }
        //展示礼物图片icon
        AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.live_msg_content_get_icon);
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = (R.drawable.live_msg_gift_default_bg);
        options.animationEnabled = false;
        // The icon is requested at 16 dp square, with the same default resource as gift rows.
        options.setSize(AppMethods.dip2px(16), AppMethods.dip2px(16));
        imgView.loadImage(giftImg, options, null);
        //礼物个数
        TextView numTextView = (TextView) rootView.findViewById(R.id.live_msg_content_get_num);
        // Appending "" turns the count into a String; TextView.setText(int) would treat the number
        // as a resource id.
        numTextView.setText(giftBonusNum + "");
    }

    private void bindTalkerText(ChattingModel msg, View rootNode) {
        TextView talkerTxtV = (TextView) rootNode.findViewById(R.id.live_msg_content_text);
        // The name span and the whole row both open the sender's user card; the row listener is
        // only set when a nickname is present.
        CharSequence spanStringWithTalk = LiveMsgContentMethod.buildClickableName(talkerTxtV, msg, new LiveMsgContentMethod.ClickMsgTalkerListener() {
            @Override
            public void onTalkerClick() {
                UiRouterUtils.openUserCard(LiveMsgFragment.this, msg.fromId);
            }
        });
        talkerTxtV.setText(spanStringWithTalk);
        if (!TextUtils.isEmpty(msg.fromNickName)) {
            rootNode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiRouterUtils.openUserCard(LiveMsgFragment.this, msg.fromId);
                }
            });
        }
    }

    //设置昵称及点击跳转
    private void bindNickname(ChattingModel msg, View rootView) {
        TextView nicknameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_nickname);
        // With an empty nickname, neither the nickname text nor the row click is set.
        if (!TextUtils.isEmpty(msg.fromNickName)) {
            nicknameTxtV.setText(msg.fromNickName);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiRouterUtils.openUserCard(LiveMsgFragment.this, msg.fromId);
                }
            });
        }
    }

    //设置昵称，并按hit_batch限制昵称宽度
    private void bindNicknameAndMaxEms(ChattingModel msg, View rootView) {
        TextView nicknameTxtV = (TextView) rootView.findViewById(R.id.live_msg_content_nickname);
        if (!TextUtils.isEmpty(msg.fromNickName)) {
            nicknameTxtV.setText(msg.fromNickName);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiRouterUtils.openUserCard(LiveMsgFragment.this, msg.fromId);
                }
            });
        }
        // The extra is read the same way as in bindGiftMsg, so both agree on hit_batch.
        int batchTimes = 0;//默认为0
        if (msg.getMsgExtra() instanceof LiveMsgGiftMsgExtra) {
            LiveMsgGiftMsgExtra giftMsg = (LiveMsgGiftMsgExtra) msg.getMsgExtra();
            if (giftMsg != null) {
                batchTimes = giftMsg.hit_batch;
            }
        }
        // When the gift row shows its X count (hit_batch 1), the nickname is limited to 4 ems;
        // otherwise to 7.
        if (batchTimes == 1) {
            nicknameTxtV.setMaxEms(4);
        } else {
            nicknameTxtV.setMaxEms(7);
        }
    }

    /**
     * One shared instance, so removeCallbacks in the touch listener cancels exactly the resume
     * that was posted earlier.
     */
    private RunnableBottom bottomRunnable = new RunnableBottom();
    class RunnableBottom implements Runnable {
        @Override
        public void run() {
            // Lets addMessage scroll to the end again even if the list is not at the bottom.
            isAutoScroll = true;
        }
    }

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // isAtBottom changes only when scrolling stops; during a drag or fling it keeps its
            // value from the last idle state.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }
            }
        }
    }

    @Override
    public int onSetRootViewId() {
        // The layout must contain live_msg_content_lv, which onInitView looks up.
        return R.layout.fragment_live_msg;
    }
}
