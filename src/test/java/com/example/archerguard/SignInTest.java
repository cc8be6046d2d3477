package com.example.archerguard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.archerguard.activities.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void cachedLoginOpensHome() throws Exception {
        AppDriver app = AppDriver.loggedIn("8613800000001");
        app.top(com.example.archerguard.activities.HomePageActivity.class);
    }

    @Test
    public void freshLaunchOpensEntryScreenWithCountryPicker() throws Exception {
        AppDriver app = AppDriver.launch();
        app.top(LogoActivity.class);
        assertNotNull(AppDriver.topDialog());
        assertTrue(app.texts(), app.texts().contains("+86"));
    }
}
