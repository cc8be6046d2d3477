/*
 * Robolectric tests that walk the entry screens through AppDriver and open other screens straight
 * from intents. They also exercise the badge, map-line, GPS-conversion and trajectory-string
 * helpers, and check that both resource folders declare the same string names. Language is global
 * state: LanguageUtil stores the chosen language and BaseActivity keeps a static currentLanguage.
 * For that reason the @After method resets both, so each test starts in English. Server-side
 * effects are read back from AppDriver.server, as with the code requested for a phone number.
 */
package com.example.archerguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.example.archerguard.activities.ClockPageActivity;
import com.example.archerguard.activities.HomePageActivity;
import com.example.archerguard.activities.LanguagePageActivity;
import com.example.archerguard.activities.LogoActivity;
import com.example.archerguard.activities.PhoneNumberInputActivity;
import com.example.archerguard.activities.PlaceSettingActivity;
import com.example.archerguard.activities.TimeSettingActivity;
import com.example.archerguard.activities.UserAgreementActivity;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.fragments.MessagePageActivity;
import com.example.archerguard.utils.BadgeUtils;
import com.example.archerguard.utils.GPSUtils;
import com.example.archerguard.utils.GoogleMapsUtils;
import com.example.archerguard.utils.HistoricalTrajectoryUtils;
import com.example.archerguard.utils.LanguageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class EntryAndScreensTest {

    /**
     * The Robolectric application, used for language settings and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void englishAgain() throws Exception {
        LanguageUtil.settingLanguage(context, "English");
        setCurrentLanguage(BaseActivity.Language.None);
    }

    /** BaseActivity's language as a new process has it. */
    private static void setCurrentLanguage(BaseActivity.Language language) throws Exception {
        // The field is private and static, so it is set by reflection with a null target.
        Field field = BaseActivity.class.getDeclaredField("currentLanguage");
        field.setAccessible(true);
        field.set(null, language);
    }

    /**
     * Finds the view showing the code and clicks its parent row rather than the text itself.
     */
    private static AppDriver pick(AppDriver app, String code) {
        return app.click((View) app.viewWithText(code).getParent());
    }

    /**
     * Assumes the flag's drawable is a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap flag(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.international_country_flag))
                .getDrawable()).getBitmap();
    }

    /**
     * setup() drives the activity through create, start and resume, so its views are laid out
     * before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void entryScreenPicksCountryAndSendsItToPhoneNumberInput() throws Exception {
        AppDriver app = AppDriver.launch();
        app.top(LogoActivity.class);
        // Back on the entry screen must leave the country picker showing, not dismiss it.
        app.back();
        assertNotNull("the picker can't be cancelled", AppDriver.topDialog());
        pick(app, "+44");
        assertEquals("+44", ((TextView) app.top().findViewById(R.id.international_country_code)).getText().toString());
        app.click(R.id.international_choose_country);
        pick(app, "+81");
        Bitmap picked = flag(app.top());
        assertTrue(app.texts(), app.texts().contains("+81\n"));

        app.click(R.id.into_phone_number_input_btn);
        PhoneNumberInputActivity input = app.top(PhoneNumberInputActivity.class);
        assertEquals("+81", ((TextView) input.findViewById(R.id.international_country_code)).getText().toString());
        // The two bitmaps are compared by size, as "WxH" strings, not by identity.
        assertEquals(picked.getWidth() + "x" + picked.getHeight(), flag(input).getWidth() + "x" + flag(input).getHeight());
        app.type(R.id.activity_phone_number_input_et, "9012345601");
        app.click(R.id.activity_phone_number_input_fab);
        // The code is requested for the prefix joined to the number without "+": +81 and
        // 9012345601 give 819012345601.
        assertNotNull("code requested for the prefixed number", AppDriver.server.lastCode("819012345601"));
    }

    @Test
    public void languagePopupSwitchesAndRecreatesEntryScreen() throws Exception {
        AppDriver app = AppDriver.launch();
        pick(app, "+86");
        // Items and expected texts are paired by index: Chinese first, then English.
        int[] items = {R.id.menu_language_change_ch, R.id.menu_language_change_en};
        String[][] texts = {{"中国\n+86", "手机号登录"}, {"China\n+86", "Log in with phone number"}};
        for (int i = 0; i < 2; i++) {
            app.click(R.id.lang_change_iv);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
            popup.dismiss();
            app.settle();
            // Switching language recreates the screen, which shows the picker again; that is why
            // +86 is picked again each round.
            assertTrue("recreated, the picker again: " + app.texts(), app.texts().contains(texts[i][0]));
            pick(app, "+86");
            assertTrue(app.texts(), app.texts().contains(texts[i][1]));
        }
    }

    @Test
    public void agreementLinksFallOnTheLinkWordsInBothLanguages() throws Exception {
        for (String lang : new String[]{"English", "Chinese"}) {
            LanguageUtil.settingLanguage(context, lang);
            UserAgreementActivity page = open(UserAgreementActivity.class);
            Spanned text = (Spanned) ((TextView) page.findViewById(R.id.activity_user_agreement_tv)).getText();
            List<String> links = new ArrayList<>();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
            // The link spans must cover exactly the agreement title and then the privacy policy
            // title, in that order, in each language.
            assertEquals(Arrays.asList(page.getString(R.string.agreement_title),
                    page.getString(R.string.privacy_policy_title)), links);
        }
    }

    @Test
    public void languagePageTicksSavesAndCloses() throws Exception {
        // Starting from None makes the page work out which language to tick rather than reuse one
        // left by an earlier test.
        setCurrentLanguage(BaseActivity.Language.None);
        AppDriver app = AppDriver.loggedIn("8613800000601");
        HomePageActivity home = app.top(HomePageActivity.class);
        app.click(R.id.home_page_personal).click(R.id.user_page_language_change_line);
        LanguagePageActivity page = app.top(LanguagePageActivity.class);
        View zh = page.findViewById(R.id.language_page_chinese_selected_icon);
        View en = page.findViewById(R.id.language_page_english_selected_icon);
        // isShown also needs every ancestor to be visible, so it checks what is on screen.
        assertTrue("current language ticked", en.isShown() && !zh.isShown());
        app.click(R.id.language_page_chinese_line);
        assertTrue(zh.isShown() && !en.isShown());
        app.click(R.id.language_page_navigation_bar_save_btn);
        // Saving a different language replaces the home screen with a new instance.
        assertNotSame(home, app.top(HomePageActivity.class));
        assertTrue(app.texts(), app.texts().contains("我的"));

        HomePageActivity chineseHome = app.top(HomePageActivity.class);
        app.click(R.id.home_page_personal).click(R.id.user_page_language_change_line);
        assertTrue(app.top().findViewById(R.id.language_page_chinese_selected_icon).isShown());
        app.click(R.id.language_page_chinese_line).click(R.id.language_page_navigation_bar_save_btn);
        // Saving the language already in use closes the page and keeps the same home instance on
        // top.
        assertEquals("the same language just closes", chineseHome, app.top());
        app.click(R.id.user_page_language_change_line).click(R.id.language_page_navigation_bar_back_btn);
        assertEquals(chineseHome, app.top());
    }

    @Test
    public void remainingScreensOpenFromTheirIntents() {
        ClockPageActivity clock = open(ClockPageActivity.class);
        assertTrue(clock.findViewById(R.id.clock_page_calendar).isShown());
        clock.findViewById(R.id.clock_page_start_work_btn).performClick();
        // The clock buttons only show fixed toasts.
        assertEquals("点击了上班按钮", ShadowToast.getTextOfLatestToast());
        clock.findViewById(R.id.clock_page_off_work_btn).performClick();
        assertEquals("点击了下班按钮", ShadowToast.getTextOfLatestToast());

        // Both the save button and the back text must finish the time page.
        for (int close : new int[]{R.id.time_set_page_save_btn, R.id.time_set_page_back_text}) {
            TimeSettingActivity time = open(TimeSettingActivity.class);
            TimePicker left = time.findViewById(R.id.time_set_page_left_timepicker);
            TimePicker right = time.findViewById(R.id.time_set_page_right_timepicker);
            assertTrue(left.is24HourView() && right.is24HourView());
            // Both pickers open in 24-hour mode, the left at 18:00 and the right at 06:00.
            assertEquals("18:00 06:00", String.format("%02d:%02d %02d:%02d",
                    left.getHour(), left.getMinute(), right.getHour(), right.getMinute()));
            time.findViewById(close).performClick();
            assertTrue(time.isFinishing());
        }
        // Each screen's title is found by position, through the title helper below.
        assertEquals(context.getString(R.string.place_setting_title), title(open(PlaceSettingActivity.class)).getText().toString());
        assertEquals(context.getString(R.string.message_page_title), title(open(MessagePageActivity.class)).getText().toString());
    }

    /**
     * Assumes the layout's root is a ViewGroup whose first child is a ViewGroup whose first child
     * is the title TextView; another layout fails the cast.
     */
    private static TextView title(Activity activity) {
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void everyStringExistsInEnglishAndChinese() throws Exception {
        // Sorted sets make a failure list any missing names in order, and they ignore duplicates.
        assertEquals(names("values"), names("values-zh"));
    }

    /**
     * Reads the files relative to the working directory. Only a name attribute right after the tag
     * and made of word characters is matched, so other attribute orders are not counted.
     */
    private static Set<String> names(String dir) throws Exception {
        Set<String> names = new TreeSet<>();
        for (String file : new String[]{"strings.xml", "arrays.xml"}) {
            Matcher m = Pattern.compile("<(string|string-array) name=\"(\\w+)\"")
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/res", dir, file)), "UTF-8"));
            while (m.find()) {
                names.add(m.group(2));
            }
        }
        return names;
    }

    @Test
    public void badgeAndLineHelpers() {
        FragmentActivity activity = open(PlaceSettingActivity.class);
        TextView target = title(activity);
        BadgeUtils.QBadge(activity, target, 7);
        // The badge is expected as the target parent's second child, holding the count as text.
        QBadgeView badge = (QBadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
        assertTrue(badge.isShown());
        assertEquals("7", badge.getText().toString());

        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        // addLine gets map[0], so the test relies on the callback having run before the next
        // lines.
        fragment.getMapAsync(m -> map[0] = m);
        LatLng a = new LatLng(22.5, 114.1);
        LatLng b = new LatLng(22.51, 114.12);
        GoogleMapsUtils.addLine(map[0], a, b);
        // The polyline keeps both points in the order given.
        assertEquals(Arrays.asList(a, b), map[0].getPolylines().get(0).getPoints());
    }

    @Test
    public void gpsSamplePointsAndConversionsInsideAndOutsideTheBox() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what GPSUtils.main prints; the finally block restores System.out even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            GPSUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The samples are "lng,lat" near 113.236, 21.905; each prints as its BD-09 "lat,lng".
        String[] points = printed.toString().trim().split(";");
        // The output holds eight points separated by ';', each within 0.02 of 21.91, 113.24.
        assertEquals(8, points.length);
        for (String point : points) {
            double lat = Double.parseDouble(point.split(",")[0]);
            double lng = Double.parseDouble(point.split(",")[1]);
            assertTrue(point, Math.abs(lat - 21.91) < 0.02 && Math.abs(lng - 113.24) < 0.02);
        }
        // References: Beijing railway station and a Shanghai point in WGS-84, GCJ-02 and BD-09.
        assertNear(new double[]{39.902446, 116.427022}, GPSUtils.gps84_To_Gcj02(39.90105, 116.42079), 1e-6);
        assertNear(new double[]{31.1646093426, 121.4406138425}, GPSUtils.gps84_To_bd09(31.16014354, 121.42958967), 1e-5);
        double[] back = GPSUtils.bd09_To_gps84(31.1646093426, 121.4406138425);
        assertNear(new double[]{31.16014354, 121.42958967}, back, 1e-4);
        // With a delta of 0, this requires the returned longitude to be rounded to at most six
        // decimals.
        assertEquals(back[1], Math.rint(back[1] * 1e6) / 1e6, 0);
        // Outside the box (London) nothing shifts; the box's edge counts as inside.
        assertNear(new double[]{51.5, -0.12}, GPSUtils.gps84_To_Gcj02(51.5, -0.12), 0);
        assertNear(new double[]{51.5, -0.12}, GPSUtils.gcj02_To_Gps84(51.5, -0.12), 0);
        // Latitude 30 is well inside the box, so only the longitude decides: 72.004 is in and
        // 72.0039 is out.
        assertFalse(GPSUtils.outOfChina(30, 72.004));
        assertTrue(GPSUtils.outOfChina(30, 72.0039));
    }

    /**
     * Compares latitude, then longitude, each within the same delta.
     */
    private static void assertNear(double[] expected, double[] actual, double delta) {
        assertEquals(expected[0], actual[0], delta);
        assertEquals(expected[1], actual[1], delta);
    }

    @Test
    public void trajectoryStringRoundTripAndEmptyString() {
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(22.5, 114.1), new LatLng(-1.25, -70.0)));
        String text = HistoricalTrajectoryUtils.getLatLngString(points);
        // Points are written as "lat,lng" joined by 'T' with no trailing separator, and -70.0
        // keeps its Double form.
        assertEquals("22.5,114.1T-1.25,-70.0", text);
        ArrayList<LatLng> read = new ArrayList<>(Arrays.asList(new LatLng(1, 2)));
        // getLocations appends the parsed points and keeps the list's existing (1,2) at the front.
        HistoricalTrajectoryUtils.getLocations(text, read);
        assertEquals(Arrays.asList(new LatLng(1, 2), points.get(0), points.get(1)), read);

        // An empty list gives an empty string, and parsing "" adds nothing, so the size stays 3.
        assertEquals("", HistoricalTrajectoryUtils.getLatLngString(new ArrayList<>()));
        HistoricalTrajectoryUtils.getLocations("", read);
        assertEquals(3, read.size());
    }
}
