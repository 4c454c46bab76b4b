/*
 * Drives the PK panel a live viewer sees: its visibility, a countdown label, two score bars sized
 * by ratio, and win, lose or draw badges. Start, update and end chat messages and a one-off info
 * snapshot set pkState and the shared models, and each onTick call steps the active countdown
 * once. pkState moves from 0 (hidden) to 1 (pre-start delay), 2 (fight countdown) and 3
 * (punishment countdown), and returns to 0 when the punishment time runs out. bindView must be
 * called before any handler, since every handler touches the bound views.
 */
package com.zenrinex.xiaogege.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LivePkInfoModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKEndModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKStartModel;
import com.zenrinex.xiaogege.model.chat.CustomLivePKUpdateModel;
import com.zenrinex.xiaogege.model.chat.LivePkRecord;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.fragment.BaseLiveFragment;
import com.zenrinex.xiaogege.ui.live.view.LivePKBubbleLayout;

import java.util.List;

public class LiveGustPkManager {
    private View rootView;
    private View pkLayout;
    private TextView timeText;
    private View anchorRecordLayout;
    private TextView anchorRecordText;
    private View otherAnchorRecordLayout;
    private TextView otherAnchorRecordText;
    private ImageView anchorResultImage;
    private ImageView otherResultImage;
    private LivePKBubbleLayout enemyBubble;
    private View otherRegion;
    public BaseLiveFragment fragment;
    /**
     * 0 means hidden; 1 counts down startModel.delay, 2 counts down startModel.countdown, and 3
     * counts down punishCountdown. LiveDataManager's connected flag mirrors pkState > 0.
     */
    private int pkState = 0;
    /**
     * The three models are reset and reused in place, never replaced.
     */
    private final CustomLivePKStartModel startModel = new CustomLivePKStartModel();
    private final LivePkRecord anchorRecord = new LivePkRecord();
    private final LivePkRecord otherRecord = new LivePkRecord();
    private int tick;
    private int punishCountdown;

