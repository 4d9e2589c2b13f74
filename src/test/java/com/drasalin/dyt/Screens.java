package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the main looper run with its clock moving while requests go to the
 * stand-in server on their own threads, the screens the app starts, and the text a screen shows.
 */
public final class Screens {

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (30 s at most). */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("never happened: " + what);
    }

    /** Waits for the app to start a screen and returns its intent. */
    public static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil("a screen is started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs the user in through the app's UserManager, against the stand-in server. */
    public static UserManager login(String mobile, String password) throws InterruptedException {
        UserManager users = UserManager.getInstance();
        users.login(0, mobile, password);
        runUntil("the user is logged in", users::isLogin);
        return users;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Creates, starts and resumes the screen an intent names, as the app's start would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens open(intent) opened, so that none of them takes a later test's events. */
    public static void closeOpened() {
        for (ActivityController<?> screen : opened)
            screen.pause().stop().destroy();
        opened.clear();
    }

    /** The old home's entry of a type (its grid of categories), tapped: the screen it starts. */
    public static Intent fromHome(String types) throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), DytIndexActivity.class));
        GridView grid = home.findViewById(R.id.index_gridview);
        int[] at = {-1};
        runUntil("the home shows its " + types + " entry", () -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
                if (types.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("types")))
                    at[0] = i;
            return at[0] >= 0;
        });
        grid.getAdapter().getView(at[0], null, grid).performClick();
        return nextScreen();
    }

    /**
     * The page sends a message over its bridge: the bridge's frame hands the queue to the web view's client,
     * as scheme://return/queue (scheme "wvjbscheme" for the old screens' bridge, "dytbridge" for the new ones').
     */
    public static void bridgeSends(WebView web, String scheme, String message) throws Exception {
        JSONArray queue = new JSONArray().put(new JSONObject().put("data", message));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                scheme + "://return/" + URLEncoder.encode(queue.toString(), "UTF-8"));
    }

    /** The bridge link (or message) of a page's element (by its id). */
    public static String bridgeLink(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\"[^>]*data-bridge=\"([^\"]+)\"").matcher(html);
        assertTrue("the page has " + id, m.find());
        return m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** GETs (form null) or POSTs a form to the stand-in, as the page's browser would. */
    public static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    /** Runs the steps while the server can't be reached (the proxy points at a closed port). */
    public static void withServerDown(Steps steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Drags the list up from its end, as a finger pulling for more. */
    public static void pullUp(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 300; y >= -800; y -= 100)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, -800, 0));
    }

    /** The text of the latest toast ("" if none); the old screens' toasts are a layout with R.id.toast_msg. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return "";
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_msg);
        return text == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : text.getText().toString();
    }

    /** The texts of the visible text views under the activity's window. */
    public static String shownText(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown())
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
