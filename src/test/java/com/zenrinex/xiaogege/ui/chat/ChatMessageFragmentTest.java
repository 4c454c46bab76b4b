/*
 * Robolectric tests that drive the peer-to-peer chat screen against the AccountApi and ImRelay
 * servers. Each test logs the app's user in to the IM through ChatUsers.me and creates peers with
 * IM accounts. It opens ChatMessageFragment through UiRouterUtils, then inspects the fragment's
 * items and the rows its adapter draws. Peers act by sending through ImRelay, or by logging a
 * second client in at the relay and reading its history, so both ends of a conversation are
 * checked. Delivery is asynchronous, so results are waited for with TestApp.await. After each test
 * the IM is logged out, and the logout is allowed to be sent.
 */
package com.zenrinex.xiaogege.ui.chat;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.ui.photo.PhotoShowFragment;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.ui.setting.ProfileFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import server.AccountApi;
import server.ImRelay;

/** The P2P chat screen: opening it, its history, sending text and photos, resending, receiving with receipts, following. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ChatUsers.logout();
    }

    /**
     * Takes the host activity's first fragment as the chat; the cast throws if any other fragment
     * comes first.
     */
    private static ChatMessageFragment chat(Activity activity) {
        return (ChatMessageFragment) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * A throwaway FragmentActivity acts as the caller. The activity that the router started is
     * then built, and the looper settles so the first history load can land.
     */
    private static Activity openChat(AccountApi.User peer) {
        // As a session-list row opens it.
        UiRouterUtils.openChatMessage(org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get(), String.valueOf(peer.uid), peer.name, false);
        Activity activity = ChatUsers.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ChatUsers.settle();
        return activity;
    }

    /** Row i as the list draws it. */
    private static View row(ChatMessageFragment f, int i) {
        // Passing null instead of a recycled view inflates a fresh row each call, so it reflects
        // the item's current state, not whatever is on screen.
        return f.adapter.getView(i, null, f.listView);
    }

    /**
     * A hidden state view reads as "", so rows without a visible state compare equal to the empty
     * string.
     */
    private static String state(ChatMessageFragment f, int i) {
        TextView tv = row(f, i).findViewById(R.id.item_chat_msg_state_tv);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    private static String text(ChatMessageFragment f, int i) {
        return ((TextView) row(f, i).findViewById(R.id.item_chat_msg_content_tv)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first TopActionBar; it returns null when there
     * is none.
     */
    private static com.zenrinex.xiaogege.framework.view.TopActionBar topBar(View v) {
        if (v instanceof com.zenrinex.xiaogege.framework.view.TopActionBar) {
            return (com.zenrinex.xiaogege.framework.view.TopActionBar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.zenrinex.xiaogege.framework.view.TopActionBar bar = topBar(((android.view.ViewGroup) v).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /**
     * Fills the input and taps send, as a user would, without touching the keyboard.
     */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.chat_msg_edit)).setText(text);
        a.findViewById(R.id.chat_msg_send_btn).performClick();
    }

    @Test
    public void guestProfileMessageOpensChatWithTitleAndHistory() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770001");
        AccountApi.User lily = ChatUsers.peer("13900770002", "Lily", 8, 1);
        // The 2 ms pause keeps the three send times apart, so the history orders them as sent.
        for (String text : new String[]{"one", "two", "three"}) {
            ImRelay.sendAs(String.valueOf(lily.uid), String.valueOf(me.uid), text, null);
            Thread.sleep(2);
        }
        MsgService msgs = NIMClient.getService(MsgService.class);
        // Three unread messages prove all of them arrived before the chat opens, and they set up
        // the zero-unread check at the end.
        await(() -> msgs.getTotalUnreadCount() == 3);

        UiRouterUtils.openProfile(app, String.valueOf(lily.uid));
        Activity profile = ChatUsers.open(shadowOf(app).getNextStartedActivity());
        ProfileFragment profileFragment = (ProfileFragment) ((FragmentActivity) profile).getSupportFragmentManager().getFragments().get(0);
        // The guest message button is pressed only once the profile's private anchorModel, read by
        // reflection, shows Lily as a host.
        Field anchor = ProfileFragment.class.getDeclaredField("anchorModel");
        anchor.setAccessible(true);
        await(() -> {
            try {
                return ((com.zenrinex.xiaogege.model.UserInfoModel) anchor.get(profileFragment)).is_anchor == 1;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        profile.findViewById(R.id.profile_guest_message_layout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The router names the target fragment in an intent extra, which is how the test tells the
        // chat screen apart from other screens.
        assertEquals(ChatMessageFragment.class.getName(), ChatUsers.fragmentOf(open));
        Activity activity = ChatUsers.open(open);
        ChatMessageFragment f = chat(activity);
        await(() -> f.items.size() == 3);

        TextView title = topBar(activity.getWindow().getDecorView()).getTitleView();
        assertEquals("Lily", title.getText().toString());
        // Index 2 of the compound drawables is the right-hand one, where the title carries the
        // host icon because Lily's is_anchor is 1.
        assertNotNull("anchor icon", title.getCompoundDrawables()[2]);
        assertEquals("one", text(f, 0));
        assertEquals("three", text(f, 2));
        // Received rows show the sender's header.
        assertEquals(View.VISIBLE, row(f, 2).findViewById(R.id.item_chat_msg_header).getVisibility());
        // The open chat is the chatting account: nothing of it stays unread.
        assertEquals(0, msgs.getTotalUnreadCount());
    }

    @Test
    public void historyPagesOlderOnPullDownAndFallsBackToServerHistory() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770011");
        AccountApi.User ann = ChatUsers.peer("13900770012", "Ann", 3, 0);
        // 25 messages arrive, one more page than the first load shows.
        for (int i = 1; i <= 25; i++) {
            ImRelay.sendAs(String.valueOf(ann.uid), String.valueOf(me.uid), "m" + i, null);
            Thread.sleep(2);
        }
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 25);

        Activity activity = openChat(ann);
        ChatMessageFragment f = chat(activity);
        // The first load takes the newest 20 of the 25, so it runs from m6 to m25.
        await(() -> f.items.size() == 20);
        assertEquals("m6", text(f, 0));
        assertEquals("m25", text(f, 19));

        // The user scrolls to the top and pulls the list down: the five older ones come in front.
        ChatUsers.pullDown(f.listView, () -> f.items.size() == 25);
        // Pulling down prepends the 5 older ones, m1 to m5, which pushes m6 from index 0 to index
        // 5.
        assertEquals("m1", text(f, 0));
        assertEquals("m6", text(f, 5));

        // Messages this device never held (sent as me elsewhere) come from the server's history.
        AccountApi.User bob = ChatUsers.peer("13900770013", "Bob", 3, 0);
        // This message is sent as me from outside the app, so the device never stored it; it can
        // only show up through the server's history.
        ImRelay.sendAs(String.valueOf(me.uid), String.valueOf(bob.uid), "from my other phone", null);
        ChatMessageFragment g = chat(openChat(bob));
        await(() -> g.items.size() == 1);
        assertEquals(MsgDirectionEnum.Out, g.items.get(0).getMessage().getDirect());
        assertEquals("from my other phone", text(g, 0));
        // A message fetched from history shows as sent, not as still sending.
        assertEquals(app.getString(R.string.send_success), state(g, 0));
    }

    @Test
    public void typedTextShowsSendingThenSentAndReachesThePeer() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770021");
        AccountApi.User cat = ChatUsers.peer("13900770022", "Cat", 3, 0);
        Activity activity = openChat(cat);
        ChatMessageFragment f = chat(activity);

        // Whitespace alone is not sent, so no row is added.
        type(activity, "   ");
        assertEquals(0, f.items.size());

        // Surrounding spaces are trimmed before sending, so "  hi Cat " becomes "hi Cat".
        type(activity, "  hi Cat ");
        assertEquals(1, f.items.size());
        assertEquals("hi Cat", text(f, 0));
        // The row appears at once with the sending state, before the server answers, and the input
        // is cleared.
        assertEquals(app.getString(R.string.send_ing), state(f, 0));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_msg_edit)).getText().toString());
        await(() -> app.getString(R.string.send_success).equals(state(f, 0)));
        // The user's own outgoing rows hide the sender header.
        assertEquals(View.GONE, row(f, 0).findViewById(R.id.item_chat_msg_header).getVisibility());

        // Cat's own client, logged in at the relay, sees exactly one message from me with the
        // trimmed text.
        JsonArray catsHistory = ChatUsers.history(ChatUsers.client(cat), me);
        assertEquals(1, catsHistory.size());
        assertEquals("hi Cat", catsHistory.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(String.valueOf(me.uid), catsHistory.get(0).getAsJsonObject().get("from").getAsString());
    }

    /**
     * Writes a 60 by 40 green JPEG into the cache directory and returns its path, as a picture
     * picked from the album.
     */
    private static String photo(Application app) throws Exception {
        File file = new File(app.getCacheDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void albumPhotoIsSentAndOpensFullSize() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770031");
        AccountApi.User dan = ChatUsers.peer("13900770032", "Dan", 3, 0);
        Activity activity = openChat(dan);
        ChatMessageFragment f = chat(activity);
        ShadowActivity shadow = shadowOf(activity);
        // The album needs the storage permission of the manifest, which the system grants up to Android 12.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // The image button first opens a SelectListFragment chooser; its index 1 leads to the
        // album.
        activity.findViewById(R.id.chat_msg_send_img_btn).performClick();
        ShadowActivity.IntentForResult chooser = ChatUsers.started(shadow, SelectListFragment.class);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
        await(() -> true);
        // Earlier for-result starts are skipped; the last PhotoSelectFragment start is the album
        // page.
        ShadowActivity.IntentForResult album = ChatUsers.started(shadow, PhotoSelectFragment.class);

        PhotoInfoModel picked = new PhotoInfoModel();
        picked.mImagePath = photo(app);
        // Returning the picked photo sends it at once, adding one row in the sending state.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("photo_info", picked));
        assertEquals(1, f.items.size());
        await(() -> app.getString(R.string.send_success).equals(state(f, 0)));

        View image = row(f, 0).findViewById(R.id.item_chat_msg_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoShowFragment.class.getName(), ChatUsers.fragmentOf(show));
        assertEquals("file://" + picked.mImagePath, show.getStringArrayExtra("photo_datas")[0]);

        JsonArray dansHistory = ChatUsers.history(ChatUsers.client(dan), me);
        // The peer's history lists the photo with type 1.
        assertEquals(1, dansHistory.get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void cameraWritesThroughTheAppsProviderAndThePhotoIsSent() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770051");
        AccountApi.User dan = ChatUsers.peer("13900770052", "Dan", 3, 0);
        // Declaring a camera lets the chooser's camera choice start a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity activity = openChat(dan);
        ChatMessageFragment f = chat(activity);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.chat_msg_send_img_btn).performClick();
        // Index 0 of the chooser is the camera choice.
        shadow.receiveResult(ChatUsers.started(shadow, SelectListFragment.class).intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_index", 0));
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output uri is a content uri under the app's own FileProvider authority, not a raw
        // file path.
        assertEquals("com.zenrinex.xiaogege.fileprovider", output.getAuthority());

        // The camera app writes its picture through the uri it was given.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, because the picture already sits behind the output uri.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, f.items.size());
        await(() -> app.getString(R.string.send_success).equals(state(f, 0)));
        assertEquals(1, ChatUsers.history(ChatUsers.client(dan), me).get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void failedSendShowsRetryThatResendsTheSameRow() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770041");
        // Eve has an account but no IM account yet: the server refuses messages to her.
        AccountApi.User eve = AccountApi.createUser("13900770042");
        // Eve is created without imAccount, so she has no IM account and the send will fail.
        eve.name = "Eve";
        Activity activity = openChat(eve);
        ChatMessageFragment f = chat(activity);

        type(activity, "are you new");
        await(() -> app.getString(R.string.send_failed).equals(state(f, 0)));
        View retry = row(f, 0).findViewById(R.id.item_chat_msg_send_fail);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The uuid is kept so the retry can be shown to reuse the same message.
        String uuid = f.items.get(0).getMessage().getUuid();

        // Giving Eve an IM account now lets the resend succeed.
        ChatUsers.imAccount(eve);
        // Tapping retry resends the failed message in place, so the list still holds one row with
        // the original uuid.
        retry.performClick();
        await(() -> app.getString(R.string.send_success).equals(state(f, 0)));
        assertEquals(1, f.items.size());
        assertEquals(uuid, f.items.get(0).getMessage().getUuid());
        assertEquals(View.GONE, row(f, 0).findViewById(R.id.item_chat_msg_send_fail).getVisibility());
        // Eve's history holds one message: the failed attempt left nothing on the server.
        assertEquals(1, ChatUsers.history(ChatUsers.client(eve), me).size());
    }

    @Test
    public void incomingMessageShowsAndReadReceiptsGoBothWays() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770051");
        AccountApi.User fay = ChatUsers.peer("13900770052", "Fay", 3, 0);
        AccountApi.User gus = ChatUsers.peer("13900770053", "Gus", 3, 0);
        Activity activity = openChat(fay);
        ChatMessageFragment f = chat(activity);

        // A message from a third user arrives while Fay's chat is open.
        ImRelay.sendAs(String.valueOf(gus.uid), String.valueOf(me.uid), "not for this chat", null);
        ImRelay.sendAs(String.valueOf(fay.uid), String.valueOf(me.uid), "are you there", null);
        await(() -> f.items.size() == 1);
        // Only Fay's message appears in the chat, and the unread count is 1: Gus's stays unread,
        // while Fay's is read by the open chat.
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 1);
        assertEquals("are you there", text(f, 0));
        assertEquals(View.VISIBLE, row(f, 0).findViewById(R.id.item_chat_msg_header).getVisibility());

        // Shown, so read: Fay's phone sees her message as read.
        String fays = ChatUsers.client(fay);
        await(() -> {
            try {
                return ChatUsers.history(fays, me).get(0).getAsJsonObject().get("read").getAsBoolean();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        type(activity, "yes");
        await(() -> app.getString(R.string.send_success).equals(state(f, 1)));
        // A read receipt from Fay's client for my message at index 1, keyed by that message's
        // time.
        JsonObject receipt = new JsonObject();
        receipt.addProperty("sid", fays);
        receipt.addProperty("peer", String.valueOf(me.uid));
        receipt.addProperty("time", f.items.get(1).getMessage().getTime());
        ChatUsers.relay("/im/receipt", receipt);
        // The receipt turns my row's state from sent to read.
        await(() -> app.getString(R.string.msg_read).equals(state(f, 1)));
    }

    @Test
    public void followBarFollowsThePeerAndHides() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770061");
        AccountApi.User hal = ChatUsers.peer("13900770062", "Hal", 3, 0);
        Activity activity = openChat(hal);
        View bar = activity.findViewById(R.id.chat_msg_attention_layout);
        // The follow bar shows for a peer the user does not yet follow.
        await(() -> bar.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.chat_msg_attention_btn).performClick();
        await(() -> bar.getVisibility() == View.GONE);
        // The tap both hides the bar and records the follow on the account server.
        assertTrue(AccountApi.follows(me.uid, hal.uid));
    }

    @Test
    public void messagesOfOtherTypesListAmongTheTextOnes() throws Exception {
        AccountApi.User me = ChatUsers.me("13900770071");
        AccountApi.User jon = ChatUsers.peer("13900770072", "Jon", 3, 0);
        Activity activity = openChat(jon);
        ChatMessageFragment f = chat(activity);

        // Another client of Jon's sends a custom message between two texts.
        ImRelay.sendAs(String.valueOf(jon.uid), String.valueOf(me.uid), "before", null);
        Thread.sleep(2);
        // A custom message with empty text and a type 7 attachment sits between two texts, so the
        // list has to draw a row of another kind.
        ImRelay.sendAs(String.valueOf(jon.uid), String.valueOf(me.uid), "", "{\"type\":7,\"data\":{}}");
        Thread.sleep(2);
        ImRelay.sendAs(String.valueOf(jon.uid), String.valueOf(me.uid), "after", null);
        await(() -> f.items.size() == 3);
        // Repeated layout passes make the list draw all three rows, including the custom one, with
        // no crash.
        for (int i = 0; i < 3; i++) {
            f.listView.requestLayout();
            ChatUsers.settle();
        }
        type(activity, "got it");
        await(() -> app.getString(R.string.send_success).equals(state(f, 3)));
        f.listView.requestLayout();
        ChatUsers.settle();
        // Both the text after the custom message and a newly sent one still show in the list.
        assertTrue(TestApp.hasText(f.listView, "after"));
        assertTrue(TestApp.hasText(f.listView, "got it"));
    }
}
