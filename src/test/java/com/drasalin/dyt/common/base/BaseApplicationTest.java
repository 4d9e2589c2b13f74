/*
 * Checks under Robolectric that the running application is a BaseApplication, and that its start
 * has set up the shared image loader and saved a registrationID entry in the default shared
 * preferences.
 */
package com.drasalin.dyt.common.base;

import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void onCreateSetsUpTheImageLoaderAndStoresTheRegistrationId() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).contains("registrationID"));
    }
}
