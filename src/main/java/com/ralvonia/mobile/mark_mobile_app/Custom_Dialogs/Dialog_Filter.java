/*
 * Builds an AlertDialog around a single EditText. Its OK handler stores the typed text in
 * Fragment_Vehicle_Menu's static plate_num, then asks Mainpage to show a new menu, which reads
 * that field when it creates its view.
 */
package com.ralvonia.mobile.mark_mobile_app.Custom_Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Fragments.Fragment_Vehicle_Menu;
import com.ralvonia.mobile.mark_mobile_app.R;

/**
 * Asks for a vehicle's plate number; OK opens that vehicle's menu.
 */
public class Dialog_Filter extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText plate = new EditText(getActivity());
        // The fixed id lets code that holds only the dialog find this field, as
        // AppHost.chooseVehicle does.
        plate.setId(android.R.id.edit);
        plate.setHint("Plate number");
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Filter")
                .setView(plate)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment_Vehicle_Menu.plate_num = plate.getText().toString();
                        ((Mainpage) getActivity()).showPage(new Fragment_Vehicle_Menu());
                    }
                })
                .create();
    }
}
