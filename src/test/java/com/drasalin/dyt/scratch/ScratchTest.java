package com.drasalin.dyt.scratch;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import com.drasalin.dyt.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.PortalServer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        PortalServer.start();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DytMain.class);
        TabActivity main = (TabActivity) Screens.open(i);
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        System.out.println("tab intent " + tab);
        Activity idx = Screens.open(tab);
        try { Screens.runUntil("x", () -> Screens.shownText(idx).contains("晴")); } catch (Throwable t) { System.out.println(t); }
        System.out.println("text: " + Screens.shownText(idx).replace('\n','|'));
    }
}
