/*
 * Shows the add-funds fragment as the whole content of its window.
 */
package com.fendeto.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeto.NavigationPackage.AddFundsFragment;

/**
 * The wallet page the toolbar's wallet opens: the add-funds screen.
 */
public class WalletPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where the fragment manager already brings the earlier fragment
        // back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AddFundsFragment()).commit();
        }
    }
}
