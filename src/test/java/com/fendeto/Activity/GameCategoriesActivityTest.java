/*
 * Drives the game-categories screen under Robolectric against a mock HTTP backend. Each test
 * queues answers by endpoint name, opens the screen with a market's extras, and waits with await
 * for asynchronous results. The tests pin the dialog around the tab call, the single fallback tab,
 * failure toasts, the game-number holder, profile saving and the wallet and up actions.
 */
package com.fendeto.Activity;

import static com.fendeto.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.fendeto.Backend;
import com.fendeto.Mvvm.FetchDataRepository;
import com.fendeto.R;
import com.fendeto.RoomDatabase.ProfileDetailListTable;
import com.fendeto.RoomDatabase.RoomViewModel;
import com.fendeto.Utility.GameNumberList;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class GameCategoriesActivityTest {
    @Rule public Backend backend = new Backend();

    /**
     * Market 7, named KALYAN and open; setup runs create, start and resume, so the screen's
     * requests go out at once.
     */
    private GameCategoriesActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCategoriesActivity.class)
                .putExtra("marketId", "7").putExtra("marketName", "KALYAN").putExtra("marketStatus", "open");
        return Robolectric.buildActivity(GameCategoriesActivity.class, intent).setup().get();
    }

    private static final String PROFILE = "{\"status\":\"success\",\"profile_details\":[{\"member_wallet_balance\":\"250\"}]}";

    @Test
    public void showsMarketWalletAndOneGameTabWithItsPage() {
        // The 300 ms header delay keeps the tab request pending long enough to see the dialog up;
        // the answer has status success but no tab list.
        backend.answer("getTabGameList", new MockResponse().setBody("{\"status\":\"success\"}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        backend.answer("getProfileDetails", PROFILE);
        GameCategoriesActivity activity = open();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(await(() -> pager.getAdapter() != null));
        // The adapter arriving and the dialog going down happen together, so the dialog is checked
        // only after the wait.
        assertFalse(progress.isShowing());
        assertEquals("KALYAN", activity.toolbarTitle.getText().toString());
        assertEquals(1, tabs.getTabCount());
        assertEquals("GAME", tabs.getTabAt(0).getText().toString());
        // The pager's first child is the GamePage text: game, a new line, then the market with its
        // status in brackets.
        assertEquals("GAME\nKALYAN (open)", ((TextView) pager.getChildAt(0)).getText().toString());
        assertEquals("7", backend.form("getTabGameList").get("market_id"));
        // The wallet text comes from the separate profile call and may arrive after the tabs,
        // hence its own wait.
        assertTrue(await(() -> activity.wallet_balanceToolbar.getText().toString().equals("\u20b9250")));
    }

    @Test
    public void non2xxShowsTheServerErrorAndLeavesThePagerEmpty() {
        // A 500 answer: the screen must toast the code, keep the pager without an adapter and hide
        // the dialog.
        backend.answer("getTabGameList", new MockResponse().setResponseCode(500));
        GameCategoriesActivity activity = open();
        assertTrue(await(() -> ShadowToast.showedToast("Server error: 500")));
        assertNull(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failureStatusAndNetworkFailureStillGiveTheGameTab() {
        // A failure status, and then a dropped connection, must each still give the one GAME tab.
        backend.answer("getTabGameList", "{\"status\":\"failure\"}");
        TabLayout failed = open().findViewById(R.id.tabLayout);
        assertTrue(await(() -> failed.getTabCount() == 1));
        backend.answer("getTabGameList", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        TabLayout offline = open().findViewById(R.id.tabLayout);
        assertTrue(await(() -> offline.getTabCount() == 1));
        assertEquals("GAME", offline.getTabAt(0).getText().toString());
    }

    @Test
    public void gameNumbersLandInTheHolderAndAFailureStatusSaysSo() {
        // Three empty objects are enough, since only the holder's size is checked.
        backend.answer("getGameNumber", "{\"status\":\"success\",\"number_list\":[{},{},{}]}");
        open();
        assertTrue(await(() -> GameNumberList.getGameNumberList() != null && GameNumberList.getGameNumberList().size() == 3));
        backend.answer("getGameNumber", "{\"status\":\"failure\"}");
        open();
        assertTrue(await(() -> ShadowToast.showedToast("List Can Not Fetch")));
    }

    @Test
    public void aProfileListIsSavedInRoomAndAnEmptyOneIsNot() {
        // First an empty profile list, which must not be saved; waiting on profiledetailmodel
        // makes sure that answer was handled before the next one.
        backend.answer("getProfileDetails", "{\"status\":\"success\",\"profile_details\":[]}");
        GameCategoriesActivity activity = open();
        assertTrue(await(() -> FetchDataRepository.profiledetailmodel.getValue() != null));
        backend.answer("getProfileDetails", PROFILE);
        // A direct second load with one profile, which is the one expected in Room.
        FetchDataRepository.profileDetails();
        LiveData<List<ProfileDetailListTable>> saved = new RoomViewModel(activity.getApplication()).getprofiledetailslist();
        // Room's LiveData queries only while observed, so an empty observer starts it.
        saved.observeForever(rows -> { });
        assertTrue(await(() -> saved.getValue() != null && !saved.getValue().isEmpty()));
        // Exactly one row shows that the empty list added none.
        assertEquals(1, saved.getValue().size());
        assertEquals("250", saved.getValue().get(0).getProfileDetailsModals().get(0).getMember_wallet_balance());
    }

    @Test
    public void walletOpensTheWalletPageUpFinishesAndCountingListStaysAHundred() {
        // Opened twice, so the counting list must not grow by a second hundred.
        open();
        GameCategoriesActivity activity = open();
        assertEquals(100, GameCategoriesActivity.countingList.size());
        // Entries are two-digit strings, so index 7 holds "07".
        assertEquals("07", GameCategoriesActivity.countingList.get(7));
        activity.findViewById(R.id.wallet).performClick();
        assertEquals(WalletPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }
}
