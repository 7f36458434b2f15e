/*
 * Inflates the vehicle menu and titles the host's action bar with the static plate_num that
 * Dialog_Filter set. It wires two buttons that each push a new page through Mainpage.showPage, so
 * Back returns to this menu.
 */
package com.ralvonia.mobile.mark_mobile_app.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Adapter.Adapter_For_Filtered_Alerts;
import com.ralvonia.mobile.mark_mobile_app.R;

/**
 * The menu of the vehicle chosen in Dialog_Filter: its alerts or its snail trail, with the plate
 * as the title.
 */
public class Fragment_Vehicle_Menu extends Fragment {
    /**
     * Static, so the value outlives the dialog that wrote it and is read by whichever menu is
     * created next.
     */
    public static String plate_num;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_menu, container, false);
        ((Mainpage) getActivity()).getSupportActionBar().setTitle(plate_num);
        view.findViewById(R.id.btn_alerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Mainpage) getActivity()).showPage(new Adapter_For_Filtered_Alerts());
            }
        });
        view.findViewById(R.id.btn_snail_trail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Mainpage) getActivity()).showPage(new Fragment_Snail_Trail(getContext(), getActivity()));
            }
        });
        return view;
    }
}
