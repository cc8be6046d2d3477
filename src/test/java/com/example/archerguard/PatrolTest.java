/*
 * Drives a signed-in guard through the home map tab, the patrol tab and the attendance history,
 * with AppDriver sending clicks and location fixes and AppDriver.server holding what the app
 * posted. The helpers bind guards to customers and log in teammates through the app's own Retrofit
 * interfaces, so the server receives the same requests the app's pages send. Each test compares
 * the server's Guard record (latitude, records, trajectories) with the GoogleMap's markers and
 * polylines and with the trajectory string cached in shared preferences. Order matters throughout:
 * a guard must be bound and have a fix before start work succeeds.
 */
package com.example.archerguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.archerguard.Entity.CustomerBindPostBody;
import com.example.archerguard.Entity.RealLocationPostBody;
import com.example.archerguard.Interface.CustomerBindPostInterface;
import com.example.archerguard.Interface.RealLocationPostInterface;
import com.example.archerguard.activities.GuardAllHistoricalActivity;
import com.example.archerguard.activities.HomePageActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.base.BaseUrl;
import com.example.archerguard.fragments.HomeFragment;
import com.example.archerguard.fragments.SmartPatrolFragment;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import guardservice.GuardService;
import okhttp3.OkHttpClient;

/** The map tab, the patrol tab and the attendance history, from a logged-in guard's launch. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * Reads the token from the cached LOCAL_INFO profile, so it needs a prior AppDriver.loggedIn;
     * the "Bearer " prefix matches the header that teammate builds.
     */
    private static String token() {
        return "Bearer " + SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO").getToken();
    }

    /** Binds the guard of this token to a customer through the app's own interface (as the bind page does). */
    private static void bind(String token, long customer) throws Exception {
        // Executes synchronously and ignores the response; tests see the binding only through the
        // server's record or the app's later behaviour.
        BaseRetrofit.getMyInstance().create(CustomerBindPostInterface.class)
                .getCall(token, new CustomerBindPostBody(customer)).execute();
    }

    /** Another guard, logged in through the app's interfaces, bound and posting a position. */
    private static long teammate(String phone, long customer, double lat, double lng) throws Exception {
        // Logs in a second phone and binds it to the same customer, which is what puts its
        // position on the first guard's map; the returned server id is the title expected on the
        // teammate's marker.
        String token = "Bearer " + AppDriver.token(phone);
        bind(token, customer);
        RealLocationPostBody body = new RealLocationPostBody();
        body.setLatitude(lat);
        body.setLongitude(lng);
        BaseRetrofit.getMyInstance().create(RealLocationPostInterface.class).getCall(token, body).execute();
        return AppDriver.server.guard(phone).id;
    }

    private static <T extends Fragment> T tab(AppDriver app, Class<T> cls) {
        // Returns the first fragment of the home activity that is an instance of the class, and
        // fails with an AssertionError that names the class instead of returning null.
        for (Fragment f : app.top(HomePageActivity.class).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static GoogleMap map(Fragment tab, int id) {
        // getMapAsync delivers the map to a callback; the one-slot array captures it, and the
        // result is non-null only if the callback runs before this method returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Points cached between uploads, joined by "T", each as "lat,lng", as the trajectory test
     * parses them.
     */
    private static String cachedTrajectory() {
        return SharedPreferenceCacheUtils.getInstance().getValue("HISTORICAL_TRAJECTORY", String.class);
    }

    /** Patrol tab, a fix, start work (bound): the guard is working. */
    private static GuardService.Guard startWork(AppDriver app, String phone) {
        // The order is required: the patrol tab must be shown and a fix must arrive before start
        // work, otherwise the app only toasts gpsing.
        app.click(R.id.home_page_smart_patrols).fix(31.2, 121.5).click(R.id.smart_patrol_start_work_btn);
        assertEquals(str(R.string.working_btn_text), text(app, R.id.smart_patrol_start_work_btn));
        return AppDriver.server.guard(phone);
    }

    @Test
    public void mapMovesOneMeMarkerPostsThePositionAndShowsTeammates() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000041");
        // The guard and the teammate share customer 41, which is what makes the teammate appear
        // after the next read of the team.
        bind(token(), 41);
        long mate = teammate("8613900000042", 41, 31.3, 121.6);
        GoogleMap map = map(tab(app, HomeFragment.class), R.id.map);
        GuardService.Guard me = AppDriver.server.guard("8613900000041");

        app.fix(31.2, 121.5);
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("ME", markers.get(0).getTitle());
        // The marker's toString is expected to contain the drawable id in hex, which is how the
        // guard_me icon is checked.
        assertTrue(markers.get(0).toString().contains(Integer.toHexString(R.drawable.guard_me)));
        // GCJ-02: moved from the GPS fix, and that is what is posted
        assertTrue(Math.abs(markers.get(0).getPosition().latitude - 31.2) > 1e-4);
        double first = me.latitude;
        // Delta 0: the server received exactly the converted latitude shown on the marker, not the
        // raw fix.
        assertEquals(first, markers.get(0).getPosition().latitude, 0);

        app.fix(31.25, 121.5); // 20 s after the map was ready: teamwork was read
        markers = map.getMarkers();
        assertEquals(2, markers.size()); // the ME marker moved, the teammate got one, the own entry none
        assertEquals("ME", markers.get(0).getTitle());
        // A 0.05 step north must move the posted latitude by more than 0.04, leaving room for the
        // conversion offset while proving the new fix was posted.
        assertTrue(me.latitude > first + 0.04);
        assertEquals(me.latitude, markers.get(0).getPosition().latitude, 0);
        assertEquals(String.valueOf(mate), markers.get(1).getTitle());
        // The teammate's marker keeps the posted 31.3 exactly, so positions of others are drawn as
        // the server returns them.
        assertEquals(31.3, markers.get(1).getPosition().latitude, 0);

        // a page opened from the Me tab stops the map tab; back on it, fixes are tracked again
        app.click(R.id.home_page_personal).click(R.id.user_page_feedback_line).back().click(R.id.home_page_main);
        // The new fix is 0.03 north of the previous one, so a rise above 0.02 shows the resumed
        // tab posted it.
        double before = me.latitude;
        app.fix(31.28, 121.5);
        assertTrue(me.latitude > before + 0.02);
        Marker meMarker = null;
        // Finds the ME marker by title rather than index, so the check holds whatever order the
        // markers have after the tab returns.
        for (Marker marker : map.getMarkers()) {
            meMarker = "ME".equals(marker.getTitle()) ? marker : meMarker;
        }
        assertEquals(me.latitude, meMarker.getPosition().latitude, 0);
    }

    @Test
    public void whileWorkingEvery12thFixJoinsTheTrajectoryAnd30PointsAreUploaded() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000043");
        bind(token(), 43);
        GuardService.Guard me = startWork(app, "8613900000043");
        app.click(R.id.smart_patrol_item_personnel).back(); // all shifts and back: still working
        // Moves to the map tab, so the rest of the test shows sampling goes on while the patrol
        // tab is hidden.
        app.click(R.id.home_page_main);
        assertEquals(1, me.trajectories.size()); // the start of work
        // Each fix is 1e-4 further north; the cached count should equal i / 12 by integer
        // division, e.g. fix 11 gives 0, fix 12 gives 1, fix 359 gives 29.
        for (int i = 1; i <= 360; i++) {
            app.fix(31.2 + i * 1e-4, 121.5);
            String cached = cachedTrajectory();
            // An absent or empty cache counts as zero points, because "".split("T") would give one
            // empty element.
            int points = cached == null || cached.isEmpty() ? 0 : cached.split("T").length;
            // Fix 360 makes the 30th point, which triggers the upload and clears the cache, so it
            // is checked after the loop instead.
            if (i < 360) {
                assertEquals("after fix " + i, i / 12, points);
                assertEquals(1, me.trajectories.size());
            }
        }
        assertEquals("", cachedTrajectory());
        assertEquals(2, me.trajectories.size());
        // Index 1 of a trajectory entry holds the point string; index 0 is its date, as the
        // calendar test stores it.
        String[] points = me.trajectories.get(1)[1].split("T");
        assertEquals(30, points.length);
        // the 12th fix is the first point: 31.2012 moved by GCJ-02
        assertEquals(31.2012, Double.parseDouble(points[0].split(",")[0]), 0.01);
        // Points keep fix order: the second point (fix 24) lies north of the first (fix 12).
        assertTrue(Double.parseDouble(points[1].split(",")[0]) > Double.parseDouble(points[0].split(",")[0]));
    }

    @Test
    public void patrolTabClocksInWithAFixAndOutWithTheCachedTrajectory() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000044");
        bind(token(), 44);
        // Read before work starts, to match the ID printed on the patrol card.
        String id = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO").getId();
        GuardService.Guard me = startWork(app, "8613900000044");
        assertTrue(app.texts(), app.texts().contains("ID: " + id)); // the card, from the cache
        assertTrue(toast(), toast().startsWith("Started work at"));
        assertEquals(1, me.records.size());
        // Starting work uploads a two-point trajectory as the first entry.
        assertEquals(2, me.trajectories.get(0)[1].split("T").length);

        // Twelve fixes cache exactly one point (12 / 12 = 1) before off work, so there is
        // something to upload.
        for (int i = 0; i < 12; i++) {
            app.fix(31.2, 121.5 + i * 1e-4);
        }
        String cached = cachedTrajectory();
        app.click(R.id.smart_patrol_off_work_btn);
        assertTrue(toast(), toast().startsWith("Off work at"));
        assertEquals(str(R.string.start_work_btn_text), text(app, R.id.smart_patrol_start_work_btn));
        assertTrue(me.records.get(0).get("endTime").length() > 0);
        assertEquals(2, me.trajectories.size());
        // Off work uploads the cached string unchanged as the second trajectory.
        assertEquals(cached, me.trajectories.get(1)[1]);
    }

    @Test
    public void startWorkNeedsAFixACustomerAndNotWorkingOffWorkNeedsWorking() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000045");
        GuardService.Guard me = AppDriver.server.guard("8613900000045");
        // Off work before any start only toasts not_working.
        app.click(R.id.home_page_smart_patrols).click(R.id.smart_patrol_off_work_btn);
        assertEquals(str(R.string.not_working), toast());
        // Without a fix, start work toasts gpsing.
        app.click(R.id.smart_patrol_start_work_btn);
        assertEquals(str(R.string.gpsing), toast());
        // With a fix but no customer, start is refused and nothing reaches the server, as the zero
        // counts below show.
        app.fix(31.2, 121.5).click(R.id.smart_patrol_start_work_btn);
        assertEquals(str(R.string.is_not_bind_customer), toast());
        assertEquals(str(R.string.start_work_btn_text), text(app, R.id.smart_patrol_start_work_btn));
        assertEquals(0, me.records.size());
        assertEquals(0, me.trajectories.size());

        bind(token(), 45);
        // The first click starts work; the second, while working, only toasts working_hint and
        // adds no second record.
        app.click(R.id.smart_patrol_start_work_btn).click(R.id.smart_patrol_start_work_btn);
        assertEquals(str(R.string.working_hint), toast());
        assertEquals(1, me.records.size());
    }

    @Test
    public void calendarMarksShiftDaysShowsTheDayAndDrawsItsTrajectories() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000046");
        bind(token(), 46);
        GuardService.Guard me = startWork(app, "8613900000046");
        Map<String, String> shift = me.records.get(0);
        // The current month's last day, used to seed a shift near the month boundary.
        LocalDate last = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        Map<String, String> lastShift = new HashMap<>(shift);
        lastShift.put("date", last.toString());
        // A copy of today's shift dated on the last day, plus its own two-point trajectory, added
        // directly to the server's record.
        me.records.add(lastShift);
        me.trajectories.add(new String[]{last.toString(), "30.5,120.5T30.6,120.6"});
        app.click(R.id.smart_patrol_item_personnel).back(); // the tab resumes: schedule read again
        // Start time followed by " - " and nothing after it, as shown while the shift has not
        // ended.
        String hours = shift.get("startTime") + " - ";
        assertEquals(hours, text(app, R.id.patrol_person_is_work));

        CalendarDay today = CalendarDay.today();
        // Yesterday, or the 2nd when today is the 1st, so the day is in the current month and has
        // no seeded shift.
        String other = String.valueOf(today.getDay() == 1 ? 2 : today.getDay() - 1);
        // Closing the calendar without confirming leaves the shown hours unchanged.
        app.click(R.id.patrol_person_show_calendar_line).back(); // the calendar, closed
        assertEquals(hours, text(app, R.id.patrol_person_is_work));
        app.click(R.id.patrol_person_show_calendar_line);
        // Today's cell carries one LineBackgroundSpan mark; the other day carries none.
        assertEquals(1, marks(app.viewWithText(String.valueOf(today.getDay()))));
        assertEquals(0, marks(app.viewWithText(other)));
        // Confirming today draws its trajectory: one polyline and a first marker titled start.
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(hours, text(app, R.id.patrol_person_is_work));
        GoogleMap map = map(tab(app, SmartPatrolFragment.class), R.id.smart_patrol_map_fm);
        assertEquals(1, map.getPolylines().size()); // the two points uploaded at the start of work
        assertEquals("start", map.getMarkers().get(0).getTitle());

        // Choosing a day without a shift shows not_worked and removes the polyline.
        app.click(R.id.patrol_person_show_calendar_line).click(app.viewWithText(other));
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(str(R.string.not_worked), text(app, R.id.patrol_person_is_work));
        assertEquals(0, map.getPolylines().size());

        // the month's last day: its trajectory is asked for up to the next month's first day
        app.click(R.id.patrol_person_show_calendar_line).click(app.viewWithText(String.valueOf(last.getDayOfMonth())));
        app.click(((AlertDialog) AppDriver.topDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The first marker sits at the seeded 30.5 exactly, so the last day's trajectory was
        // fetched and drawn unconverted.
        assertEquals(30.5, map.getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void mapStartsTrackingOnceLocationIsAllowed() throws Exception {
        AppDriver.loggedIn("8613900000048");
        // Denied before launch, so the home page has to ask for fine location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.launch();
        Activity home = app.top(HomePageActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The test grants the permission and calls onRequestPermissionsResult itself, as the
        // user's answer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        GoogleMap map = map(tab(app, HomeFragment.class), R.id.map);
        // A fix after the grant yields the ME marker without a relaunch, so tracking starts from
        // the result callback.
        app.fix(31.2, 121.5);
        assertEquals("ME", map.getMarkers().get(0).getTitle());
    }

    /**
     * Counts LineBackgroundSpan marks on a calendar day's text; plain, non-Spanned text counts as
     * zero.
     */
    private static int marks(View day) {
        CharSequence text = ((TextView) day).getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), LineBackgroundSpan.class).length : 0;
    }

    @Test
    public void historyListsTheRecordsAndToastsAFailedRequest() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613900000047");
        bind(token(), 47);
        Map<String, String> shift = startWork(app, "8613900000047").records.get(0);
        // Work is ended first so the record has an endTime to list.
        app.click(R.id.smart_patrol_off_work_btn).click(R.id.smart_patrol_item_personnel);
        app.top(GuardAllHistoricalActivity.class);
        // Each record is listed as date, lateTime, startTime and endTime, each followed by a
        // newline.
        assertTrue(app.texts(), app.texts().contains(shift.get("date") + "\n" + shift.get("lateTime") + "\n"
                + shift.get("startTime") + "\n" + shift.get("endTime") + "\n"));

        app.back();
        // Stopping the server makes the next history request fail.
        AppDriver.server.stop();
        try {
            app.click(R.id.smart_patrol_item_personnel);
        } finally {
            // Restarts on the port from the base URL and evicts pooled connections, so later
            // requests open fresh sockets to the restarted server.
            AppDriver.server.start(URI.create(BaseUrl.getMyBaseUrl()).getPort());
            ((OkHttpClient) BaseRetrofit.getMyInstance().callFactory()).connectionPool().evictAll();
        }
        app.top(GuardAllHistoricalActivity.class);
        // The history page still opens and shows request_failure as a toast.
        assertEquals(str(R.string.request_failure), toast());
    }
}
