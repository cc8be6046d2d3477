/*
 * Covers launch, the sign-in screens and the home page: the country picker, phone number and
 * verification code screens, the permission request, the agreement screen and launching with a
 * cached login. Tests start from AppDriver.launch, read the verification codes the server issued,
 * and check the cached LOCAL_INFO profile and the token held by TokenUtils. The home test seeds a
 * server guard with profile fields and attendance records before launch and checks what the app
 * derives and caches from them, then tab switching and the double-back exit.
 */
package com.example.archerguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.activities.AgreementContextActivity;
import com.example.archerguard.activities.HomePageActivity;
import com.example.archerguard.activities.LogoActivity;
import com.example.archerguard.activities.PhoneNumberInputActivity;
import com.example.archerguard.activities.PrivacyPolicyContextActivity;
import com.example.archerguard.activities.UserAgreementActivity;
import com.example.archerguard.activities.VerificationCodeInputActivity;
import com.example.archerguard.fragments.HomeFragment;
import com.example.archerguard.fragments.SmartPatrolFragment;
import com.example.archerguard.fragments.UserPageFragment;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.TokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import guardservice.GuardService;

/** Launch, sign-in screens and the home page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static PersonalInfoDTO cached() {
        return SharedPreferenceCacheUtils.getInstance().getValue("LOCAL_INFO", PersonalInfoDTO.class);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private static void pick(AppDriver app, String country) {
        // Clicks the parent of the view showing the country name, the row that contains it.
        app.click((View) app.viewWithText(country).getParent());
    }

    /** The toolbar's navigation button. */
    private static void navigateUp(AppDriver app, int toolbar) {
        // Clicks the toolbar's first ImageButton child, which is taken as its navigation button;
        // fails if there is none.
        ViewGroup bar = app.top().findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                app.click(bar.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** From the app's start to the code screen for a UK number. */
    private static AppDriver toCodeScreen(String number) throws Exception {
        AppDriver app = AppDriver.launch();
        pick(app, "United Kingdom");
        app.click(R.id.into_phone_number_input_btn);
        // Typed without the country code; the server keys its codes by 44 plus this number.
        app.type(R.id.activity_phone_number_input_et, number);
        app.click(R.id.activity_phone_number_input_fab);
        app.top(VerificationCodeInputActivity.class);
        return app;
    }

    @Test
    public void freshLaunchOpensEntryScreenWithCountryPicker() throws Exception {
        AppDriver app = AppDriver.launch();
        app.top(LogoActivity.class);
        assertNotNull(AppDriver.topDialog());
        assertTrue(app.texts(), app.texts().contains("+86"));
    }

    @Test
    public void cachedLoginOpensHomeAndRefreshesTokenUnlessRefused() throws Exception {
        // Cleared so the launch must set the token from the cached login.
        TokenUtils.setToken(null);
        AppDriver app = AppDriver.loggedIn("8613800000001");
        app.top(HomePageActivity.class);
        String token = cached().getToken();
        assertEquals(token, TokenUtils.getToken());
        assertFalse(cached().getNeedLogin());

        PersonalInfoDTO dto = cached();
        // A token the server refuses; the relaunch must still reach home.
        dto.setToken("refused");
        SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", dto);
        AppDriver.launch().top(HomePageActivity.class);
        assertNull(AppDriver.topDialog()); // the refused profile request closes the loading dialog
        assertEquals("refused", cached().getToken());
        // The cache keeps the refused token and TokenUtils keeps the earlier one, so a refused
        // profile request overwrites neither.
        assertEquals(token, TokenUtils.getToken());
    }

    @Test
    public void phoneNumberScreenSendsTheCodeForTheChosenCountry() throws Exception {
        AppDriver app = AppDriver.launch();
        pick(app, "United Kingdom");
        app.click(R.id.into_phone_number_input_btn);
        app.top(PhoneNumberInputActivity.class);
        // The chosen country shows as +44 with a flag image.
        assertEquals("+44", text(app, R.id.international_country_code));
        assertNotNull(((ImageView) app.top().findViewById(R.id.international_country_flag)).getDrawable());
        app.click(R.id.international_choose_country);
        pick(app, "United States");
        assertEquals("+1", text(app, R.id.international_country_code));

        // An empty number only toasts and stays on the screen.
        app.click(R.id.activity_phone_number_input_fab);
        assertEquals(string(R.string.phone_number_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        app.top(PhoneNumberInputActivity.class);

        app.type(R.id.activity_phone_number_input_et, "2025550101");
        app.click(R.id.activity_phone_number_input_fab);
        Activity code = app.top(VerificationCodeInputActivity.class);
        // The code screen and the cache get the country code joined to the number: "1" +
        // "2025550101".
        assertEquals("12025550101", code.getIntent().getStringExtra("number"));
        assertEquals("12025550101", cached().getPhoneNumber());
        assertNotNull(AppDriver.server.lastCode("12025550101"));

        // Back returns to the number screen; its toolbar's up button then returns to the entry
        // screen.
        app.back();
        navigateUp(app, R.id.activity_phone_number_input_tb);
        app.top(LogoActivity.class);
    }

    @Test
    public void codeScreenLogsInAndAsksThePermissions() throws Exception {
        TokenUtils.setToken(null);
        AppDriver app = toCodeScreen("7700900001");
        String phone = "447700900001";
        assertTrue(app.texts(), app.texts().contains("+" + phone));
        TextView resend = app.top().findViewById(R.id.activity_verification_code_resend_timer);
        // The resend label counts down ("Resend" and seconds) and cannot be clicked yet.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("Resend +\\d+"));
        assertFalse(resend.isClickable());

        app.click(R.id.activity_verification_code_input_fab);
        assertEquals("please input ver code", ShadowToast.getTextOfLatestToast());
        // A leading "0" makes the entered code wrong.
        app.type(R.id.activity_verification_code_input_et, "0" + AppDriver.server.lastCode(phone));
        app.click(R.id.activity_verification_code_input_fab);
        assertEquals("Not right ver code", ShadowToast.getTextOfLatestToast());
        app.top(VerificationCodeInputActivity.class);

        // After 60 simulated seconds the label reads plain "Resend" and can be clicked.
        app.wait(Duration.ofSeconds(60));
        assertEquals("Resend", resend.getText().toString());
        String first = AppDriver.server.lastCode(phone);
        app.click(resend);
        // Resending issues a different code for the same phone.
        assertNotEquals(first, AppDriver.server.lastCode(phone));

        app.type(R.id.activity_verification_code_input_et, AppDriver.server.lastCode(phone));
        app.click(R.id.activity_verification_code_input_fab);
        // A correct code clears needLogin and sets the same token in the cache and TokenUtils.
        assertFalse(cached().getNeedLogin());
        assertEquals(cached().getToken(), TokenUtils.getToken());
        assertNotNull(AppDriver.server.guard(phone));

        // The screen stays until the permission request is answered.
        Activity activity = app.top(VerificationCodeInputActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every requested permission is answered as granted, which moves on to the agreement
        // screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        app.settle().top(UserAgreementActivity.class);
    }

    @Test
    public void agreementLinksOpenTheTextsAndTheTickedBoxOpensHome() throws Exception {
        // Granted beforehand, so the code screen goes straight to the agreement without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = toCodeScreen("7700900002");
        app.type(R.id.activity_verification_code_input_et, AppDriver.server.lastCode("447700900002"));
        app.click(R.id.activity_verification_code_input_fab);
        app.top(UserAgreementActivity.class);

        TextView sentence = app.top().findViewById(R.id.activity_user_agreement_tv);
        Spanned spanned = (Spanned) sentence.getText();
        Map<String, ClickableSpan> links = new HashMap<>();
        // Maps each link's visible text to its span, so links are clicked by the words the user
        // sees.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            links.put(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString(), span);
        }
        links.get("User Agreement").onClick(sentence);
        app.settle().top(AgreementContextActivity.class);
        // Each page shows its two strings joined.
        assertTrue(app.texts().contains(string(R.string.context_user_agreement1) + string(R.string.context_user_agreement2)));
        navigateUp(app, R.id.activity_agreement_context_tb);
        links.get("Privacy Policy").onClick(sentence);
        app.settle().top(PrivacyPolicyContextActivity.class);
        assertTrue(app.texts().contains(string(R.string.privacy_policy_context1) + string(R.string.privacy_policy_context2)));
        navigateUp(app, R.id.activity_privacy_policy_context_tb);

        // Without the ticked box the button only toasts agreement_disagree.
        app.click(R.id.activity_user_agreement_fab);
        assertEquals(string(R.string.agreement_disagree), ShadowToast.getTextOfLatestToast());
        app.top(UserAgreementActivity.class);
        app.click(R.id.activity_user_agreement_cb);
        app.click(R.id.activity_user_agreement_fab);
        app.top(HomePageActivity.class);
    }

    @Test
    public void homeCachesTheProfileSwitchesTabsAndClosesOnDoubleBack() throws Exception {
        String phone = "8613800000006";
        AppDriver.loggedIn(phone);
        GuardService.Guard guard = AppDriver.server.guard(phone);
        guard.name = "Wang";
        guard.gender = 1;
        guard.customer = 77;
        guard.url = "http://127.0.0.1/oss/a.jpg";
        // One record with a zero lateTime and one with 00:15, from which the app is expected to
        // cache 2 attendance days, rate 50 and quote 1.
        guard.records.add(record("2024-05-01", "00:00"));
        guard.records.add(record("2024-05-02", "00:15"));
        guard.trajectories.add(new String[]{"2024-05-01", "22.5,114.0"});
        AppDriver app = AppDriver.launch();
        app.top(HomePageActivity.class);
        PersonalInfoDTO dto = cached();
        assertEquals(String.valueOf(guard.id), dto.getId());
        assertEquals("77", dto.getClientId());
        assertEquals("Wang", dto.getName());
        assertEquals(1, (int) dto.getGender());
        assertEquals(guard.url, dto.getUrl());
        assertEquals(2, (int) dto.getAttendanceDays());
        assertEquals(50, (int) dto.getRate());
        assertEquals(1, (int) dto.getQuote());

        app.click(R.id.home_page_smart_patrols);
        assertShown(app, SmartPatrolFragment.class);
        app.click(R.id.home_page_personal);
        assertShown(app, UserPageFragment.class);
        app.click(R.id.home_page_main);
        assertShown(app, HomeFragment.class);

        // The first back only toasts back_press_twice_text; the second closes the app.
        app.back();
        assertEquals(string(R.string.back_press_twice_text), ShadowToast.getTextOfLatestToast());
        assertFalse(app.closed());
        app.back();
        assertTrue(app.closed());
    }

    /** The tab's fragment is the only one of the three shown. */
    private static void assertShown(AppDriver app, Class<? extends Fragment> tab) {
        // Among the three tab fragments, only the requested one must be not hidden; other
        // fragments are ignored.
        for (Fragment fragment : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (Arrays.asList(HomeFragment.class, SmartPatrolFragment.class, UserPageFragment.class)
                    .contains(fragment.getClass())) {
                assertEquals(fragment.toString(), tab == fragment.getClass(), !fragment.isHidden());
            }
        }
    }

    private static Map<String, String> record(String date, String late) {
        // A shift with fixed 09:00 to 17:00 hours and the given date and lateTime.
        Map<String, String> record = new HashMap<>();
        record.put("date", date);
        record.put("startTime", "09:00");
        record.put("endTime", "17:00");
        record.put("lateTime", late);
        return record;
    }
}
