/*
 * Shows the current account's vehicle alerts as a list. Creating the view shows a spinner that
 * cannot be cancelled and starts getAlarms. getAlarms posts the client table and ucsi number, both
 * held statically in Mainpage, to alarm_api.php and waits asynchronously. The reply callback
 * closes the spinner, turns each entry of the reply's "data" array into a five-key map in alarms,
 * and binds alarms to the list through a SimpleAdapter. A network failure or a reply that cannot
 * be read shows the empty-list text instead.
 */
package com.ralvonia.mobile.mark_mobile_app.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.ralvonia.mobile.mark_mobile_app.Custom_Dialogs.Dialog_Filter;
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

public class Vehicle_Track_Main extends Fragment {
    ListAdapter adapter;
    private ListView listView;
    public ArrayList<HashMap<String, String>> alarms = new ArrayList<>();
    /**
     * Public and static so that Adapter_For_Filtered_Alerts can read it and post to the same
     * server.
     */
    public static String baseUrl="https://api.fleet.example/mobile_api/test/";
    HashMap<String,String> details;
    public static NetworkAPI networkAPI;
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    TextView txt_empty;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible after it has already resumed, onResume is called again by
        // hand. Before the fragment resumes, the normal lifecycle calls onResume later.
        if (isVisibleToUser && isResumed()){
            onResume();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below is never called and the filter item does not
        // appear.
        setHasOptionsMenu(true);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mainpage, menu);
        MenuItem filter = menu.findItem(R.id.filter);
        MenuItem search = menu.findItem(R.id.searchicon);
        MenuItem alarm = menu.findItem(R.id.alarm);
        // The shared mainpage menu is reused, so its search and alarm items are hidden on this
        // screen.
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
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.vehicle_track_list, container, false);
        listView = (ListView) view.findViewById(R.id.vehicle_track_list_lv);
        ((Mainpage) getActivity()).getSupportActionBar().setTitle("Alerts");
        txt_empty = (TextView) view.findViewById(R.id.txt_empty);
        // Neither the back key nor an outside touch closes this spinner. Only onResponse or
        // onFailure in getAlarms dismisses it.
        progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        getAlarms();
        return view;
    }
    public void getAlarms(){
        HttpLoggingInterceptor interceptor= new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);

        // A new OkHttp client, with body logging, and a new Retrofit instance are built on each
        // call. The Gson converter writes AlarmPojo as the JSON body and parses the reply into a
        // JsonElement tree.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        networkAPI = retrofit.create(NetworkAPI.class);
        AlarmPojo alarmPojo = new AlarmPojo(Mainpage.client_table,Mainpage.ucsi_num);
        Call<JsonElement> alarm = networkAPI.alarm(alarmPojo);
        // Retrofit on Android delivers onResponse and onFailure on the main thread, which lets
        // them update views directly.
        alarm.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The empty text is hidden on any reply. A parse error shows it again through the
                    // catch, and the list keeps its previous rows.
                    txt_empty.setVisibility(View.GONE);
                    try {
                        // body() is null for an HTTP error status, so the NullPointerException
                        // lands in the catch. A body that is valid JSON but not an object is
                        // skipped and leaves the list unchanged.
                        if (response.body().isJsonObject()) {
                            JsonObject jsonObject = response.body().getAsJsonObject();
                            // A missing "data" member gives null here, and the size call in the
                            // loop then throws into the catch.
                            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                            alarms.clear();

                            for(int j=0;j<jsonArray.size();j++){
                                JsonObject object = jsonArray.get(j).getAsJsonObject();



                                for (int i=0;i<object.size();i++){

                                    // Each of the five members must be present and hold a string,
                                    // or the catch runs. Any double-quote characters inside the
                                    // text are removed, so a location of Gate "B" becomes Gate B.
                                    String plateno = String.valueOf(object.getAsJsonObject().get("plateno").getAsString().replace("\"",""));
                                    String location = String.valueOf(object.getAsJsonObject().get("location").getAsString().replace("\"",""));
                                    String date = String.valueOf(object.getAsJsonObject().get("date").getAsString().replace("\"",""));
                                    String time = String.valueOf(object.getAsJsonObject().get("time").getAsString().replace("\"",""));
                                    String msg = String.valueOf(object.getAsJsonObject().get("msg").getAsString().replace("\"",""));

                                    details = new HashMap<>();
                                    // The reply's "plateno" is stored under "plate_num", the key
                                    // the adapter binds to R.id.alarm_plate_num.
                                    details.put("plate_num",plateno);
                                    details.put("location",location);
                                    details.put("date",date);
                                    details.put("time",time);
                                    details.put("msg",msg);


                                }
                                alarms.add(details);
                                // Only the adapter from the last entry is attached after the loop,
                                // and it covers every row added. Keys and view ids pair by
                                // position, so "msg" fills R.id.alarm_message.
                                adapter = new SimpleAdapter(
                                        getContext(),
                                        alarms,
                                        R.layout.vehicle_track_item,
                                        new String[]{"plate_num", "date", "time","location","msg"},
                                        new int[]{R.id.alarm_plate_num, R.id.alarm_date, R.id.alarm_time,R.id.alarm_location,R.id.alarm_message});
                            }
                            // With an empty "data" array the loop never runs. The adapter from an
                            // earlier reply is then attached, or null on the first reply.
                            listView.setAdapter(adapter);
                        }
            }
            catch (Exception ex) {
                        txt_empty.setVisibility(View.VISIBLE);
                        ex.printStackTrace();

                    }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A connection or conversion failure shows the empty text and leaves the rows from
                // any earlier reply in place.
                txt_empty.setVisibility(View.VISIBLE);
                System.out.println(call.toString());
            }
        });
    }
    private interface NetworkAPI {
        @Headers("Content-Type:application/json; charset=UTF-8")
        @POST("alarm_api.php")
        Call<JsonElement> alarm(@Body AlarmPojo value);

    }
    /**
     * Gson writes the field names as JSON keys, giving {"ucsi_num":…, "client_table":…}. By
     * default it leaves out any field that is null.
     */
    private static class AlarmPojo{

        String ucsi_num;
        String client_table;
        /**
         * Takes client_table first and ucsi_num second, the reverse of the field order. getAlarms
         * passes them in this order.
         */
        private AlarmPojo( String client_table,String ucsi_num){
            this.ucsi_num = ucsi_num;
            this.client_table = client_table;
        }
    }


}
