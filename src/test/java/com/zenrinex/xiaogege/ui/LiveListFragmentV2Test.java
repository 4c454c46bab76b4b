/*
 * Launches the app as the launcher does, follows FirstActivity on to MainActivity, then moves the
 * live tab's ViewPager to a page and inspects that page's LiveListFragmentV2: its items, its
 * adapter and its list view. Accounts, follows and rooms are created through AccountApi and
 * TestApp.storeUser, and the expected room ids are those that the server gives these accounts. The
 * local await idles the main looper in 20 ms steps so that network answers posted back reach the
 * fragments; page waits the same way for the fragment whose arguments match the requested page.
 */
package com.zenrinex.xiaogege.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.model.LiveListItemModel;
import com.zenrinex.xiaogege.model.LiveListMultiItemModel;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.ui.setting.ProfileFragment;
import com.zenrinex.xiaogege.ui.start.FirstActivity;
import com.zenrinex.xiaogege.ui.start.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.AccountApi;

/**
 * The home tab's live lists past the hot page's first load: the following page (ended rooms open
 * the profile, live ones the room), a category page with its recommendations, and the hot page's
 * next page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentV2Test {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void followPageOpensLiveRoomsAndProfilesOfEndedOnes() throws Exception {
        AccountApi.User me = TestApp.storeUser("13800007201");
        AccountApi.User onAir = AccountApi.createUser("+86-13900000010");
        AccountApi.User ended = AccountApi.createUser("+86-13900000024");
        // Following both accounts puts exactly these two on the follow page.
        AccountApi.follow(me.uid, onAir.uid, true);
        AccountApi.follow(me.uid, ended.uid, true);

        LiveListFragmentV2 follow = page(home(), 1);
        await(() -> !follow.items.isEmpty());
        // one row: the room on air first, then the ended one, which shows its mask
        assertEquals(1, follow.items.size());
        // Each item is a row of up to two cards: index 0 is the live room 20010 and index 1 the
        // ended room 20024.
        List<LiveListItemModel> cards = follow.items.get(0).getItemModels();
        assertEquals("20010", cards.get(0).room_id);
        assertEquals("20024", cards.get(1).room_id);
        // The row is built through the adapter, so it is bound without layout; the second card's
        // mask is visible and the first's is gone, marking the second as ended.
        View row = follow.adapter.getView(0, null, follow.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_live_finish_mask_layout_two).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_live_finish_mask_layout_one).getVisibility());

        // Tapping the ended card opens the profile fragment for its owner, with the uid passed as
        // a string.
        row.findViewById(R.id.item_live_list_layout_two).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileFragment.class.getName(), profile.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        assertEquals(String.valueOf(ended.uid), profile.getStringExtra("user_id"));

        // Tapping the live card starts LiveActivity with the room id as session_id.
        row.findViewById(R.id.item_live_list_layout_one).performClick();
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20010", room.getStringExtra("session_id"));
    }

    /** A user who follows no one: the following page says so over the recommended rooms. */
    @Test
    public void emptyFollowPageShowsRecommendations() throws Exception {
        TestApp.storeUser("13800007202");
        LiveListFragmentV2 follow = page(home(), 1);
        // More than one item means the header row plus at least one recommendation row.
        await(() -> follow.items.size() > 1);
        // Only the first item is a header row (itemType 1); every other item is a room row
        // (itemType 0).
        assertEquals(1, follow.items.get(0).itemType);
        for (int i = 1; i < follow.items.size(); i++) {
            assertEquals(0, follow.items.get(i).itemType);
        }
        View empty = follow.listView.findViewById(R.id.live_list_no_data_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(hasText(empty, app.getString(R.string.no_attention_live_user)));
    }

    /** Category 3 has seven rooms on air: three rows of two, then the title and two rows of other rooms. */
    @Test
    public void categoryPageListsItsRoomsThenRecommendations() throws Exception {
        TestApp.storeUser("13800007203");
        FragmentActivity home = home();
        ViewPager pager = home.findViewById(R.id.main_live_pager);
        // Category pages appear once the categories load; five pages are the two fixed ones plus
        // three categories, so position 4 is category 3.
        await(() -> pager.getAdapter().getCount() == 5);
        LiveListFragmentV2 cate = page(home, 4);
        // Six rows: three rows of category rooms, the recommendation title, then two rows of other
        // rooms.
        await(() -> cate.items.size() == 6);

        List<Integer> types = new ArrayList<>();
        Set<String> rooms = new HashSet<>();
        for (int i = 0; i < cate.items.size(); i++) {
            LiveListMultiItemModel row = cate.items.get(i);
            types.add(row.itemType);
            // Only the first three rows hold category rooms, and they are collected to check for
            // six distinct ids.
            if (i < 3) {
                for (LiveListItemModel item : row.getItemModels()) rooms.add(item.room_id);
            }
        }
        assertEquals(Arrays.asList(0, 0, 0, 1, 0, 0), types);
        assertEquals(6, rooms.size());
        // Six of the seven listed rooms must appear and none from outside the list; the test does
        // not fix which one is left out.
        assertTrue(new HashSet<>(Arrays.asList("20002", "20005", "20008", "20011", "20014", "20017", "20020")).containsAll(rooms));
    }

    /** The hot page's next page is appended without repeating a room; the last page says there is no more. */
    @Test
    public void hotPageLoadsTheNextPage() throws Exception {
        TestApp.storeUser("13800007204");
        LiveListFragmentV2 hot = page(home(), 0);
        // Waits for the first page of at least ten rows.
        await(() -> hot.items.size() >= 10);
        // the footer under the last row asks for the next page
        int count = hot.listView.getAdapter().getCount();
        // The footer is the adapter's last view, at index count - 1, after all the rows.
        hot.listView.getAdapter().getView(count - 1, null, hot.listView).performClick();
        await(() -> hot.items.size() > 10);
        Set<String> rooms = new HashSet<>();
        int cards = 0;
        for (LiveListMultiItemModel row : hot.items) {
            // Every row, including the appended ones, must hold two cards.
            assertEquals(2, row.getItemModels().size());
            for (LiveListItemModel item : row.getItemModels()) {
                rooms.add(item.room_id);
                cards++;
            }
        }
        // The count of distinct ids equals the count of cards only if no room repeats across
        // pages.
        assertEquals(cards, rooms.size());
        assertEquals(app.getString(R.string.common_nomore_data), ShadowToast.getTextOfLatestToast());
    }

    // --- helpers

    /** The home screen of a stored user, as the launcher opens it. */
    private FragmentActivity home() {
        // FirstActivity is built from the launch intent and the looper is idled for 2 seconds so
        // its delayed routing runs; the intent it starts is then used to build MainActivity.
        Robolectric.buildActivity(FirstActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Swipes the live tab's pager to the page and returns its list. */
    private static LiveListFragmentV2 page(FragmentActivity home, int position) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.main_live_pager);
        pager.setCurrentItem(position, false);
        final LiveListFragmentV2[] found = new LiveListFragmentV2[1];
        // The live pages are child fragments of the fragment tagged MainFragment.
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("MainFragment");
        await(() -> {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                // Positions 0 and 1 have live_type equal to the position; from position 2 on,
                // live_type stays 2 and cate_id is position minus 1, so position 4 needs live_type
                // 2 and cate_id 3; a non-null view means the page has been created.
                if (f instanceof LiveListFragmentV2 && f.getView() != null
                        && f.getArguments().getInt("live_type") == Math.min(position, 2)
                        && (position < 2 || f.getArguments().getInt("cate_id") == position - 1)) {
                    found[0] = (LiveListFragmentV2) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean hasText(View view, String text) {
        // Searches depth first for a TextView whose text equals the string; contentEquals compares
        // against any CharSequence, including styled text.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls of 20 ms, about four seconds; one last idle runs before the assertion so
        // a condition met during the final sleep is still seen.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
