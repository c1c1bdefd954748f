/*
 * Shows the games for one market, using market id, name and status passed in the launching Intent.
 * onCreate starts two network calls and then wires up the views and LiveData observers. The tab
 * request always ends by installing a locally built one-tab list into the ViewPager, whatever the
 * server answers. The number request stores its result in the app-wide GameNumberList. Observers
 * on DataViewModel save profile details through RoomViewModel and show the wallet balance in the
 * toolbar, so init must run before mutablelivedata.
 */
package com.fendeto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fendeto.AdapterClasses.MyAdapter;
import com.fendeto.Classes.ProgressBar;
import com.fendeto.Connection.ApiConfig;
import com.fendeto.Connection.AppConfig;
import com.fendeto.Models.DataResponse;
import com.fendeto.Models.ProfileDetailsModal;
import com.fendeto.Models.TabGameList;
import com.fendeto.Mvvm.DataViewModel;
import com.fendeto.R;
import com.fendeto.RoomDatabase.ProfileDetailListTable;
import com.fendeto.RoomDatabase.RoomViewModel;
import com.fendeto.Utility.GameNumberList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameCategoriesActivity extends AppCompatActivity implements View.OnClickListener, Serializable {

    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * These empty defaults are replaced in onCreate by the Intent extras; getStringExtra returns
     * null for a missing extra, so after onCreate these can be null.
     */
    String marketId = "", marketName = "", marketStatus = "";
    ImageView imgSingleDigit;
    Toolbar toolbar;
    DataViewModel mainViewModel;
    public TextView wallet_balanceToolbar;
    public TextView toolbarTitle;
    RelativeLayout wallet;
    private RoomViewModel noteViewModel;
    List<TabGameList> list = new ArrayList<>();
    /**
     * Static, so one instance is shared by every instance of this activity and readable from other
     * classes; init rebuilds it each time.
     */
    public static List<String> countingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_categories);
        // The extras must be read before getListTab, which sends marketId and marketName in the
        // request and later passes all three values to the adapter.
        Intent intent = getIntent();
        progressBar = new ProgressBar(this);
        marketName = intent.getStringExtra("marketName");
        marketId = intent.getStringExtra("marketId");
        marketStatus = intent.getStringExtra("marketStatus");
        System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Market Data - ID: " + marketId + ", Name: " + marketName + ", Status: " + marketStatus);
        // getListTab runs before init, but Retrofit on Android delivers enqueue callbacks on the
        // main thread after onCreate returns, so viewPager and tabLayout are set by the time the
        // callback uses them.
        getListTab();
        init();
        mutablelivedata();
        singleDigite();


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds the toolbar and its wallet shortcut, creates the Room view model, finds the tab views
     * and fills countingList; mutablelivedata depends on noteViewModel and wallet_balanceToolbar
     * being set here first.
     */
    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        wallet_balanceToolbar = toolbar.findViewById(R.id.wallet_balanceToolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(marketName);
        // Scoped to this activity, so the same RoomViewModel instance comes back after a
        // configuration change.
        noteViewModel = new ViewModelProvider(this).get(RoomViewModel.class);
        toolbarTitle.setText(marketName);
        setSupportActionBar(toolbar);
        wallet = toolbar.findViewById(R.id.wallet);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameCategoriesActivity.this, WalletPageActivity.class));
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.viewPager);

        // getSupportActionBar is non-null only because setSupportActionBar ran above; the up arrow
        // click reaches onSupportNavigateUp, which hands it to onBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Clearing first keeps the shared list at exactly 100 entries when the activity is created
        // again; without it each launch would append another 100.
        countingList.clear();
        // Builds two-digit strings "00" to "99": for i = 7 the first branch yields "07", for i =
        // 42 the second yields "42".
        for (int i = 0; i < 100; i++) {
            if (i < 10) {
                countingList.add("0" + String.valueOf(i));
            } else {
                countingList.add(String.valueOf(i));
            }
        }
    }

    public void getListTab() {
        // The dialog shown here is hidden as the first step of both onResponse and onFailure, so
        // it is dismissed on every outcome.
        progressBar.showDialog();
        ApiConfig apiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call = apiConfig.getTabGameList(marketId, marketName);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // Hiding happens before reading the body, so the dialog is gone even on the
                // HTTP-error branch.
                progressBar.hideDiaolg();
                if (response.isSuccessful()) {
                    String status = response.body().getStatus();
                    System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: API Response Status - " + status);

                    // On "success" the tab list is still taken from getStandardGames, and the
                    // body's own tab data is not read; the failure-status and network-failure
                    // branches install the same one-tab list.
                    if (status.equalsIgnoreCase("success")) {
                        // Force consistent single 'GAME' tab for ALL markets
                        list = getStandardGames();

                        System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Forcing standard single 'GAME' tab for all markets");

                        // getStandardGames always returns one entry, so this check passes and the
                        // adapter gets a page count of 1.
                        if (list != null && list.size() > 0) {
                            System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Creating adapter with " + list.size() + " tabs");
                            // The application context, the fragment manager, the page count, the
                            // list and the three market values are all handed to MyAdapter;
                            // setupWithViewPager then builds the tabs from that adapter.
                            MyAdapter adapter = new MyAdapter(getApplicationContext(), getSupportFragmentManager(), list.size(), list, marketId, marketName, marketStatus);
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Adapter set successfully");
                        } else {
                            System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: Tab list is null or empty - Using standard games");
                            // Fallback: Use standard games
                            list = getStandardGames();
                            if (list != null && list.size() > 0) {
                                System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Using standard games for empty response - " + list.size() + " tabs");
                                MyAdapter adapter = new MyAdapter(getApplicationContext(), getSupportFragmentManager(), list.size(), list, marketId, marketName, marketStatus);
                                viewPager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(viewPager);
                                System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Standard games adapter set successfully");
                            } else {
                                System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: Failed to create standard games for empty response");
                                Toast.makeText(GameCategoriesActivity.this, "Failed to load standard games", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: API returned failure status - Using standard games for all markets");
                        // Fallback: Use standard games
                        list = getStandardGames();
                        if (list != null && list.size() > 0) {
                            System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Using standard games - " + list.size() + " tabs");
                            MyAdapter adapter = new MyAdapter(getApplicationContext(), getSupportFragmentManager(), list.size(), list, marketId, marketName, marketStatus);
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Standard games adapter set successfully");
                        } else {
                            System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: Failed to create standard games");
                            Toast.makeText(GameCategoriesActivity.this, "Failed to load standard games", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Non-2xx replies show only a toast with the HTTP code, and no adapter is set,
                    // so the pager stays empty.
                    System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: API response not successful - " + response.code());
                    Toast.makeText(GameCategoriesActivity.this, "Server error: " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                // On a network failure the same one-tab list is installed, so the screen still
                // shows the game tab offline.
                progressBar.hideDiaolg();
                System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: Network failure - Using standard games");
                // Fallback: Use standard games when network fails
                list = getStandardGames();
                if (list != null && list.size() > 0) {
                    System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Using standard games for network failure - " + list.size() + " tabs");
                    MyAdapter adapter = new MyAdapter(getApplicationContext(), getSupportFragmentManager(), list.size(), list, marketId, marketName, marketStatus);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Standard games adapter set successfully for network failure");
                } else {
                    System.out.println("\u00c3\u0192\u00c2\u00a2\u00c3\u201a\u00c2\u009d\u00c3\u2026\u00e2\u20ac\u2122 GameCategoriesActivity: Failed to create standard games for network failure");
                    Toast.makeText(GameCategoriesActivity.this, "Network Connection Failure", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the game number list once per onCreate and stores it globally through
     * GameNumberList; nothing is stored if the status is not "success" or the HTTP reply is not
     * successful.
     */
    public void singleDigite() {
        ApiConfig apiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call = apiConfig.getGameNumber();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if (response.isSuccessful()) {

                    // Only a status of "success", compared ignoring case, replaces the global
                    // list; any other status shows a toast and keeps the previous list.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        //setting game number list to global list
                        GameNumberList.setGameNumberList(response.body().getNumberList());
                    } else {
                        Toast.makeText(getApplicationContext(), "List Can Not Fetch", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                // Uses the application context, so the toast can still be shown after the activity
                // has finished.
                Toast.makeText(getApplicationContext(), "Network Conneciton Failure", Toast.LENGTH_SHORT).show();

            }
        });
    }


    public void setArguments(Bundle args) {
    }

    /**
     * Creates the standard list of games used for every market:
     * a single 'GAME' tab.
     */
    private List<TabGameList> getStandardGames() {
        // A new list is built on each call, so a caller that changes the returned list does not
        // affect later calls.
        List<TabGameList> standardGames = new ArrayList<>();

        // Create a single 'GAME' tab for consistent experience across all markets
        TabGameList gameTab = new TabGameList();
        // Market game id "1" and name "GAME" are the only values this tab carries; MyAdapter
        // receives them together with marketId, marketName and marketStatus.
        gameTab.setMarket_game_id("1");
        gameTab.setTab_game_name("GAME");
        standardGames.add(gameTab);
        System.out.println("\u00c3\u0192\u00c2\u00b0\u00c3\u2026\u00c2\u00b8\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u009d\u00c3\u201a\u00c2\u008d GameCategoriesActivity: Created standard fallback with single 'GAME' tab");

        return standardGames;
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they receive updates only while it
     * is at least started and are removed when it is destroyed.
     */
    public void mutablelivedata() {

        mainViewModel = new ViewModelProvider(this).get(DataViewModel.class);
        // Each new profile list from DataViewModel is written to Room through noteViewModel, which
        // init must have created first.
        mainViewModel.profileDetails().observe(this, new Observer<List<ProfileDetailsModal>>() {
            @Override
            public void onChanged(List<ProfileDetailsModal> profileDetailsModals) {
                // Null and empty lists are skipped, so a blank emission never writes an empty
                // ProfileDetailListTable.
                if (profileDetailsModals != null && profileDetailsModals.size() > 0) {
                    ProfileDetailListTable profileDetailListTable = new ProfileDetailListTable(profileDetailsModals);
                    noteViewModel.InsertProfileDetailList(profileDetailListTable);
                }
            }
        });
        // The balance arrives as a string and is shown in the toolbar view found in init.
        mainViewModel.getwalletbalance().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    // Prefixes the rupee sign, so a value of "250" is shown as "₹250"; a null
                    // value leaves the previous text in place.
                    wallet_balanceToolbar.setText("\u20b9" + s);
                }
            }
        });


    }

}
