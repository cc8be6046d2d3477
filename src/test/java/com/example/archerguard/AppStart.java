/*
 * Each line read from standard input is split into a verb and up to two arguments. The verb is
 * dispatched to AppDriver or to Robolectric shadows, and the screen is printed again afterwards.
 * print rebuilds the controls list and the links map on every screen, so the numbers typed always
 * refer to the most recent listing. Text links share that numbering: a link's slot in controls
 * holds the TextView that carries it, and links records which span that number fires. A failed
 * command is reported and the session goes on.
 */
package com.example.archerguard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (start.sh): runs the app under Robolectric, its host here, with the guard
 * service's stand-in, from the manifest's launcher activity, and prints each screen it reaches:
 * the activity, its visible texts, numbered controls (tick boxes and text links too). Commands on
 * standard input act as the user: tap N, type N text, menu N (an item of the open popup menu),
 * back, fix LAT LNG (a GPS fix), wait SECONDS, quit. The user allows the permissions the app asks for. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Index N-1 holds the view printed as [N] on the last screen; for a link it is the TextView
     * that carries the span.
     */
    private final List<View> controls = new ArrayList<>();
    /**
     * Keyed by the printed 1-based number; only numbers present here are treated as links by tap.
     */
    private final Map<Integer, ClickableSpan> links = new HashMap<>();
    /**
     * Toasts already reported, so a toast is printed once, when the shown-toast list grows past
     * this count.
     */
    private int toasts;

    public static void main(String[] args) {
        // Set before JUnit starts, so anything reading this property during the run sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        // Exit status is 0 only if the single test run passes, otherwise 1.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Granted before launch, so the app's permission checks find these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = AppDriver.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print(app);
        String line;
        // The session ends when the app closes, input ends, or a line reads exactly quit after
        // trimming.
        while (!app.closed() && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            // A limit of 3 keeps the rest of the line as the third word, so "type 2 hello world"
            // gives w[2] = "hello world".
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap":
                        int n = Integer.parseInt(w[1]);
                        // A link is fired through its span's onClick with the hosting TextView,
                        // bypassing app.click, so settle is called explicitly.
                        if (links.containsKey(n)) {
                            links.get(n).onClick(controls.get(n - 1));
                            app.settle();
                        } else {
                            app.click(controls.get(n - 1));
                        }
                        break;
                    case "type":
                        ((EditText) controls.get(Integer.parseInt(w[1]) - 1)).setText(w.length > 2 ? w[2] : "");
                        app.settle();
                        break;
                    case "menu":
                        // Only the latest popup is used; its listener is called directly with the
                        // 1-based item, then the popup is dismissed.
                        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                        shadowOf(popup).getOnMenuItemClickListener()
                                .onMenuItemClick(popup.getMenu().getItem(Integer.parseInt(w[1]) - 1));
                        popup.dismiss();
                        app.settle();
                        break;
                    case "back": app.back(); break;
                    case "fix": app.fix(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "wait": app.wait(Duration.ofSeconds(Long.parseLong(w[1]))); break;
                    // An empty line splits to a single empty word and lands here too; continue
                    // skips the reprint.
                    default: System.out.println("commands: tap N | type N text | menu N | back | fix LAT LNG | wait S | quit"); continue;
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e);
            }
            print(app);
        }
        System.out.println(app.closed() ? "== the app closed ==" : "== end ==");
    }

    private void print(AppDriver app) {
        if (app.closed()) {
            return;
        }
        // The header names the top activity and notes a dialog above it.
        System.out.println("\n== " + app.top().getClass().getSimpleName()
                + (AppDriver.topDialog() != null ? " (dialog on top)" : "") + " ==");
        controls.clear();
        links.clear();
        for (View view : app.views()) {
            // Inputs, tick boxes, views with click listeners and adapter items count as controls.
            boolean control = view instanceof EditText || view instanceof CompoundButton
                    || view.hasOnClickListeners() || view.getParent() instanceof AdapterView;
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (control) {
                controls.add(view);
                // A control without its own text is labelled by its class and the visible texts
                // inside it, e.g. "LinearLayout Home 3".
                System.out.println("[" + controls.size() + "] " + (view instanceof EditText ? "(input) " : "")
                        + (view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(ticked) " : "(box) ") : "")
                        + (text.isEmpty() ? view.getClass().getSimpleName() + " " + inner(view) : text));
            } else if (!text.isEmpty() && !insideControl(view)) {
                // Plain text is skipped when an ancestor is already among the controls listed so
                // far, so a button's inner labels are not printed twice.
                System.out.println("    " + text);
                CharSequence chars = ((TextView) view).getText();
                if (chars instanceof Spanned) {
                    Spanned spanned = (Spanned) chars;
                    // Each clickable span gets its own number, so several links in one text all
                    // map to the same view in controls.
                    for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                        controls.add(view);
                        links.put(controls.size(), span);
                        System.out.println("[" + controls.size() + "] (link) "
                                + spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
                    }
                }
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Items are listed only while the popup shows, numbered from 1 to match "menu N".
        if (popup != null && shadowOf(popup).isShowing()) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                System.out.println("menu " + (i + 1) + ": " + popup.getMenu().getItem(i).getTitle());
            }
        }
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only the newest toast's text is shown, even if several appeared since the last screen.
        if (shown.size() > toasts) {
            toasts = shown.size();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        // The prompt has no newline, so it is flushed to appear before input is read.
        System.out.print("> ");
        System.out.flush();
    }

    private boolean insideControl(View view) {
        // Walks up the parents while they are Views and stops at the root's non-View parent.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (controls.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects, depth first, the text of each child TextView that is itself visible,
     * space-separated and trimmed; a hidden group's children are still visited.
     */
    private static String inner(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View child = ((android.view.ViewGroup) view).getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    sb.append(((TextView) child).getText()).append(' ');
                }
                sb.append(inner(child));
            }
        }
        return sb.toString().trim();
    }
}
