/*
 * Covers the personal tab and the pages it opens: profile editing, avatar from camera or album,
 * customer binding, feedback and logout. Each test signs in its own phone through AppDriver,
 * drives the views, then checks both the cached LOCAL_INFO profile and the server's Guard record.
 * Avatar tests write real JPEG files into the app's cache directories, answer the started intent
 * through Robolectric's activity shadow, and poll the server's object store for the uploaded bytes
 * to check the compressed size.
 */
package com.example.archerguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.activities.CustomerBindPageActivity;
import com.example.archerguard.activities.FeedbackPageActivity;
import com.example.archerguard.activities.HomePageActivity;
import com.example.archerguard.activities.InformationPageActivity;
import com.example.archerguard.activities.LanguagePageActivity;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import guardservice.GuardService;

/** The personal tab and the pages it opens, from a signed-in guard's launch. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /** A signed-in guard launched again, on the personal tab. */
    private static AppDriver personal(String phone) throws Exception {
        // Asserts the launch lands on the home page before switching to the personal tab.
        AppDriver app = AppDriver.loggedIn(phone);
        app.top(HomePageActivity.class);
        return app.click(R.id.home_page_personal);
    }

    /** The stand-in's record of the guard, read under its lock. */
    private static GuardService.Guard guard(String phone) {
        return AppDriver.server.guard(phone);
    }

    private static PersonalInfoDTO cache() {
        // The profile as saved under LOCAL_INFO in shared preferences, which is what the app
        // persisted after each save.
        return SharedPreferenceCacheUtils.getInstance().getValue("LOCAL_INFO", PersonalInfoDTO.class);
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private static View shown(AppDriver app, int id) {
        return app.top().findViewById(id);
    }

    /** Writes a width x height JPEG. */
    private static void picture(File file, int width, int height) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap compressed at quality 90; only its width and height matter to
            // the upload checks.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the album request with a width x height picture. */
    private static void pick(AppDriver app, IntentForResult album, String name, int width, int height) throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        picture(picked, width, height);
        shadowOf(app.top()).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets the page handle the result before the next step.
        app.settle();
    }

    /** The avatar tap's sheet option, and the request it starts for a result. */
    private static IntentForResult avatarOption(AppDriver app, int option) {
        Activity page = app.top(InformationPageActivity.class);
        // Taps the avatar, then the sheet entry found by its string's text.
        app.click(R.id.information_page_user_image).click(app.viewWithText(page.getString(option)));
        // Robolectric hands out each recorded start-for-result once, so this returns the request
        // the option just started.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** Names the page's guard, saves, and answers the picture the object store received for the saved URL. */
    private static Bitmap saveAndUploaded(AppDriver app, String phone) throws Exception {
        app.type(R.id.information_page_name_ed, "Han Meimei").click(R.id.information_page_save_btn);
        // The URL saved on the server must equal the one cached locally.
        String url = guard(phone).url;
        assertEquals(url, cache().getUrl());
        byte[] object = null;
        // The upload may finish after save returns, so this polls up to 250 times at 20 ms, about
        // 5 seconds, for the object keyed by the URL's last path segment.
        for (int i = 0; i < 250 && object == null; i++) {
            Thread.sleep(20);
            object = AppDriver.server.object(url.substring(url.lastIndexOf('/') + 1));
        }
        assertNotNull(url, object);
        // Decoded so callers can check the uploaded picture's dimensions.
        return BitmapFactory.decodeByteArray(object, 0, object.length);
    }

    @Test
    public void personalTabShowsIdOpensEachRowAndLogOutClosesAll() throws Exception {
        AppDriver app = personal("8613900000501");
        // The ID row shows "ID : " followed by the server's id.
        assertEquals("ID : " + guard("8613900000501").id, text(app, R.id.user_page_id_tv));
        int[] rows = {R.id.user_page_edit_information_image, R.id.user_page_edit_information_line,
                R.id.user_page_customer_bind_line, R.id.user_page_feedback_line, R.id.user_page_language_change_line};
        Class<?>[] pages = {InformationPageActivity.class, InformationPageActivity.class,
                CustomerBindPageActivity.class, FeedbackPageActivity.class, LanguagePageActivity.class};
        // Each row must open its page, and back must return to the home page.
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]).top(pages[i].asSubclass(Activity.class));
            app.back().top(HomePageActivity.class);
        }
        app.click(R.id.user_page_switch_line);
        // The negative button cancels logout; home stays open.
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        app.top(HomePageActivity.class);
        // Tabs are switched before logging out; the positive button then closes every activity.
        app.click(R.id.home_page_smart_patrols).click(R.id.home_page_personal).click(R.id.user_page_switch_line);
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.closed());
        // nothing of the home page runs on: no location updates, no guard poll
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // After a simulated minute the main looper has nothing scheduled, so no periodic work is
        // left.
        app.wait(Duration.ofMinutes(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void informationShowsProfileAndSavesChangedNameAndGender() throws Exception {
        String phone = "8613900000502";
        AppDriver app = personal(phone).click(R.id.user_page_edit_information_line);
        // A new guard shows its server id, "0" as customer id and the phone with a leading "+".
        assertEquals(String.valueOf(guard(phone).id), text(app, R.id.information_page_bit_code));
        assertEquals("0", text(app, R.id.information_page_kh_id));
        assertEquals("+" + phone, text(app, R.id.information_page_phone_number));
        // Gender starts at position 0 for a new guard.
        assertEquals(0, ((Spinner) shown(app, R.id.information_page_gender)).getSelectedItemPosition());
        app.click(R.id.information_page_edit_btn).type(R.id.information_page_name_ed, "Li Lei");
        ((Spinner) shown(app, R.id.information_page_gender)).setSelection(1);
        // Settling lets the spinner's selection be handled before save reads it.
        app.settle().click(R.id.information_page_save_btn);
        assertEquals("Li Lei", cache().getName());
        assertEquals(1, (int) cache().getGender());
        assertEquals("Li Lei", guard(phone).name);
        assertEquals(1, guard(phone).gender);
        // no picture yet: the bundled one is uploaded and its URL saved and sent
        String url = guard(phone).url;
        assertTrue(url, url.endsWith(".jpg") && url.equals(cache().getUrl()));
        // After save the edit button shows again, so the page has left edit mode.
        assertEquals(View.VISIBLE, shown(app, R.id.information_page_edit_btn).getVisibility());
        // Reopening the page reloads the saved name and gender.
        app.back().click(R.id.user_page_edit_information_line);
        assertEquals("Li Lei", text(app, R.id.information_page_name_ed));
        assertEquals(1, ((Spinner) shown(app, R.id.information_page_gender)).getSelectedItemPosition());
    }

    @Test
    public void emptyNameAlertsAndStaysAndNothingChangedSendsNothing() throws Exception {
        String phone = "8613900000503";
        AppDriver app = personal(phone).click(R.id.user_page_edit_information_line);
        // Saving with an empty name raises an alert instead of sending.
        app.click(R.id.information_page_edit_btn).click(R.id.information_page_save_btn);
        assertTrue(app.texts(), app.texts().contains(app.top().getString(R.string.information_page_confirm_name_notEmpty)));
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The save button is still shown, so the page stays in edit mode after the alert.
        assertEquals(View.VISIBLE, shown(app, R.id.information_page_save_btn).getVisibility());
        // Neither the server nor the cache got a picture URL: nothing was sent.
        assertEquals("", guard(phone).url);
        assertNull(cache().getUrl());

        app.type(R.id.information_page_name_ed, "Wang Wu").click(R.id.information_page_save_btn);
        assertEquals("Wang Wu", guard(phone).name);
        app.back().click(R.id.user_page_edit_information_line);
        // The server record is written under the same lock its readers take.
        synchronized (AppDriver.server) {
            guard(phone).name = "Renamed elsewhere"; // a PUT would send "Wang Wu" back
        }
        // Saving with nothing changed sends nothing, so the renamed value survives, and edit mode
        // ends.
        app.click(R.id.information_page_edit_btn).click(R.id.information_page_save_btn);
        assertEquals("Renamed elsewhere", guard(phone).name);
        assertEquals(View.GONE, shown(app, R.id.information_page_save_btn).getVisibility());
    }

    @Test
    public void cameraPictureIsCompressedUploadedAndSaved() throws Exception {
        String phone = "8613900000504";
        AppDriver app = personal(phone).click(R.id.user_page_edit_information_line);
        IntentForResult camera = avatarOption(app, R.string.take_pictures);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is served by the app's fileprovider authority.
        assertEquals(app.top().getPackageName() + ".fileprovider", output.getAuthority());
        // Plays the camera: writes a 1200 x 900 picture at the output URI's file name inside the
        // external cache dir.
        picture(new File(app.top().getExternalCacheDir(), output.getLastPathSegment()), 1200, 900);
        app.recreate(); // while the camera was open
        // The camera result carries no data; the recreated page must still know which file the
        // camera was given.
        shadowOf(app.top()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Bitmap uploaded = saveAndUploaded(app.settle(), phone);
        // 1200 x 900 is uploaded as 480 x 360, the same 4:3 shape at 0.4 of the size.
        assertEquals(480, uploaded.getWidth());
        assertEquals(360, uploaded.getHeight());
    }

    @Test
    public void albumPictureIsCompressedUploadedAndSaved() throws Exception {
        String phone = "8613900000505";
        AppDriver app = personal(phone).click(R.id.user_page_edit_information_line);
        IntentForResult album = avatarOption(app, R.string.open_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
        // The first pick is 800 x 600; the second, portrait 600 x 800, replaces it, so the upload
        // is 360 x 480.
        pick(app, album, "first.jpg", 800, 600);
        pick(app, avatarOption(app, R.string.open_album), "picked.jpg", 600, 800); // within the minute
        Bitmap uploaded = saveAndUploaded(app, phone);
        assertEquals(360, uploaded.getWidth());
        assertEquals(480, uploaded.getHeight());
    }

    @Test
    public void customerBindToastsSuccessOrFailureAndEmptyFieldSendsNothing() throws Exception {
        String phone = "8613900000506";
        // The patrol tab is opened before binding, to check later that it sees the new binding.
        AppDriver app = AppDriver.loggedIn(phone).click(R.id.home_page_smart_patrols);
        app.click(R.id.home_page_personal).click(R.id.user_page_customer_bind_line);
        // Counted first so the empty-field click can be shown to add no toast.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        app.click(R.id.customer_bind_btn);
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        app.type(R.id.customer_bind_et, "4242").click(R.id.customer_bind_btn);
        assertEquals(app.top().getString(R.string.send_bind_info_success), ShadowToast.getTextOfLatestToast());
        assertEquals(4242, guard(phone).customer);
        // A 20-digit value exceeds the long range; like "0", it ends in the failure toast and
        // leaves the binding at 4242.
        app.type(R.id.customer_bind_et, "99999999999999999999").click(R.id.customer_bind_btn);
        assertEquals(app.top().getString(R.string.send_bind_info_failure), ShadowToast.getTextOfLatestToast());
        app.type(R.id.customer_bind_et, "0").click(R.id.customer_bind_btn);
        assertEquals(app.top().getString(R.string.send_bind_info_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(4242, guard(phone).customer);

        // the patrol tab, opened before the binding, starts and ends work: the binding stays
        app.back().click(R.id.home_page_smart_patrols).fix(31.2, 121.5).click(R.id.smart_patrol_start_work_btn);
        app.click(R.id.smart_patrol_off_work_btn).click(R.id.home_page_personal).click(R.id.user_page_edit_information_line);
        assertEquals("4242", text(app, R.id.information_page_kh_id));
    }

    @Test
    public void informationSavesAProfileThatNeverLoaded() throws Exception {
        // Clears the held profile instance so the saved one is read back below.
        PersonalInfoDTO.setInstance(null);
        PersonalInfoDTO dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
        dto.setToken("expired"); // refused by the service, so no ID or customer ID is cached
        dto.setNeedLogin(false);
        SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", dto);
        AppDriver app = AppDriver.launch().click(R.id.home_page_personal).click(R.id.user_page_edit_information_line);
        app.click(R.id.information_page_edit_btn).type(R.id.information_page_name_ed, "Zhao Liu");
        // Saving keeps the page open and still caches the new name, although no id was ever
        // loaded.
        app.click(R.id.information_page_save_btn).top(InformationPageActivity.class);
        assertEquals("Zhao Liu", cache().getName());
    }

    @Test
    public void feedbackReachesTheLogHidesKeyboardAndCloses() throws Exception {
        String phone = "8613900000507";
        AppDriver app = personal(phone).click(R.id.user_page_feedback_line);
        View field = shown(app, R.id.feedback_page_edit_text);
        InputMethodManager imm = app.top().getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so its hiding after send is observable.
        imm.showSoftInput(field, 0);
        app.type(R.id.feedback_page_edit_text, "The north gate light is out").click(R.id.feedback_page_btn);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Sending closes the page back to home.
        app.top(HomePageActivity.class);
        // The server's feedback list holds exactly the one sent text.
        assertEquals("[The north gate light is out]", guard(phone).feedback.toString());
    }
}
