// The host's part of the start (not app code): starts the stand-in backend, lets Robolectric create
// the Application and the launcher activity from the manifest, then follows the screens the app
// opens, printing each screen's class and visible text. Where the app waits for the user (the
// guide's last page, the main screen's tabs) it taps like a user would. With -Dstart=<class> it
// starts that declared screen by explicit intent instead, as the host does. Run: see README.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.drasalin.dyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final int[] TABS = {R.id.id_tab_bottom_news, R.id.id_tab_bottom_bbs,
            R.id.id_tab_bottom_easy_person, R.id.id_tab_bottom_ssp, R.id.id_tab_bottom_account};
    /** The older generation's main screen (DytMain): its tab buttons. */
    private static final int[] OLD_TABS = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button3,
            R.id.radio_button2, R.id.radio_button4};

    private Application app;

    @Test
    public void start() throws Exception {
        PortalServer.start();
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, start);
        for (int screens = 0; intent != null && screens < 5; screens++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = waitForNext(60);
            print("screen: " + type.getName(), activity);
            ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_viewPager);
            if (intent == null && guide != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                waitForNext(5);
                System.out.println("  (tapping the guide's last page)");
                guide.findViewWithTag(guide.getCurrentItem()).performClick();
                intent = waitForNext(10);
            }
            if (intent == null && type.getName().endsWith(".guide.MyGuideViewActivity")) {
                ViewPager oldGuide = (ViewPager) activity.findViewById(R.id.pager);
                oldGuide.setCurrentItem(oldGuide.getAdapter().getCount() - 1);
                waitForNext(5);
                System.out.println("  (tapping the guide's start button)");
                activity.findViewById(R.id.button_startup).performClick();
                intent = waitForNext(10);
            }
            int[] tabs = activity.findViewById(OLD_TABS[0]) != null ? OLD_TABS : TABS;
            if (intent == null && activity.findViewById(tabs[0]) != null) {
                for (int tab : tabs) {
                    activity.findViewById(tab).performClick();
                    Activity shown = activity;
                    if (activity instanceof TabActivity) {
                        // Robolectric's TabHost keeps a tab's intent; the host starts the screen in it
                        TabHost host = ((TabActivity) activity).getTabHost();
                        Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
                        shown = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                                .asSubclass(Activity.class), content).setup().get();
                    }
                    waitForNext(40);
                    print("  tab " + app.getResources().getResourceEntryName(tab), shown);
                }
            }
        }
    }

    /** Runs the main looper for up to ticks x 100 ms of its clock; returns a screen the app started. */
    private Intent waitForNext(int ticks) throws InterruptedException {
        Intent next = null;
        for (int tick = 0; tick < ticks && next == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static void print(String what, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(what + " shows " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
