/*
 * Holds the signed-in account in static fields and swaps whole-screen fragments in
 * android.R.id.content. onCreate places the first page, and showPage replaces it on each later
 * step so that Back can pop it.
 */
package com.ralvonia.mobile.mark_mobile_app.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The start. The sign-in hands over the account as the Intent extras client_table and ucsi_num;
 * the pages read them from here. Opens on the Alerts page.
 */
public class Mainpage extends AppCompatActivity {
    public static String client_table, ucsi_num;
    public static Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        client_table = getIntent().getStringExtra("client_table");
        ucsi_num = getIntent().getStringExtra("ucsi_num");
        // Only on a first start: when the activity is recreated, the fragment manager restores the
        // page that was showing, and replacing it here would discard that page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Vehicle_Track_Main()).commit();
        }
    }

    /**
     * Replaces the page on screen; Back returns to the previous one.
     */
    public void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
    }
}
