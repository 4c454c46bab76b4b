/*
 * Drives the host application page against server-side records kept in AccountApi, AnchorApi and
 * UploadApi. The first test registers a certification video and a bank card for the user and picks
 * three ID photos through the page's two-step menus. It submits, then checks that the server marks
 * the user as anchor and that a reopened page and the cached profile agree. The second test
 * submits directly through HttpUtils with nothing attached. It checks that the reopened page shows
 * the server's rejection reason and keeps the confirm button disabled.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.Pages.started;
import static com.zenrinex.xiaogege.Pages.startedForResult;
import static com.zenrinex.xiaogege.Pages.text;
import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.net.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.AccountApi;
import server.AnchorApi;
import server.UploadApi;

/** The application to become a host, reviewed at once by the stand-in server, as the apply page shows it. */
@RunWith(RobolectricTestRunner.class)
public class LiveApplyFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationWithVideoCardAndPhotosIsApproved() throws Exception {
        AccountApi.User me = TestApp.storeUser("13800011201");
        // Records a certification video for this uid, so the server treats the video as already
        // uploaded.
        UploadApi.CERTIFICATIONS.put(me.uid, "http://upload-test.live-app.example/file/users/" + me.uid + "/video");
        // Registers a bank card for the user; without it the application would lack its card.
        AnchorApi.CARDS.put(me.uid, new String[]{"tester", "6222020000001234"});
        // The album picker needs storage read permission, granted up front so no permission prompt
        // interrupts the flow.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = applyPage();
        File photo = File.createTempFile("idcard", ".png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            // A few bytes are enough: the picker result needs only a real file path.
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        PhotoInfoModel picked = new PhotoInfoModel();
        picked.mImagePath = photo.getPath();
        // each ID photo from the album
        for (int id : new int[]{R.id.live_apply_id_card_front_img, R.id.live_apply_id_card_back_img, R.id.live_apply_id_card_hand_img}) {
            page.findViewById(id).performClick();
            // Each ID image first opens a source menu, answered with index 1, and then the photo
            // picker.
            shadowOf(page).receiveResult(startedForResult(page, LiveAuthIdSelectListFragment.class), Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
            // The picker returns the temp file as the chosen photo for that slot.
            shadowOf(page).receiveResult(startedForResult(page, PhotoSelectFragment.class), Activity.RESULT_OK, new Intent().putExtra("photo_info", picked));
        }
        // The confirm button enables only once all three photos are set.
        await(() -> page.findViewById(R.id.live_apply_confirm_btn).isEnabled());
        page.findViewById(R.id.live_apply_confirm_btn).performClick();
        // me.is_anchor is the server's own record, set when the application is approved.
        await(() -> me.is_anchor == 1);

        // the next status read: approved, and the profile the app keeps says host
        Activity again = applyPage();
        // A fresh page reads the status again and labels the button as already authenticated.
        await(() -> app.getString(R.string.Live_applyHost_beAuthenticated).equals(text(again, R.id.live_apply_confirm_btn)));
        assertFalse(again.findViewById(R.id.live_apply_confirm_btn).isEnabled());
        // The profile cached in UserInfo is also updated to anchor.
        await(() -> UserInfo.getInstance().getUserInfoModel().is_anchor == 1);
    }

    @Test
    public void applicationWithSomethingMissingIsRejectedSayingWhat() {
        AccountApi.User me = TestApp.storeUser("13800011202");
        AnchorApi.CARDS.put(me.uid, new String[]{"tester", "6222020000001234"});
        // sent as a client that skips the page's checks would: no video, no photos
        boolean[] answered = new boolean[1];
        // A null request host is passed; onUIFinish raises the flag once the request ends,
        // whatever its outcome.
        HttpUtils.applyAnchor(new BluedUIHttpResponse((IRequestHost) null) {
            @Override
            public void onUIFinish() {
                answered[0] = true;
            }
        }, "", "", "", null);
        await(() -> answered[0]);

        Activity page = applyPage();
        await(() -> page.findViewById(R.id.live_apply_fail_reason).isShown());
        // The server lists each missing item in its rejection reason, and the page shows it
        // unchanged.
        assertEquals("Missing: verification video, ID photo (front), ID photo (backend), ID photo (hand)", text(page, R.id.live_apply_fail_reason));
        assertEquals(app.getString(R.string.Live_apply_notice_apply_fail), text(page, R.id.live_apply_notice_title));
        assertFalse(page.findViewById(R.id.live_apply_confirm_btn).isEnabled());
        // A rejected application leaves the server record not anchor.
        assertEquals(0, me.is_anchor);
    }

    private Activity applyPage() {
        // TerminalActivity hosts the page. started(...) selects the intent just issued, and
        // testApp.open builds an activity from it.
        TerminalActivity.startFragment(app, LiveApplyFragment.class, null);
        return testApp.open(TerminalActivity.class, started(LiveApplyFragment.class));
    }
}
