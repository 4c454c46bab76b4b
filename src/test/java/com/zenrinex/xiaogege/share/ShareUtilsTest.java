/*
 * Opens the host's live finish page inside TerminalActivity for a stored user and room 20016, then
 * opens the share chooser twice. The first time, no installed app can take the share. The second
 * time, a resolvable target has been registered in the package manager shadow. openChooserAt taps
 * the share button, checks that the dialog lists four options, and binds the option at a position
 * by hand, so the test can click it without laying out the list.
 */
package com.zenrinex.xiaogege.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.utils.EncryptTool;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostFinishFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's "share my performance" on the live finish page: the four targets, and a target
 * handed the record's title, text and a link with the room id encrypted; an app that is not
 * installed gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void finishPageSharesTheRecordLinkToTheChosenApp() {
        // The assertions below expect the share title and text to be formatted with "tester".
        TestApp.storeUser("13800000321");
        LiveRoomModel room = new LiveRoomModel();
        room.room_id = "20016";
        // The room model and the close model carry the same id, 20016, which the share link
        // encrypts as lid.
        LiveDataManager.getInstance().setRoomModel(room);
        LiveRoomCloseModel close = new LiveRoomCloseModel();
        close.room_id = "20016";
        Bundle args = new Bundle();
        args.putSerializable("close_model", close);
        Activity finish = Robolectric.buildActivity(TerminalActivity.class,
                new TerminalActivity.WrapIntent(app, LiveHostFinishFragment.class, args, TerminalActivity.class)).setup().get();
        // Runs work that the fragment posted during setup before the button is tapped.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // No QQ here: the chooser closes and nothing is sent.
        RecyclerView.ViewHolder qq = openChooserAt(finish, 2);
        // Position 2 is identified by its label before it is clicked.
        assertEquals(app.getString(R.string.share_qq), ((TextView) qq.itemView.findViewById(R.id.tv_text)).getText().toString());
        qq.itemView.findViewById(R.id.ll_main).performClick();
        // Tapping a target that no app resolves closes the dialog and starts no activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With QQ installed, it gets the record's title and text and the record link.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq");
        // Registering a ResolveInfo for an ACTION_SEND text/plain intent aimed at the package
        // makes the shadow package manager report that target as installed.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.tencent.mobileqq";
        target.activityInfo.name = "com.tencent.mobileqq.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        // A fresh chooser is opened because the first one was dismissed.
        openChooserAt(finish, 2).itemView.findViewById(R.id.ll_main).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals(app.getString(R.string.live_share_performance_title, "tester"), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the description, a newline, and then the record-share URL whose lid is
        // EncryptTool.encrypt of the room id.
        assertEquals(app.getString(R.string.live_share_performance_des, "tester") + "\n"
                + "http://webapp-test.live-app.example/recordshare?lid=" + EncryptTool.encrypt("20016"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the finish page's share button; returns the chooser's option at this position, bound. */
    private static RecyclerView.ViewHolder openChooserAt(Activity finish, int position) {
        finish.findViewById(R.id.anchor_share_btn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The RecyclerView is the first child of the dialog's content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding the holder directly yields a bound item for the position whether or
        // not the list has laid out its children.
        RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(item, position);
        return item;
    }
}
