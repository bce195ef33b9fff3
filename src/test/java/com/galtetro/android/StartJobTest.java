package com.galtetro.android;

import static org.junit.Assert.assertNotNull;

import com.galtetro.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void launcherReachesMainScreen() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        assertNotNull(main);
    }
}
