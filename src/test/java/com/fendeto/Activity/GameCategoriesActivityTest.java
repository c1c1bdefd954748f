package com.fendeto.Activity;

import static com.fendeto.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.fendeto.Backend;
import com.fendeto.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCategoriesActivityTest {
    @Rule public Backend backend = new Backend();

    private GameCategoriesActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCategoriesActivity.class)
                .putExtra("marketId", "7").putExtra("marketName", "KALYAN").putExtra("marketStatus", "open");
        return Robolectric.buildActivity(GameCategoriesActivity.class, intent).setup().get();
    }

    @Test
    public void showsMarketAndOneGameTabWithItsPage() {
        backend.answer("getTabGameList", "{\"status\":\"success\"}");
        GameCategoriesActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(await(() -> pager.getAdapter() != null));
        assertEquals("KALYAN", activity.toolbarTitle.getText().toString());
        assertEquals(1, tabs.getTabCount());
        assertEquals("GAME", tabs.getTabAt(0).getText().toString());
        assertEquals("GAME\nKALYAN (open)", ((TextView) pager.getChildAt(0)).getText().toString());
        assertEquals("7", backend.form("getTabGameList").get("market_id"));
    }
}
