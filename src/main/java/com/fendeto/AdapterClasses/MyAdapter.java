/*
 * Builds one GamePage for each entry of the tab list and titles each pager tab with that entry's
 * game name. Each page gets the tab's game name plus the market's name and status in a Bundle, and
 * turns those three values into one centred text.
 */
package com.fendeto.AdapterClasses;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendeto.Models.TabGameList;

import java.util.List;

/**
 * One pager page for each game tab of a market, titled with the tab's game name.
 */
public class MyAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count the pager sees; getItem and getPageTitle index list with positions below it, so
     * it must not exceed the list's size.
     */
    int totalTabs;
    List<TabGameList> list;
    String marketName, marketStatus;

    public MyAdapter(Context context, FragmentManager fm, int totalTabs, List<TabGameList> list,
                     String marketId, String marketName, String marketStatus) {
        // With this behaviour only the page on screen is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.totalTabs = totalTabs;
        this.list = list;
        this.marketName = marketName;
        this.marketStatus = marketStatus;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("gameName", list.get(position).getTab_game_name());
        args.putString("marketName", marketName);
        args.putString("marketStatus", marketStatus);
        GamePage page = new GamePage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTab_game_name();
    }

    /**
     * The page of one tab: its game name and the market's name and status.
     */
    public static class GamePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = requireArguments();
            TextView text = new TextView(requireContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            // Example: game "GAME", market "KALYAN", status "open" gives "GAME\nKALYAN (open)"; a
            // key absent from the Bundle prints as null.
            text.setText(args.getString("gameName") + "\n" + args.getString("marketName") + " (" + args.getString("marketStatus") + ")");
            return text;
        }
    }
}
