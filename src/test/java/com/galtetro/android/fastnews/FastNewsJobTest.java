package com.galtetro.android.fastnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.standin.StandIns;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fast-news tab: the stand-in's news on its prices, important ones red, and the category chooser. */
@RunWith(RobolectricTestRunner.class)
public class FastNewsJobTest {
    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    @Test
    public void listShowsNewsImportantInRedAndCategoryReloads() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.tab(main, ConfigType.TAB_ZATAN_TAG);
        RecyclerView list = main.findViewById(R.id.fast_news_list);
        List<JsonObject> ticks = StandIns.start().trade().ticks();
        AppDriver.await(() -> AppDriver.layout(list).getChildCount() == ticks.size());
        for (int i = 0; i < ticks.size(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            assertTrue(content.getText().toString().startsWith(ticks.get(i).get("ProductName").getAsString()));
            // The stand-in marks a moving price important ("s"); an unchanged one is normal.
            boolean important = !content.getText().toString().contains("持平");
            assertEquals(content.getText().toString(), main.getResources().getColor(important ? R.color.font_red : R.color.font_black),
                    content.getCurrentTextColor());
        }

        AppDriver.tap(main.findViewById(R.id.fast_news_category));
        AppDriver.tap(AppDriver.windowView("快讯"));
        assertEquals("快讯", ((TextView) main.findViewById(R.id.fast_news_category)).getText().toString());
        String type = main.getString(R.string.news_type_1);
        assertTrue(AppDriver.await(() -> StandIns.start().http().requests().stream().anyMatch(r -> r.contains("/news/fast?type=" + type))));
    }
}
