/*
 * Starts the admin-details and profile loads through the shared view model. Whenever the admin
 * list changes, it copies the first admin record's UPI id and name into the statics. It also puts
 * the add-funds screen in the window's content area.
 */
package com.fendeto.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fendeto.Models.AdminDetaisModel;
import com.fendeto.Mvvm.DataViewModel;
import com.fendeto.NavigationPackage.AddFundsFragment;

import java.util.List;

/**
 * The launcher. It loads the admin details, whose UPI id and name the payment flow reads from
 * these statics, and the member's profile, whose wallet balance the add-funds screen shows.
 */
public class HomePageActivity extends AppCompatActivity {
    public static boolean isHomeFragment;
    public static String wallet_amt;
    public static String upi_id;
    public static String adminName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataViewModel dataViewModel = new ViewModelProvider(this).get(DataViewModel.class);
        dataViewModel.profileDetails();
        dataViewModel.getAdminDetailsall().observe(this, new Observer<List<AdminDetaisModel>>() {
            @Override
            public void onChanged(List<AdminDetaisModel> adminDetaisModels) {
                // An empty or absent list leaves the statics as they were, so a failed load keeps
                // any values from an earlier one.
                if (adminDetaisModels != null && adminDetaisModels.size() > 0) {
                    upi_id = adminDetaisModels.get(0).getUpi_id();
                    adminName = adminDetaisModels.get(0).getAdmin_name();
                }
            }
        });
        // Only on a first start: after a recreation the fragment manager restores the add-funds
        // fragment itself, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AddFundsFragment()).commit();
        }
    }
}
