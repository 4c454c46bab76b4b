/*
 * Takes the host from a tap on the start button to a running live. createRoom asks the server for
 * a room with the typed title and the chosen orientation, and stores the returned room and session
 * type in LiveDataManager. enterChatRoom then joins that room's chat. On success it hides this
 * view and calls onLiveStarted. Every failure on that path ends in onStartFailed, which records
 * the failed open and enables the button again, so the host can retry. bindFragment must come
 * before any click or back press, because those use the fragment unchecked; only onResume checks
 * it.
 */
package com.zenrinex.xiaogege.ui.live.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.listener.LiveChatEnterListener;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostFragment;

/**
 * 开播面板: covers the host's camera preview until the live starts. The host gives a title and the
 * screen orientation; "go live" creates the room, enters its chat room, then hides this view and
 * tells LiveHostFragment (onLiveStarted), whose player then publishes. While it is visible, no
 * live has begun.
 */
public class StartLiveView extends FrameLayout implements View.OnClickListener {
    /**
     * The session type of every live room the app enters.
     */
    private static final short LIVE_SESSION_TYPE = 4;

    /**
     * Set by bindFragment; gives the activity for rotating and finishing, and receives
     * onLiveStarted.
     */
    private LiveHostFragment fragment;
    private View contentLayout;
    private EditText titleView;
    private TextView orientationView;
    private TextView startButton;
    /**
     * Starts false (portrait); sent to the server as 1 for landscape and 0 for portrait, and
     * requested again in onResume.
     */
    private boolean landscape;

    public StartLiveView(Context context) {
        this(context, null);
    }

    public StartLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.live_start_view, this, true);
        contentLayout = findViewById(R.id.live_start_content);
        titleView = findViewById(R.id.live_start_title);
        orientationView = findViewById(R.id.live_start_orientation);
        startButton = findViewById(R.id.live_start_btn);
        orientationView.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    public void bindFragment(LiveHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_start_orientation) {
            landscape = !landscape;
            orientationView.setText(landscape ? R.string.live_start_landscape : R.string.live_start_portrait);
            applyOrientation();
        } else if (v.getId() == R.id.live_start_btn) {
            createRoom();
        }
    }

    private void applyOrientation() {
        fragment.getActivity().setRequestedOrientation(landscape ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void createRoom() {
        // Disabled at once so a second tap cannot create a second room while the request runs;
        // only onStartFailed enables it again, and on success the whole view is hidden instead.
        startButton.setEnabled(false);
        HttpUtils.createLiveRoom(new BluedUIHttpResponse<BluedEntityA<LiveRoomModel>>(fragment.getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveRoomModel> entity) {
                LiveRoomModel room = entity.getSingleData();
                if (room == null) {
                    onStartFailed();
                    return;
                }
                // The room and session type are stored before the chat room is entered, so they
                // are already set when onLiveStarted runs.
                LiveDataManager.getInstance().setRoomModel(room);
                LiveDataManager.getInstance().setSessionType(LIVE_SESSION_TYPE);
                enterChatRoom(room.room_id);
            }

            @Override
            public boolean onUIFailure(int errorCode, String message) {
                // Enables the button again before the base class handles the error, and returns
                // its result unchanged.
                onStartFailed();
                return super.onUIFailure(errorCode, message);
            }
        }, "0", String.valueOf(landscape ? 1 : 0), titleView.getText().toString().trim(), fragment.getFragmentActive());
    }

    private void enterChatRoom(final String roomId) {
        // Observation is switched on before entering and switched off again in onEnterFailed.
        NimOnlineStateEventManager.observeChatRoom(roomId, true);
        ChatManager.getInstance().enterLiveChat(LIVE_SESSION_TYPE, roomId, UserInfo.getInstance().getUid(), new LiveChatEnterListener() {
            @Override
            public void onEnterSuccess(short sessionType, String sessionId) {
                // The answer may arrive after the host has left the screen; then nothing is
                // tracked, published or shown, and the button stays disabled.
                if (!fragment.isActive()) {
                    return;
                }
                TrackUtils.trackLiveOpenClick(true);
                NimOnlineStateEventManager.publishLiveState(roomId, true);
                // Hidden before onLiveStarted, so onBackPressed returns false from then on.
                setVisibility(GONE);
                fragment.onLiveStarted();
            }

            @Override
            public void onEnterFailed(LiveEnterFailedReason reason, LiveRoomCloseModel closeModel) {
                NimOnlineStateEventManager.observeChatRoom(roomId, false);
                onStartFailed();
            }
        });
    }

    private void onStartFailed() {
        TrackUtils.trackLiveOpenClick(false);
        startButton.setEnabled(true);
    }

    /**
     * While the keyboard is up for the title, only the title stays; the rest comes back with the
     * keyboard's hiding.
     */
    public void onKeyboardStateChanged(int state) {
        // Any other state leaves the views as they are.
        if (state == -3) {
            orientationView.setVisibility(GONE);
            startButton.setVisibility(GONE);
        } else if (state == -2) {
            titleView.clearFocus();
            orientationView.setVisibility(VISIBLE);
            startButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Before the live, back leaves the screen (as the close button does then).
     */
    public boolean onBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        fragment.getActivity().finish();
        return true;
    }

    public void hideViews() {
        // INVISIBLE hides only the inner content and leaves this view VISIBLE, so onBackPressed
        // and onResume still treat the live as not begun.
        contentLayout.setVisibility(INVISIBLE);
    }

    public void showViews() {
        contentLayout.setVisibility(VISIBLE);
    }

    /**
     * Back on the screen before the live, the orientation the host picked is asked for again.
     */
    public void onResume() {
        // The fragment may be unbound or detached from its activity here, so both are checked
        // before the orientation is requested.
        if (getVisibility() == VISIBLE && fragment != null && fragment.getActivity() != null) {
            applyOrientation();
        }
    }
}
