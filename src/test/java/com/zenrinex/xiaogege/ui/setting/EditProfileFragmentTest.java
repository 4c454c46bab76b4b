/*
 * Edits the own profile through the real edit page. Each editor is reached by the click a user
 * makes, found with Pages.startedForResult, and its finished result is fed back into the edit
 * page. Robolectric does not route results between pages itself, so answer or onActivityResult
 * relays them. Each save is checked on the server's user from TestApp.storeUser, and on the edit
 * page's labels. The cases cover nickname limits, gender, signature, birthday, the area search
 * down to a city, and avatar upload, including the large view and the anchor warning.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static com.zenrinex.xiaogege.Pages.confirm;
import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static com.zenrinex.xiaogege.Pages.startedForResult;
import static com.zenrinex.xiaogege.Pages.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrinex.xiaogege.Pages;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.ui.dialog.SelectDateFragment;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.ui.photo.PhotoShowFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AccountApi;

/** Editing the own profile field by field, each editor opened from the edit page as the user taps it. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The edit page as the own profile's edit button opens it (UiRouterUtils.openEditProfile). */
    private FragmentActivity editPage() {
        // No arguments; the page reads everything from the stored UserInfo.
        return page(new TerminalActivity.WrapIntent(app, EditProfileFragment.class, null, TerminalActivity.class));
    }

    /** Hands the editor's answer back to the edit page. */
    private static void answer(FragmentActivity edit, Intent editor, Activity page) {
        // Copies the editor's result code and data onto the edit page's request, then idles so the
        // page refreshes its labels.
        shadowOf(edit).receiveResult(editor, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nickNameGenderAndSignatureAreSavedOnTheServer() {
        // The stored user starts as "tester", with gender male.
        AccountApi.User me = TestApp.storeUser("13800190301");
        FragmentActivity edit = editPage();
        assertEquals("tester", text(edit, R.id.edit_profile_nick_name_tv));
        assertEquals(app.getString(R.string.profile_gender_male), text(edit, R.id.edit_profile_gender_tv));

        edit.findViewById(R.id.edit_profile_nick_name_layout).performClick();
        Intent nickIntent = startedForResult(edit, EditNickNameFragment.class);
        FragmentActivity nick = page(nickIntent);
        EditText nickEdit = nick.findViewById(R.id.base_edit_text);
        assertEquals("tester", nickEdit.getText().toString());
        // 11 wide characters weigh 22 of the 20 allowed; blanks are empty.
        nickEdit.setText("一二三四五六七八九十一");
        // The top bar's right button saves.
        nick.findViewById(R.id.top_bar_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.edit_nick_name_invalid), ShadowToast.getTextOfLatestToast());
        nickEdit.setText("   ");
        nick.findViewById(R.id.top_bar_right).performClick();
        ShadowLooper.idleMainLooper();
        // Only blanks count as empty, so the hint toast comes back.
        assertEquals(app.getString(R.string.edit_nick_name_hint), ShadowToast.getTextOfLatestToast());
        nickEdit.setText("一二三四五六七八九十");
        nick.findViewById(R.id.top_bar_right).performClick();
        // Ten wide characters weigh exactly 20, the limit, so the save goes through and the page
        // closes.
        await(nick::isFinishing);
        assertEquals("一二三四五六七八九十", me.name);
        answer(edit, nickIntent, nick);
        assertEquals("一二三四五六七八九十", text(edit, R.id.edit_profile_nick_name_tv));

        edit.findViewById(R.id.edit_profile_gender_layout).performClick();
        Intent genderIntent = startedForResult(edit, EditGenderFragment.class);
        FragmentActivity gender = page(genderIntent);
        // Saving the stored gender again asks nothing and sends nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.top_bar_right).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        gender.findViewById(R.id.edit_gender_female_layout).performClick();
        gender.findViewById(R.id.top_bar_right).performClick();
        // Changing the gender asks for confirmation; Pages.confirm accepts it.
        confirm();
        await(gender::isFinishing);
        // Female is stored as gender 2.
        assertEquals(2, me.gender);
        answer(edit, genderIntent, gender);
        assertEquals(app.getString(R.string.profile_gender_female), text(edit, R.id.edit_profile_gender_tv));

        edit.findViewById(R.id.edit_profile_signature_layout).performClick();
        Intent signIntent = startedForResult(edit, EditSignatureFragment.class);
        FragmentActivity sign = page(signIntent);
        ((EditText) sign.findViewById(R.id.base_edit_text)).setText("Sunny days");
        sign.findViewById(R.id.top_bar_right).performClick();
        await(sign::isFinishing);
        assertEquals("Sunny days", me.description);
        answer(edit, signIntent, sign);
        assertEquals("Sunny days", text(edit, R.id.edit_profile_signature_tv));
        // The local model is updated too, not only the label.
        assertEquals("Sunny days", UserInfo.getInstance().getUserInfoModel().description);
    }

    @Test
    public void birthdayAndLiveInAreaArePickedAndSaved() {
        AccountApi.User me = TestApp.storeUser("13800190311");
        UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
        // The birthday is stored unpadded; the picker gets year 1990, month 5, day 20, so the
        // month is passed as written.
        model.birthday = "1990-5-20";
        model.city_settled = "1_156_440100";
        UserInfo.getInstance().setUserInfoModel(model);
        FragmentActivity edit = editPage();

        edit.findViewById(R.id.edit_profile_birthday_layout).performClick();
        Intent date = startedForResult(edit, SelectDateFragment.class);
        assertEquals(1990, date.getIntExtra("year", 0));
        assertEquals(5, date.getIntExtra("month", 0));
        assertEquals(20, date.getIntExtra("day", 0));
        // The answer 1995/3/7 is saved unpadded, as "1995-3-7".
        shadowOf(edit).receiveResult(date, Activity.RESULT_OK, new Intent().putExtra("year", 1995).putExtra("month", 3).putExtra("day", 7));
        await(() -> "1995-3-7".equals(me.birthday));
        await(() -> "1995-3-7".equals(text(edit, R.id.edit_profile_birthday_tv)));

        // Search (trimmed, any case), then country with states -> state with cities -> city.
        edit.findViewById(R.id.edit_profile_live_in_layout).performClick();
        Intent countryIntent = startedForResult(edit, SelectCountryFragment.class);
        FragmentActivity country = page(countryIntent);
        // The user's own country comes first, under the "current location" header.
        assertEquals(Arrays.asList("China", "China", "Japan", "United Kingdom", "United States"), rowNames(country));
        ViewGroup list = country.findViewById(R.id.base_list_view_id);
        // Only the first header row is checked, and it carries the location icon's text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.choose_area_group);
            if (header != null) {
                assertEquals(app.getString(R.string.icon_coordinates), header.getText().toString());
                break;
            }
        }
        ((EditText) country.findViewById(R.id.select_country_edit)).setText(" united ");
        assertEquals(Arrays.asList("United Kingdom", "United States"), rowNames(country));
        tapRow(country, "United States");
        Intent statesIntent = startedForResult(country, SelectCityFragment.class);
        FragmentActivity states = page(statesIntent);
        tapRow(states, "California");
        Intent citiesIntent = startedForResult(states, SelectCityFragment.class);
        FragmentActivity cities = page(citiesIntent);
        tapRow(cities, "Los Angeles");
        // A city has no further level, so picking it closes the cities page at once.
        assertTrue(cities.isFinishing());
        // Relaying the city result closes the states page too.
        answer(states, citiesIntent, cities);
        assertTrue(states.isFinishing());
        // The list pages and the edit page all run in TerminalActivity, whose intents Robolectric
        // can't tell apart; each page gets the answer as its activity hands it on.
        Pages.fragment(country).onActivityResult(4772, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        assertTrue(country.isFinishing());
        // The country page's answer reaches the edit page, which then saves the chosen area.
        Pages.fragment(edit).onActivityResult(105, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        await(() -> "2_840_060100".equals(me.city_settled));
        // The stored value is an id, but the label shows the city's name.
        await(() -> text(edit, R.id.edit_profile_live_in_tv).contains("Los Angeles"));
    }

    @Test
    public void avatarIsUploadedFromTheAlbumThenViewedLarge() throws Exception {
        AccountApi.User me = TestApp.storeUser("13800190321");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity edit = editPage();

        edit.findViewById(R.id.edit_profile_header_iv).performClick();
        Intent options = startedForResult(edit, SelectListFragment.class);
        // With no avatar yet, only two options are offered.
        assertEquals(2, options.getStringArrayListExtra("selection_list").size());
        shadowOf(edit).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
        Intent album = startedForResult(edit, PhotoSelectFragment.class);
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        }
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("photo_path", photo.getPath()).putExtra("origin_photo_path", photo.getPath()));
        await(() -> !me.avatar.isEmpty());
        // The upload lands on the server first, then the local model takes the same URL.
        await(() -> me.avatar.equals(UserInfo.getInstance().getUserInfoModel().getAvatar()));

        // With an avatar there is a third option, which shows it full-screen.
        edit.findViewById(R.id.edit_profile_header_iv).performClick();
        options = startedForResult(edit, SelectListFragment.class);
        ArrayList<String> three = options.getStringArrayListExtra("selection_list");
        assertEquals(app.getString(R.string.view_large_img), three.get(2));
        shadowOf(edit).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("selected_index", 2));
        // The large view is started plainly, not for a result.
        Intent large = started(PhotoShowFragment.class);
        // The viewer gets just the one avatar URL.
        assertArrayEquals(new String[]{me.avatar}, large.getStringArrayExtra("photo_datas"));

        // An anchor is warned first and may go on.
        UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
        model.is_anchor = 1;
        UserInfo.getInstance().setUserInfoModel(model);
        edit.findViewById(R.id.edit_profile_header_iv).performClick();
        options = startedForResult(edit, SelectListFragment.class);
        shadowOf(edit).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
        // An anchor gets no photo picker yet, only a warning dialog.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.anchor_can_not_change_avatar), warning.getText().toString());
        confirm();
        // After the warning is confirmed, the album opens as usual.
        startedForResult(edit, PhotoSelectFragment.class);
    }

    /** The names the area list shows, top to bottom. */
    private static List<String> rowNames(FragmentActivity page) {
        ViewGroup list = page.findViewById(R.id.base_list_view_id);
        // Idles and waits, so that the rows exist before they are read.
        ShadowLooper.idleMainLooper();
        await(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a name label, such as the header, are skipped.
            TextView label = list.getChildAt(i).findViewById(R.id.choose_area_name);
            if (label != null) {
                names.add(label.getText().toString());
            }
        }
        return names;
    }

    /** Taps the area list row showing this name. */
    private static void tapRow(FragmentActivity page, String name) {
        ViewGroup list = page.findViewById(R.id.base_list_view_id);
        await(() -> list.getChildCount() > 0);
        // Clicks the first row whose name matches exactly, then idles so the next page starts.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.choose_area_name);
            if (label != null && name.equals(label.getText().toString())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No match fails the test and names the missing row.
        throw new AssertionError("no row " + name);
    }
}