    public LiveGustPkManager(BaseLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void bindView(View rootView) {
        this.rootView = rootView;
        pkLayout = this.rootView.findViewById(R.id.live_guest_pk_layout_id);
        pkLayout.setVisibility(View.GONE);
        timeText = this.rootView.findViewById(R.id.live_guest_pk_time_tv);
        anchorRecordLayout = this.rootView.findViewById(R.id.live_guest_pk_anchor_record_layout);
        anchorRecordText = this.rootView.findViewById(R.id.live_guest_pk_anchor_record_tv);
        otherAnchorRecordLayout = this.rootView.findViewById(R.id.live_guest_pk_other_anchor_record_layout);
        enemyBubble = this.rootView.findViewById(R.id.live_guest_pk_enemy_bubble);
        otherAnchorRecordText = this.rootView.findViewById(R.id.live_guest_pk_other_anchor_record_tv);
        anchorResultImage = this.rootView.findViewById(R.id.live_guest_pk_result_anchor);
        otherResultImage = this.rootView.findViewById(R.id.live_guest_pk_result_other_anchor);
        otherRegion = this.rootView.findViewById(R.id.live_guest_pk_other_region);
        otherRegion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For a mirror anchor with a known uid, a tap on the opponent side opens that
                // user's card; otherwise it calls fragment.onLiveStop(), as the own side does.
                if (startModel.is_mirror_anchor == 1 && !TextUtils.isEmpty(startModel.uid)) {
                    UiRouterUtils.openUserCard(fragment, startModel.uid);
                } else {
                    fragment.onLiveStop();
                }
            }
        });
        this.rootView.findViewById(R.id.live_guest_pk_anchor_region).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LiveGustPkManager.this.fragment.onLiveStop();
            }
        });
    }

    public void handlePkInfo(LivePkInfoModel info) {
        if (info == null) {
            return;
        }
        // The models are cleared first so no uid or score from an earlier PK remains.
        resetModels();
        startModel.uid = info.uid;
        startModel.name = info.name;
        startModel.is_mirror_anchor = info.is_mirror_anchor;
        startModel.avatar = info.avatar;
        // Status 4 restores the punishment phase, status 2 restores the delay or fight phase
        // depending on whether delay is positive, and status 0 hides the panel; any other status
        // keeps the current pkState after the reset.
        if (info.status == 4) {
            pkState = 3;
            punishCountdown = info.countdown;
            pkLayout.setVisibility(View.VISIBLE);
            // The snapshot is turned into an end model so it shares the badge and score logic of
            // handlePkEnd; passing false lets the records set the opponent uid.
            CustomLivePKEndModel endModel = new CustomLivePKEndModel();
            endModel.type = info.type;
            endModel.winner = info.winner;
            endModel.countdown = info.countdown;
            endModel.records = info.records;
            applyEndModel(endModel, false);
            // With a countdown of 0 or less this call already resets to the hidden state, so the
            // connected flag below is set false.
            updatePunishTime();
            refreshScoreBar();
            LogUtils.log("endModel: " + endModel.toString());
        } else if (info.status == 2) {
            startModel.countdown = info.countdown;
            startModel.delay = info.delay;
            if (startModel.delay > 0) {
                pkState = 1;
                timeText.setText(formatTime(startModel.delay));
            } else {
                pkState = 2;
                timeText.setText(formatTime(startModel.countdown));
            }
            pkLayout.setVisibility(View.VISIBLE);
            fillScores(info.records);
            refreshScoreBar();
        } else if (info.status == 0) {
            resetToOrigin();
        }
        LiveDataManager.getInstance().setConnected(pkState > 0);
        LogUtils.log("startModel: " + startModel.toString());
        LogUtils.log("pkState: " + pkState);
    }

    private void resetToOrigin() {
        LogUtils.log("resetOriginState");
        pkState = 0;
        timeText.setText("00:00");
        resetModels();
        pkLayout.setVisibility(View.GONE);
        fragment.onPortrait();
        otherResultImage.setVisibility(View.GONE);
        anchorResultImage.setVisibility(View.GONE);
    }

    public void onTick(int tick) {
        this.tick = tick;
        switch (pkState) {
            case 0:
                break;
            case 1:
                // When delay reaches 0 the state moves to 2 without counting countdown down on
                // that tick. A delay of 3 shows 00:02, then 00:01, then 00:00.
                startModel.delay--;
                if (startModel.delay > 0) {
                    timeText.setText(formatTime(startModel.delay));
                } else {
                    pkState = 2;
                    timeText.setText("00:00");
                }
                break;
            case 2:
                // The fight countdown stops at 00:00 and stays in state 2; only an end message or
                // a snapshot moves on to the punishment phase.
                startModel.countdown--;
                if (startModel.countdown > 0) {
                    timeText.setText(formatTime(startModel.countdown));
                } else {
                    timeText.setText("00:00");
                }
                break;
            case 3:
                punishCountdown--;
                updatePunishTime();
                break;
        }
        LiveDataManager.getInstance().setConnected(pkState > 0);
    }

    /**
     * When the punishment time is used up the panel resets, which also returns the fragment to
     * portrait.
     */
    private void updatePunishTime() {
        LogUtils.log("pkPublishTime: " + punishCountdown);
        if (punishCountdown > 0) {
            timeText.setText(fragment.getString(R.string.live_pk_punish_time) + formatTime(punishCountdown));
        } else {
            resetToOrigin();
        }
    }

    /**
     * Pads each part to two digits and clamps negatives to zero: 125 gives 02:05, -4 gives 00:00,
     * and 6000 gives 100:00.
     */
    private String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int minutes = seconds / 60;
        int remainingSeconds = seconds - minutes * 60;
        return (minutes > 9 ? String.valueOf(minutes) : "0" + minutes) + ":"
                + (remainingSeconds > 9 ? String.valueOf(remainingSeconds) : "0" + remainingSeconds);
    }

    private void resetModels() {
        startModel.reset();
        anchorRecord.reset();
        otherRecord.reset();
    }

    public void handlePkStart(ChattingModel message) {
        if (message == null || message.getMsgExtra() == null) {
            return;
        }
        resetModels();
        CustomLivePKStartModel custom = (CustomLivePKStartModel) message.getMsgExtra();
        LogUtils.log(custom.toString());
        startModel.copyModel(custom);
        // A start always enters the delay phase, even with a delay of 0; the next tick then moves
        // it to state 2.
        pkState = 1;
        showPkLayout();
        timeText.setText(formatTime(startModel.delay));
        fillScores(startModel.records);
        refreshScoreBar();
        otherResultImage.setVisibility(View.GONE);
        anchorResultImage.setVisibility(View.GONE);
    }

    /**
     * A record goes to the own-anchor side when its uid matches the room user's uid and to the
     * opponent otherwise; with several non-matching records the last one wins.
     */
    private void fillScores(List<LivePkRecord> records) {
        if (records != null) {
            for (LivePkRecord record : records) {
                if (isSelfUid(record.uid)) {
                    anchorRecord.score = record.score;
                } else {
                    otherRecord.score = record.score;
                }
            }
        }
    }

    public void handlePkUpdate(ChattingModel message) {
        if (message == null || message.getMsgExtra() == null) {
            return;
        }
        CustomLivePKUpdateModel custom = (CustomLivePKUpdateModel) message.getMsgExtra();
        LogUtils.log(custom.toString());
        // An update that arrives while the panel is hidden opens it, and only in that case is the
        // opponent uid taken from the update.
        boolean wasIdle = false;
        if (pkState == 0) {
            resetModels();
            showPkLayout();
            wasIdle = true;
        }
        pkState = 2;
        if (isSelfUid(custom.uid)) {
            // The bar stores custom.total, while the opponent's bubble shows custom.score.
            anchorRecord.score = custom.total;
        } else {
            otherRecord.score = custom.total;
            if (wasIdle) {
                startModel.uid = custom.uid;
            }
            enemyBubble.showScoreBubble(custom.score);
        }
        refreshScoreBar();
    }

    public void handlePkEnd(ChattingModel message) {
        if (message == null || message.getMsgExtra() == null) {
            return;
        }
        CustomLivePKEndModel custom = (CustomLivePKEndModel) message.getMsgExtra();
        LogUtils.log(custom.toString());
        // An end that arrives while the panel is hidden still opens it and shows the result.
        boolean wasActive = true;
        if (pkState == 0) {
            resetModels();
            showPkLayout();
            wasActive = false;
        }
        pkState = 3;
        applyEndModel(custom, wasActive);
    }

    // The opponent uid is only taken from the records when no start message was seen
    private void applyEndModel(CustomLivePKEndModel custom, boolean wasActive) {
        punishCountdown = custom.countdown;
        timeText.setText(formatTime(punishCountdown));
        anchorResultImage.setVisibility(View.VISIBLE);
        otherResultImage.setVisibility(View.VISIBLE);
        // A winner of "0" is a draw. A winner matching the room user gives the own side the
        // victory badge; any other value gives it the defeat badge.
        if ("0".equalsIgnoreCase(custom.winner)) {
            anchorResultImage.setImageResource(R.drawable.pk_result_draw);
            otherResultImage.setImageResource(R.drawable.pk_result_draw);
        } else if (isSelfUid(custom.winner)) {
            anchorResultImage.setImageResource(R.drawable.pk_result_victory);
            otherResultImage.setImageResource(R.drawable.pk_result_fail);
        } else {
            anchorResultImage.setImageResource(R.drawable.pk_result_fail);
            otherResultImage.setImageResource(R.drawable.pk_result_victory);
        }

        if (custom.records != null) {
            for (LivePkRecord record : custom.records) {
                if (isSelfUid(record.uid)) {
                    anchorRecord.score = record.score;
                } else {
                    otherRecord.score = record.score;
                    if (!wasActive) {
                        startModel.uid = record.uid;
                    }
                }
            }
            // The bars are redrawn only when records are present; with none, the earlier scores
            // stay.
            refreshScoreBar();
        }
    }

    private void showPkLayout() {
        fragment.onLiveStart();
        pkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Compares against the uid of the user LiveDataManager holds for the room; whichever record
     * matches it is the own-anchor side.
     */
    private boolean isSelfUid(String uid) {
        return StringUtils.equalsNonNull(uid, LiveDataManager.getInstance().getUser().uid);
    }

    /**
     * Each side gets at least 45dp, and the rest of the width is split by score plus one, which
     * avoids dividing by zero at 0:0. With 1000px in total and a 135px minimum, 730px are shared:
     * 0:0 gives 500 and 500, while 9:29 gives 10/40 of 730 = 182 plus 135, so 317 and 683.
     */
    private void refreshScoreBar() {
        int totalWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(34.0F);
        int minWidth = DisplayUtil.dip2px(45.0F);
        int anchorScore = anchorRecord.score + 1;
        int remaining = totalWidth - minWidth * 2;
        int anchorWidth = (int) ((float) remaining * anchorScore / (anchorScore + (otherRecord.score + 1))) + minWidth;

        LinearLayout.LayoutParams anchorParams = (LinearLayout.LayoutParams) anchorRecordLayout.getLayoutParams();
        anchorParams.width = anchorWidth;
        anchorRecordLayout.setLayoutParams(anchorParams);

        LinearLayout.LayoutParams otherParams = (LinearLayout.LayoutParams) otherAnchorRecordLayout.getLayoutParams();
        // The other side takes the exact remainder, so rounding never leaves a gap between the
        // bars.
        otherParams.width = totalWidth - anchorWidth;
        otherAnchorRecordLayout.setLayoutParams(otherParams);

        anchorRecordText.setText(String.valueOf(anchorRecord.score));
        otherAnchorRecordText.setText(String.valueOf(otherRecord.score));
    }
}
