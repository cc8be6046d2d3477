package com.example.archerguard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.archerguard.Entity.CodeGetBody;
import com.example.archerguard.Entity.LoginBody;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.CodeGetInterface;
import com.example.archerguard.Interface.LoginPostInterface;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.base.BaseUrl;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import guardservice.GuardService;
import okhttp3.OkHttpClient;

/**
 * Plays Android's launcher and activity manager for the app under Robolectric: launches the
 * manifest's launcher activity, starts each activity the app starts on top of the one that
 * started it, destroys finished ones and resumes the one below, and waits for the app's requests
 * to the guard service's stand-in (started once, on the port of BaseUrl).
 */
public class AppDriver {

    public static GuardService server;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static synchronized GuardService server() throws IOException {
        if (server == null) {
            server = new GuardService().start(URI.create(BaseUrl.getMyBaseUrl()).getPort());
        }
        return server;
    }

    /** Starts the launcher activity as the home screen's icon would, in a new process. */
    public static AppDriver launch() throws IOException {
        server();
        PersonalInfoDTO.setInstance(null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).getComponentInfo()
                .getComponentName());
        AppDriver driver = new AppDriver();
        driver.start(intent);
        return driver.settle();
    }

    /**
     * A guard who signed in before (phoneVerCode and login through the app's own interfaces, the
     * token cached as VerificationCodeInputActivity caches it, the permissions allowed), launched
     * again: FlashActivity opens HomePageActivity.
     */
    public static AppDriver loggedIn(String phone) throws IOException {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String token = token(phone);
        PersonalInfoDTO.setInstance(null); // the earlier process's profile is gone
        PersonalInfoDTO dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
        dto.setPhoneNumber(phone);
        dto.setToken(token);
        dto.setNeedLogin(false);
        SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", dto);
        return launch();
    }

    /** phoneVerCode, then login with the code the stand-in sent, through the app's interfaces: the token. */
    public static String token(String phone) throws IOException {
        server();
        CodeGetBody codeBody = new CodeGetBody();
        codeBody.setPhone(phone);
        BaseRetrofit.getMyInstance().create(CodeGetInterface.class).getCall(codeBody).execute();
        LoginBody login = new LoginBody();
        login.setPhone(phone);
        login.setCode(server.lastCode(phone));
        login.setType(1);
        return BaseRetrofit.getMyInstance().create(LoginPostInterface.class).getCall(login)
                .execute().body().getData().getToken();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> expected) {
        Activity top = top();
        if (!expected.isInstance(top)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " on top, got " + top);
        }
        return (T) top;
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            return; // the system's permission dialog: answered by the test
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no request is in flight and no activity starts or finishes. */
    public AppDriver settle() {
        OkHttpClient client = (OkHttpClient) BaseRetrofit.getMyInstance().callFactory();
        for (int round = 0; round < 300; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // The system starts an activity later than the local stand-in answers a request.
            while (client.dispatcher().runningCallsCount() == 0
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == stack.peek();
                    stack.remove(c);
                    (wasTop ? c.pause().stop() : c).destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed && client.dispatcher().runningCallsCount() == 0 && round > 2) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Lets time pass on the main looper (timers, polls), then settles. */
    public AppDriver wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return settle();
    }

    public AppDriver click(View view) {
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (!view.performClick() && !(view instanceof CompoundButton)) {
            throw new AssertionError("nothing handles a click on " + view);
        }
        return settle();
    }

    public AppDriver click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + top());
        }
        return click(view);
    }

    public AppDriver type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
        return settle();
    }

    /** The back key, given to the top dialog if one shows, else to the top activity. */
    public AppDriver back() {
        Dialog dialog = topDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                top().dispatchKeyEvent(event);
            }
        }
        return settle();
    }

    /** Hands a GPS fix to Android's location manager 10 s (the request's interval) after the last. */
    public AppDriver fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        return settle();
    }

    /** The system rebuilds the top activity from its saved state, as after its process was killed. */
    public AppDriver recreate() {
        stack.peek().recreate();
        return settle();
    }

    public boolean closed() {
        return stack.isEmpty();
    }

    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible views of the top dialog if one shows, else of the top activity. */
    public List<View> views() {
        Dialog dialog = topDialog();
        List<View> views = new ArrayList<>();
        collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible texts, in screen order, one per line. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        for (View view : views()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append(((TextView) view).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The first visible view showing exactly this text. */
    public View viewWithText(String text) {
        for (View view : views()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in:\n" + texts());
    }
}
