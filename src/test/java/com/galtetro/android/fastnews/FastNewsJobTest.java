package com.galtetro.android.fastnews;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtetro.android.AppDriver;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fast-news tab: the stand-in's news on its prices, important ones red, and the category chooser, each category its own list. */
@RunWith(RobolectricTestRunner.class)
public class FastNewsJobTest {
    @After
    public void tearDown() {
        AppDriver.signOut();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < AppDriver.layout(list).getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return rows;
    }

    /** Whether the list shows n rows that all hold text. */
    private static boolean shows(RecyclerView list, int n, String text) {
        List<String> rows = rows(list);
        return rows.size() == n && rows.stream().allMatch(r -> r.contains(text));
    }

    @Test
    public void listShowsNewsImportantInRedAndEachCategoryItsOwn() throws Exception {
        MainActivity main = AppDriver.launchToMain();
        AppDriver.tab(main, ConfigType.TAB_ZATAN_TAG);
        RecyclerView list = main.findViewById(R.id.fast_news_list);
        int products = StandIns.start().trade().ticks().size();
        // 全部: each product's price news and its trading news
        AppDriver.await(() -> shows(list, 2 * products, "（"));
        assertEquals(products, rows(list).stream().filter(r -> r.contains("最新卖价")).count());

        AppDriver.tap(main.findViewById(R.id.fast_news_category));
        AppDriver.tap(AppDriver.windowView("快讯"));
        assertEquals("快讯", ((TextView) main.findViewById(R.id.fast_news_category)).getText().toString());
        AppDriver.await(() -> shows(list, products, "最新卖价"));
        for (int i = 0; i < products; i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            // The stand-in marks a moving price important ("s"); an unchanged one is normal.
            boolean important = !content.getText().toString().contains("持平");
            assertEquals(content.getText().toString(), main.getResources().getColor(important ? R.color.font_red : R.color.font_black),
                    content.getCurrentTextColor());
        }

        AppDriver.tap(main.findViewById(R.id.fast_news_category));
        AppDriver.tap(AppDriver.windowView("专业资讯"));
        AppDriver.await(() -> shows(list, products, "交易提示"));
    }
}
