/*
 * Launches FirstActivity as the system would and follows each activity it starts. It checks the
 * first-launch consent notice, the storage permission request and the album afterwards, a stored
 * user's route to MainActivity's home tabs, and how push and jump extras are carried into
 * MainActivity to open a web page or a live room. Every test reads started intents from the
 * application shadow in order, and asserts null after the expected one to show nothing else was
 * started. The main looper is idled after each step because the activities post their work to it.
 */
package com.zenrinex.xiaogege.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.Pages;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragmentTest;
import com.zenrinex.xiaogege.model.LiveListMultiItemModel;
import com.zenrinex.xiaogege.ui.LiveListFragmentV2;
import com.zenrinex.xiaogege.ui.MainFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.ui.login.LoginFragment;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.AccountApi;

/**
 * Each way through the launcher activity: first launch (notice, permissions, login), a stored
 * user's launch to the home tabs with the hot list from the stand-in server, push and jump extras.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAsksConsentThenOpensLoginOnce() {
        // The package's launcher intent, so FirstActivity is entered the way the home screen would
        // enter it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        // Runs everything posted to the main looper within the next two seconds, so start-up steps
        // scheduled for later have happened before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Permissions are held, yet nothing goes on before the notice is confirmed.
        assertEquals(View.VISIBLE, first.findViewById(R.id.login_authority_layout_id).getVisibility());
        assertTrue(TestApp.hasText(first.getWindow().getDecorView(), app.getString(R.string.login_authority_content)));
        // An empty queue shows that neither login nor home was started while the notice is
        // showing.
        assertNull(shadowOf(app).getNextStartedActivity());

        first.findViewById(R.id.login_authority_confirm_btn).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The one intent started hosts the login page in TerminalActivity; the null after it shows
        // the confirm did not open login twice.
        assertFragment(shadowOf(app).getNextStartedActivity(), LoginFragment.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(first.isFinishing());
        // Confirming clears the stored flag, so the notice is not shown again on a later launch.
        assertFalse(SharePreferenceUtils.isLoginAuthorityShow());
    }

    @Test
    public void consentAsksForStorageAndOnceGrantedTheAlbumListsThePhotos() {
        // The device's storage permission, a runtime one, not yet held.
        PermissionInfo storage = new PermissionInfo();
        storage.name = Manifest.permission.READ_EXTERNAL_STORAGE;
        // A dangerous protection level makes it a runtime permission, so once it is denied below,
        // the activity has to request it rather than treat it as held.
        storage.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(storage);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the fake media provider under the "media" authority, which the album reads its
        // photos from; the count of 3 awaited below depends on what it returns.
        Robolectric.setupContentProvider(PhotoSelectFragmentTest.FakeMediaStore.class, "media");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        first.findViewById(R.id.login_authority_confirm_btn).performClick();
        // The confirm tap requests exactly the storage permission; its request code and permission
        // array are reused below to answer the request.
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not deliver a permission result on its own, so the grant is recorded
        // first and the callback is then called by hand, as the system would after the user allows
        // it.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFragment(shadowOf(app).getNextStartedActivity(), LoginFragment.class);

        // The album, as the router opens it for the chat.
        Bundle args = new Bundle();
        args.putInt("photo_select_from", 0);
        args.putBoolean("photo_select_single", true);
        FragmentActivity album = Pages.page(new TerminalActivity.WrapIntent(app, PhotoSelectFragment.class, args, TerminalActivity.class));
        GridView grid = album.findViewById(R.id.photo_select_gird_view);
        // The grid's adapter can arrive after the page is built, so await polls until it exists
        // and holds three items.
        TestApp.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertFalse(album.isFinishing());
    }

    @Test
    public void storedUserReachesHomeTabsWithHotListFromServer() {
        TestApp.storeUser("13800000001");
        // With a stored user, the launch goes straight to the home page, with no notice or login
        // in between.
        Robolectric.buildActivity(FirstActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertFragment(main, MainFragment.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Robolectric only records the start, so MainActivity is built from that recorded intent
        // to run the home tabs.
        FragmentActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        MainFragment mainFragment = (MainFragment) home.getSupportFragmentManager().findFragmentByTag("MainFragment");
        LiveListFragmentV2 hot = null;
        // Polls for up to ten seconds of real time, idling the main looper 100 ms per round and
        // sleeping between rounds, so work finishing on other threads can post its results back.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
                // live_type 0 picks the hot tab among the home's list fragments; while its items
                // are empty, its data has not arrived yet.
                if (f instanceof LiveListFragmentV2 && f.getArguments().getInt("live_type") == 0 && !((LiveListFragmentV2) f).items.isEmpty()) {
                    hot = (LiveListFragmentV2) f;
                }
            }
            if (hot != null) {
                break;
            }
            sleep();
        }
        assertNotNull("hot list filled", hot);
        LiveListMultiItemModel row = hot.items.get(0);
        // The first row's first user must be found in AccountApi's user table by uid, which ties
        // the row to that server's data.
        assertNotNull(AccountApi.USERS.get(Long.parseLong(row.getItemModels().get(0).user.uid)));
    }

    @Test
    public void pushAndJumpExtrasReachMainActivity() {
        TestApp.storeUser("13800000001");
        Intent push = new Intent(app, FirstActivity.class);
        // A push tap's extras: click_type 2, with the URL in click_param0, must end in the web
        // page opening that URL.
        push.putExtra("is_push", true);
        push.putExtra("session_id", "push-1");
        push.putExtra("click_type", 2);
        push.putExtra("click_param0", "http://webapp-test.live-app.example/user-terms");
        Robolectric.buildActivity(FirstActivity.class, push).setup();
        // FirstActivity forwards to MainActivity without the looper being idled.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // MainActivity acts on the forwarded extras once its looper runs, starting the web page
        // with the same URL under web_url.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertFragment(web, WebViewShowInfoFragment.class);
        assertEquals("http://webapp-test.live-app.example/user-terms", web.getStringExtra("web_url"));

        Intent jump = new Intent(app, FirstActivity.class);
        // A jump given only by jump_action "live_room" and room_id must reach LiveActivity with
        // that room id as its session_id extra.
        jump.putExtra("jump_action", "live_room");
        jump.putExtra("room_id", "20001");
        Robolectric.buildActivity(FirstActivity.class, jump).setup();
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("20001", live.getStringExtra("session_id"));
    }

    @Test
    public void handledPushDoesNotOpenAgainOnALaterResult() {
        TestApp.storeUser("13800000001");
        Intent push = new Intent(app, FirstActivity.class);
        push.putExtra("is_push", true);
        push.putExtra("session_id", "push-1");
        push.putExtra("click_type", 2);
        push.putExtra("click_param0", "http://webapp-test.live-app.example/user-terms");
        Robolectric.buildActivity(FirstActivity.class, push).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFragment(shadowOf(app).getNextStartedActivity(), WebViewShowInfoFragment.class);

        // A later activity result, here request code 1001 with no data, must not replay the push
        // already handled, so nothing is started.
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Checks that an intent asks TerminalActivity to host the given fragment, by comparing its
     * fragment class-name extra; it is package-private, so other tests in this package can call
     * it.
     */
    static void assertFragment(Intent intent, Class<?> fragment) {
        assertNotNull(intent);
        assertEquals(fragment.getName(), intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
    }

    private static void sleep() {
        try {
            // A short real-time pause between polls lets other threads progress; an interrupt is
            // rethrown unchecked, which fails the test.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
