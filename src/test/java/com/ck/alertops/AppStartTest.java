/*
 * Checks what a default launch produces: the light theme, the splash dialog, and a root view
 * running the AlertOps JS component. It also expects an active React instance with the app's four
 * native modules and the three default notification channels. A second case launches under the
 * night qualifier and expects the dark theme.
 */
package com.ck.alertops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheMainComponentWithTheAppModulesAndDefaultChannels() {
        MainActivity activity = TestApp.launch().get();

        assertEquals(R.style.AppTheme_Light, activity.getThemeResId());
        // The splash screen package shows itself as a dialog, so the latest dialog must still be
        // open after setup.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("AlertOps", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
        ReactContext reactContext = TestApp.reactContext();
        assertTrue(reactContext.hasActiveCatalystInstance());
        assertNotNull(reactContext.getNativeModule(NotificationModel.class));
        assertNotNull(reactContext.getNativeModule(ToastModule.class));
        assertNotNull(reactContext.getNativeModule(FileChooserModule.class));
        assertNotNull(reactContext.getNativeModule(SplashScreenModule.class));

        // Three is the count NotificationModelTest expects on a fresh install: the critical, high
        // and low channels.
        assertEquals(3, TestApp.notificationManager().getNotificationChannels().size());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeGetsTheDarkTheme() {
        assertEquals(R.style.AppTheme_Dark, TestApp.launch().get().getThemeResId());
    }
}
