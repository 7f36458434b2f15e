/*
 * Lists the alerts of one vehicle, whose plate is held statically in Fragment_Vehicle_Menu, and
 * uses that plate as the action bar title. Creating the view shows a spinner and starts GetAlarms.
 * GetAlarms posts the client table, ucsi number and plate to the same alarm_api.php endpoint that
 * Vehicle_Track_Main uses, then waits asynchronously. The reply callback keeps only the "data"
 * entries whose plateno equals the selected plate. It maps each kept entry to the five keys the
 * item layout binds and attaches a SimpleAdapter over alarms. A failed request or an unreadable
 * reply shows the empty-list text.
 */
package com.ralvonia.mobile.mark_mobile_app.Adapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Activities.Vehicle_Track_Main;
import com.ralvonia.mobile.mark_mobile_app.Custom_Dialogs.Dialog_Filter;
import com.ralvonia.mobile.mark_mobile_app.Fragments.Fragment_Vehicle_Menu;
import com.ralvonia.mobile.mark_mobile_app.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Adapter_For_Filtered_Alerts extends Fragment {
    ListAdapter adapter;
    private ListView lv;
    /**
     * Copied from the static field in Vehicle_Track_Main when this fragment is constructed, so
     * both screens post to the same server.
     */
    private String baseUrl=Vehicle_Track_Main.baseUrl;
    private NetworkAPI networkAPI;
    TextView txt_empty;
    ArrayList<HashMap<String, String>> alarms = new ArrayList<>();
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_track_list,container,false);
        // Without this, onCreateOptionsMenu below is never called and the filter item does not
        // appear.
        setHasOptionsMenu(true);
        lv = (ListView) view.findViewById(R.id.vehicle_track_list_lv);
        txt_empty = (TextView) view.findViewById(R.id.txt_empty);
        ((Mainpage) getActivity()).getSupportActionBar().setTitle(Fragment_Vehicle_Menu.plate_num);

        progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        // The back key cannot close the spinner. Only the callbacks in GetAlarms dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        GetAlarms();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mainpage, menu);
        MenuItem filter = menu.findItem(R.id.filter);
        MenuItem search = menu.findItem(R.id.searchicon);
        MenuItem alarm = menu.findItem(R.id.alarm);
        // Hides the search and alarm items of the shared menu, as on the all-alerts screen, and
        // keeps the filter item that opens Dialog_Filter.
        search.setVisible(false);
        alarm.setVisible(false);

        filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                fragmentManager = getFragmentManager();
                new Dialog_Filter().show(getFragmentManager(), "");
                return true;

            }
        });
    }
    public void GetAlarms(){
        HttpLoggingInterceptor interceptor= new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);

        // A new client with body logging and a new Retrofit instance are built on every call. The
        // Gson converter serializes the body and returns the reply as a JsonElement tree.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        networkAPI = retrofit.create(NetworkAPI.class);
        // Unlike the all-alerts request, this body also carries the plate. The reply is still
        // filtered by plate below.
        AlarmPojo alarmPojo = new AlarmPojo(Mainpage.client_table,Mainpage.ucsi_num, Fragment_Vehicle_Menu.plate_num);
        Call<JsonElement> alarm = networkAPI.alarm(alarmPojo);
        // Retrofit on Android runs these callbacks on the main thread, so they can update the list
        // and views directly.
        alarm.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("responsevehicle", String.valueOf(response));
                    txt_empty.setVisibility(View.GONE);
                    // A null body from an HTTP error status throws here, and the catch then shows
                    // the empty text.
                    if (response.body().isJsonObject()) {
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        // A missing "data" member gives null, and the isJsonArray call below then
                        // throws into the catch.
                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                        // Cleared before filtering so that each reply replaces the earlier rows.
                        // When no entry matches, nothing new is attached and the empty text stays
                        // hidden.
                        alarms.clear();
                        if(jsonArray.isJsonArray()) {
                            if(jsonArray.size()!=0) {

                                for (int j = 0; j < jsonArray.size(); j++) {
                                    JsonObject object = jsonArray.get(j).getAsJsonObject();
                                    HashMap<String, String> details;

                                        // Every entry, matching or not, must carry a string
                                        // "plateno", or the catch runs. Quote characters are
                                        // stripped before the comparison, so AB"123 compares as
                                        // AB123.
                                        String plateno = String.valueOf(object.getAsJsonObject().get("plateno").getAsString().replace("\"", ""));
                                        // only alerts of the selected vehicle are listed
                                        if(Fragment_Vehicle_Menu.plate_num.equals(plateno)||Fragment_Vehicle_Menu.plate_num == plateno) {
                                            // Read only for matching entries, so another vehicle's
                                            // entry can lack location, date, time or msg without
                                            // failing the reply.
                                            String location = String.valueOf(object.getAsJsonObject().get("location").getAsString().replace("\"", ""));
                                            String date = String.valueOf(object.getAsJsonObject().get("date").getAsString().replace("\"", ""));
                                            String time = String.valueOf(object.getAsJsonObject().get("time").getAsString().replace("\"", ""));
                                            String msg = String.valueOf(object.getAsJsonObject().get("msg").getAsString().replace("\"", ""));

                                            details = new HashMap<>();
                                            // Stores the selected plate rather than the reply's
                                            // value. The two are equal once the check above has
                                            // passed.
                                            details.put("plate_num", Fragment_Vehicle_Menu.plate_num);
                                            details.put("location", location);
                                            details.put("date", date);
                                            details.put("time", time);
                                            details.put("msg", msg);

                                            alarms.add(details);
                                            // A new adapter over the same alarms list is built and
                                            // attached for each match. With three matches, three
                                            // adapters are attached, and the last one shows all
                                            // three rows.
                                            adapter = new SimpleAdapter(
                                                    getContext(),
                                                    alarms,
                                                    R.layout.vehicle_track_item,
                                                    new String[]{"plate_num", "date", "time", "location", "msg"},
                                                    new int[]{R.id.alarm_plate_num, R.id.alarm_date, R.id.alarm_time, R.id.alarm_location, R.id.alarm_message});
                                            lv.setAdapter(adapter);
                                        }
                                }
                            }
                        }
                        else {
                            Log.e("acacwe", "caweacweawe");
                        }
                    }else {
                            // Runs when the body is valid JSON but not an object, such as a
                            // top-level array. The list and the empty text are left as they were.
                            System.out.println("Not a JSONArray.");
                    }
            }
            catch (Exception ex) {
                        // Any parse exception shows the empty text, including one from a null
                        // body, a missing member or a null selected plate. Rows added to alarms
                        // before the exception stay there.
                        txt_empty.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A network or conversion failure closes the spinner and shows the empty text. The
                // error is printed and logged.
                txt_empty.setVisibility(View.VISIBLE);
                t.printStackTrace();
                Log.e("awceawce", String.valueOf(t));

            }
        });
    }
    private interface NetworkAPI {
        @Headers("Content-Type:application/json; charset=UTF-8")
        @POST("alarm_api.php")
        Call<JsonElement> alarm(@Body AlarmPojo value);

    }
    /**
     * Gson writes the three fields under their own names, giving {"ucsi_num":…, "client_table":…,
     * "plateno":…}. By default it omits any field that is null.
     */
    private static class AlarmPojo{

        String ucsi_num;
        String client_table;
        String plateno;
        /**
         * The argument order is client_table, ucsi_num, plateno, which GetAlarms follows.
         */
        private AlarmPojo( String client_table,String ucsi_num, String plateno){
            this.ucsi_num = ucsi_num;
            this.client_table = client_table;
            this.plateno = plateno;
        }
    }
}
