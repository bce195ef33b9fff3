package com.galtetro.android.presenter;

import static org.junit.Assert.assertFalse;

import com.galtetro.android.AppDriver;
import com.galtetro.standin.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash advertisement's picture download when the picture cannot be fetched. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisePresenterTest {
    @After
    public void tearDown() {
        AdvertisePresenter.instance = null;
    }

    @Test
    public void aFailedDownloadLeavesNoAdToShow() throws Exception {
        AppDriver.prepare();
        // Cleared again after prepare, so the presenter under test is built fresh here and not
        // during app start-up.
        AdvertisePresenter.instance = null;
        AdvertisePresenter ad = AdvertisePresenter.getInstance();
        // a page that needs a sign-in token: the server answers 401
        ad.preload(new JSONObject("{\"data\":{\"real\":{\"5\":{\"adPics\":[{\"url\":\"https://h5.galtetro.example/sso/ad\"}]}}}}"));
        AppDriver.await(() -> StandIns.start().http().requests().stream().anyMatch(r -> r.contains("/sso/ad")));
        // The wait ends on whichever comes first, completion or the image file being absent, and
        // the next line then requires that it did not complete.
        AppDriver.await(() -> ad.isCompleted() || !ad.getImageFile().exists());
        assertFalse(ad.isCompleted());
    }
}
