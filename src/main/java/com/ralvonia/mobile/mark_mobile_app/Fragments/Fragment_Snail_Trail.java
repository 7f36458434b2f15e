/*
 * Shows a vehicle's travelled route as a coloured line with start and end pins on an embedded map,
 * and lists each recorded point below it. The points come from one JSON POST endpoint, sent either
 * the last two hours or a range picked by the user. Once the map is ready, onMapReady stores it in
 * a static field and runs the two-hour fetch. The date and time pickers fill the static dateFrom
 * and dateTo strings, and the Go button checks them before calling getDataFromServerWithDate. Both
 * response handlers parse the same way: each array element becomes a list row, a line point and,
 * through createMarker, an update to the shared min/max bounds that frame the camera at the end.
 */
package com.ralvonia.mobile.mark_mobile_app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

/**
 * Serves as the click listener for the plain find button and as the map-ready callback for the
 * child SupportMapFragment.
 */
public class Fragment_Snail_Trail extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Static, so the last constructed instance sets it for all instances; the empty-result branch
     * of the dated request overwrites it with getActivity().
     */
    static Activity activity;
    Context context;


    //Variables
    private MenuItem curMenuItem;
    /**
     * Seeds for the pickers. year, month and day are reset to today on each picker click, but hour
     * and minute are only set by the "to" picker, so the "from" time picker opens at 0:00 until
     * the "to" picker has run once.
     */
    int year, month, day, hour, minute;
    /**
     * Values the user actually picked; monthFinal is 1-based, unlike the picker's own month.
     */
    int yearFinal,  monthFinal, dayFinal, hourFinal, minuteFinal;
    /**
     * Coordinates of the last array element, kept only when that element had usable lat and lng.
     */
    public static Double latitude, longitude;
    Button btnfind_snailtrail, btnfind_snailtrailwithdate, btntraffic, btngo;
    String location, remarks, date, time;
    /**
     * Built by the pickers as "MM/dd/yyyy HH:mm:ss"; null until picked, and static, so a range
     * picked earlier in the process is still present the next time this fragment is shown.
     */
    public static String dateFrom, dateTo;
    /**
     * Null until onMapReady runs; every button handler and response handler uses it without a null
     * check, so they depend on the map having loaded.
     */
    public static GoogleMap mMapSnailTrail;
    /**
     * Retrofit resolves "snailtrail.php" against this; Retrofit requires a base URL that has a
     * path to end in "/".
     */
    public static String baseUrl ="https://api.fleet.example/mobile_api/";
    /**
     * Rebuilt on every request by both fetch methods, not created once.
     */
    public static NetworkAPI networkAPI;
    //List View Variables
    ListView lv;
    ListAdapter adapter;
    /**
     * Sentinels outside any real latitude or longitude, so the first plotted point replaces both
     * min and max. For a single point (10, 120), min and max both become (10, 120). Both fetch
     * methods must reset them before parsing.
     */
    double latitudeMin = 1000;
    double longitudeMin = 1000;
    double latitudeMax = -1000;
    double longitudeMax = -1000;
    ProgressDialog pDialog;
    /**
     * The one highlight marker dropped when a list row is tapped; kept so it can be removed before
     * the next one is added.
     */
    Marker m;
    String currentDateAndTime;
    /**
     * Rows behind the ListView adapter, one HashMap per point with the keys location, remarks,
     * date, time, lat and lng; the keys must match the from-array passed to SimpleAdapter.
     */
    ArrayList<HashMap<String,String>> snailtrail = new ArrayList<>();
    /**
     * createMarker reads this to find the array size for the red end pin, so it must be set before
     * the parsing loop starts.
     */
    Response<JsonElement> response_last;
    String time2;
    /**
     * Date part that the date callback shares with the nested time callback, which appends the
     * time to it.
     */
    String pickedDate;
    String minusTwoHourDateAndTime;
    //////////////////////////////////////////////////////////////////////////////////////////////////

    public Fragment_Snail_Trail() {
    }

    /**
     * Stores the context and the static activity. The no-argument constructor leaves both unset.
     */
    public Fragment_Snail_Trail(Context context, Activity activity) {
        this.context =  context;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Clears lines and pins before the two-hour refetch; getDataFromServer empties the list
        // data itself.
        mMapSnailTrail.clear();
        getDataFromServer();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.snail_trail_map);
        // Asynchronous; onMapReady runs later and starts the first fetch.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_snail_trail,
                container, false);
        // Registers for menu callbacks; onCreateOptionsMenu adds no items of its own.
        setHasOptionsMenu(true);

        btnfind_snailtrail = (Button)view.findViewById(R.id.btnfind_snailtrail);
        btnfind_snailtrailwithdate = (Button)view.findViewById(R.id.btnfind_snailtrailwithdate);
        btnfind_snailtrail.setOnClickListener(this);
        final TextView datefrompicker = (TextView) view.findViewById(R.id.date_from_picker);
        final TextView datetopicker = (TextView) view.findViewById(R.id.date_to_picker);
        btntraffic = (Button)view.findViewById(R.id.btntraffic);
        btngo = (Button)view.findViewById(R.id.btn_go);
        lv = (ListView) view.findViewById(R.id.snail_trail_list);
        btntraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the traffic layer each press; the two branches cover both states of
                // isTrafficEnabled().
                if(mMapSnailTrail.isTrafficEnabled()==false) {
                    mMapSnailTrail.setTrafficEnabled(true);
                }
                else if (mMapSnailTrail.isTrafficEnabled()==true) {
                    mMapSnailTrail.setTrafficEnabled(false);
                }
            }
        });
        btnfind_snailtrailwithdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getDataFromServerWithDate does not empty snailtrail, so it is cleared here. Its
                // response handler calls pDialog.isShowing(), and only the Go button creates
                // pDialog, so this button relies on Go having been pressed earlier.
                mMapSnailTrail.clear();
                snailtrail.clear();
                getDataFromServerWithDate();
            }
        });

        datefrompicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Date Get Current Date
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                // Built on Mainpage._context rather than the fragment's context, and opened on
                // today's date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Mainpage._context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                yearFinal = year;
                                // DatePicker months run 0 to 11, so a picker value of 2 is stored
                                // as 3.
                                monthFinal = monthOfYear + 1;
                                dayFinal = dayOfMonth;
                                // Pads month and day to two digits, so 3 becomes "03" while 11
                                // stays "11", matching the MM/dd part of the parse pattern used by
                                // Go.
                                pickedDate = ( (monthFinal<10 ? "0"+monthFinal : monthFinal) + "/" +
                                        (dayFinal<10 ? "0"+dayFinal : dayFinal) + "/" + yearFinal);


                                // For Time Picker
                                TimePickerDialog timePicker = new TimePickerDialog(Mainpage._context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourofDay, int minofDay) {

                                        hourFinal = hourofDay;
                                        minuteFinal = minofDay;

                                        // Pads the time to HH:mm, so hour 9 and minute 5 give
                                        // "09:05"; ":00" is added below so the text matches the
                                        // "HH:mm:ss" pattern.
                                        time = ((hourFinal<10 ? "0"+hourFinal : hourFinal) + ":" +
                                                (minuteFinal<10 ? "0"+minuteFinal : minuteFinal));

                                        // set chosen date and time into textview
                                        datefrompicker.setText(pickedDate + " " + time + ":00");
                                        // Read back from the TextView, so dateFrom is exactly the
                                        // text shown. If the time dialog is cancelled, dateFrom
                                        // keeps its earlier value.
                                        dateFrom = datefrompicker.getText().toString();

                                    }
                                }, hour, minute, DateFormat.is24HourFormat(Mainpage._context));
                                // Opened only after a date is chosen, so a date alone never
                                // changes dateFrom.
                                timePicker.show();
                            }
                        }, year, month, day);
                // Show
                datePickerDialog.show();

            }
        });
        datetopicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Date Get Current Date
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(Mainpage._context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                yearFinal = year;
                                monthFinal = monthOfYear + 1;
                                dayFinal = dayOfMonth;

                                Calendar calendar = Calendar.getInstance();
                                // Sets the shared hour and minute to now, so this time picker
                                // opens at the current time and later "from" pickers reuse it.
                                hour = calendar.get(Calendar.HOUR_OF_DAY);
                                minute = calendar.get(Calendar.MINUTE);

                                pickedDate = ( (monthFinal<10 ? "0"+monthFinal : monthFinal) + "/" +
                                        (dayFinal<10 ? "0"+dayFinal : dayFinal) + "/" + yearFinal);


                                // For Time Picker
                                TimePickerDialog timePicker = new TimePickerDialog(Mainpage._context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourofDay, int minofDay) {

                                        hourFinal = hourofDay;
                                        minuteFinal = minofDay;

                                        time = ((hourFinal<10 ? "0"+hourFinal : hourFinal) + ":" +
                                                (minuteFinal<10 ? "0"+minuteFinal : minuteFinal));

                                        // set chosen date and time into textview
                                        datetopicker.setText(pickedDate + " " + time + ":00");
                                        // Same format as dateFrom; Go compares the two strings and
                                        // then the parsed dates.
                                        dateTo = datetopicker.getText().toString();

                                    }
                                }, hour, minute, DateFormat.is24HourFormat(Mainpage._context));
                                timePicker.show();
                            }
                        }, year, month, day);
                // Show
                datePickerDialog.show();

            }
        });
        btngo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any null field stops here. The next branches compare against the literal text
                // "null". On the third condition, && binds tighter than ||, so it reads: dateFrom
                // null, or (dateFrom is "null" and dateTo null), or dateTo is "null".
                if (dateFrom == null || dateTo == null) {
                    Toast.makeText(getContext(),"Please choose date and time to proceed", Toast.LENGTH_SHORT).show();
                } else
                if (dateFrom == null || dateTo.equals("null")) {
                    Toast.makeText(getContext(),"Please choose date and time to proceed", Toast.LENGTH_SHORT).show();
                }else
                if (dateFrom == null || dateFrom.equals("null") && dateTo == null || dateTo.equals("null")) {
                    Toast.makeText(getContext(),"Please pick date and time", Toast.LENGTH_SHORT).show();
                } else
                if (dateFrom.equals(dateTo)) {
                            Toast.makeText(getContext(),"Invalid date", Toast.LENGTH_SHORT).show();
                        } else if(dateFrom!=null && dateTo!=null) {
                            // HH is the 24-hour field, matching the zero-padded hourOfDay the
                            // pickers write.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            try {
                                Date fromDate = sdf.parse(dateFrom);
                                Date toDate = sdf.parse(dateTo);
                                // A "to" before the "from" is rejected; equal values were already
                                // caught by the string check.
                                if(toDate.compareTo(fromDate) < 0){
                                    Toast.makeText(Mainpage._context, "Invalid Date!!", Toast.LENGTH_LONG).show();
                                }


                                else {
                                    //progress loading
                                    pDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
                                    pDialog.setMessage("Plotting.... Please wait.");
                                    pDialog.setCancelable(false);
                                    pDialog.show();

                                    // Both the overlays and the rows are cleared, because
                                    // getDataFromServerWithDate adds to snailtrail without
                                    // clearing it.
                                    mMapSnailTrail.clear();
                                    snailtrail.clear();
                                    getDataFromServerWithDate();
                                    // After a dated search, the visible find button becomes the
                                    // one that repeats the dated request.
                                    btnfind_snailtrail.setVisibility(View.GONE);
                                    btnfind_snailtrailwithdate.setVisibility(View.VISIBLE);
                                }

                            } catch (ParseException e) {

                                // Text that does not match the pattern is only logged; no request
                                // is sent and no dialog opens.
                                e.printStackTrace();
                            }
                        }


            }
        });
        return view;
    }

    /**
     * Loads the trail of the last two hours and plots it.
     */
    public void getDataFromServer(){
        // Starts from an empty list and sentinel bounds, so each call draws a fresh trail rather
        // than adding to the last one.
        snailtrail.clear();
        latitudeMin = longitudeMin = 1000;
        latitudeMax = longitudeMax = -1000;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        currentDateAndTime = sdf.format(new Date());
        // The window is now minus 7200 s × 1000 ms = 7,200,000 ms, two hours; the product fits in
        // an int.
        minusTwoHourDateAndTime = sdf.format(new java.util.Date(System.currentTimeMillis()-(7200 * 1000)));

        ///////////OKHTTP LOG//////////////
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level writes full request and response bodies to the log.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(httpLoggingInterceptor);
        ///////////////////////////////////////
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        networkAPI = retrofit.create(NetworkAPI.class);
        // The from and to fields carry the two-hour window. The plate number is read from
        // Fragment_Vehicle_Menu and the table name from Mainpage at call time.
        SnailTrailPojo data = new SnailTrailPojo(Fragment_Vehicle_Menu.plate_num,minusTwoHourDateAndTime,currentDateAndTime,Mainpage.client_table,location,remarks,date,time2);
        Call<JsonElement> call = networkAPI.snailTrail(data);
        // Asynchronous; on Android, Retrofit runs these callbacks on the main thread, which lets
        // them touch views and the map.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A null body, as with a non-success status, returns silently with the map already
                // cleared and no list update.
                if (response.body() == null) {
                    return;
                }
                // Stored before the loop because createMarker reads the array size from it.
                response_last = response;
                PolylineOptions rectLine;
                rectLine = new PolylineOptions();
                TypedValue colorPrimary = new TypedValue();
                // Resolves the theme's primary colour so the line matches the app colours.
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
                if (response.body().getAsJsonArray().size() != 0){

                    for (int i = 0; i < response.body().getAsJsonArray().size(); i++) {

                        JsonObject obj = response.body().getAsJsonArray().get(i).getAsJsonObject();
                        // JsonElement.toString() keeps the quotes around string values, so they
                        // are stripped. A JSON null becomes the text "null", which the coordinate
                        // checks below test for.
                        String loc = String.valueOf(obj.get("location").toString().replace("\"", ""));
                        String latJson = obj.get("lat").toString();
                        String latsz = String.valueOf(latJson.replace("\"",""));
                        String lngJson = obj.get("lng").toString();
                        String lngz = String.valueOf(lngJson.replace("\"", ""));
                        String rem = String.valueOf(obj.get("remarks").toString().replace("\"", ""));
                        // getAsString() already returns the unquoted text for string values, so
                        // the replace only matters if the text itself holds quotes.
                        String dates = String.valueOf(obj.getAsJsonObject().get("date").getAsString().replace("\"", ""));
                        String times = String.valueOf(obj.getAsJsonObject().get("time").getAsString().replace("\"", ""));
                        HashMap<String, String> hashmap = new HashMap<>();
                        hashmap.put("location", loc);
                        hashmap.put("remarks", rem);
                        hashmap.put("date", dates);
                        hashmap.put("time", times);
                        // Raw JSON text, with quotes, goes into the row; the row click handler
                        // strips the quotes again before parsing.
                        hashmap.put("lat", latJson);
                        hashmap.put("lng", lngJson);
                        snailtrail.add(hashmap);
                        // Rebuilt and reattached on every iteration over the growing list, so
                        // after the loop the list shows every row.
                        adapter = new SimpleAdapter(getContext(),snailtrail,
                                R.layout.fragment_snail_trail_list_item,new String[]{"location","remarks","date","time","lat","lng"}, new int[]{R.id.txtsnailloc,R.id.txtsnailstatus,R.id.txtsnaildate,R.id.txtsnailtime,R.id.snailtrail_latitude,R.id.snailtrail_longitude}) {
                            //alt color of row in list view
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                // Odd positions get grey and even ones white; the colour is set on
                                // every getView, so recycled rows never keep a stale colour.
                                if (position % 2 == 1) {
                                    view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                                } else {
                                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                                return view;
                            }
                        };
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Coordinates are read back from the tapped row's own TextViews,
                                // not from snailtrail.
                                TextView lat = (TextView) view.findViewById(R.id.snailtrail_latitude);
                                TextView lng = (TextView) view.findViewById(R.id.snailtrail_longitude);
                                String lngText = lng.getText().toString();
                                String latText = lat.getText().toString();

                                String latz = String.valueOf(latText).replaceAll("\"","");
                                String longz = String.valueOf(lngText).replaceAll("\"","");


                                // Rows whose lat or lng was empty or JSON null show a toast
                                // instead of moving the camera.
                                if (!latz.toString().equals("") && !latz.equals("null") && latText != null && !longz.toString().equals("") && !longz.equals("null") && lngText != null) {
                                LatLng latlng = new LatLng(Double.parseDouble(latz), Double.parseDouble(longz));

                                    // Bounds with a single point, so the camera centres on it with
                                    // 50 px padding.
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(latlng);
                                    LatLngBounds bounds = builder.build();
                                    mMapSnailTrail.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

//                    removing of previous marker before displaying marker click
                                    if (m != null) {
                                        // Keeps at most one highlight marker on the map.
                                        m.remove();
                                    }
                                    m = mMapSnailTrail.addMarker(new MarkerOptions()
                                            .position(latlng)
                                            .anchor(0.5f, 0.5f)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_logo))
                                            .visible(true));
                                }else{
                                    Toast.makeText(getContext(),"No location shown", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                        rectLine.color(colorPrimary.data);
                        rectLine.width(7);
                        // Elements without usable coordinates still appear in the list but add no
                        // line point, no pin and no bounds change.
                        if (latsz != null && !latsz.equals("null")
                                && lngz != null && !lngz.equals("null") && latsz != "" && lngz != "" && !latsz.isEmpty() && !lngz.isEmpty()) {
                            Double latss = Double.parseDouble(latsz);
                            Double lngs = Double.parseDouble(lngz);

                            rectLine.add(new LatLng(latss, lngs));
                            // Passes the 0-based index; createMarker turns it into a position to
                            // choose the green start or red end pin.
                            createMarker(i, latss, lngs, loc, rem);
                            // Only the last array element sets latitude and longitude, and only
                            // when it has coordinates.
                            if (i + 1 == response.body().getAsJsonArray().size()) {
                                System.out.println(i +" asap");
                                latitude = Double.parseDouble(latsz);
                                longitude = Double.parseDouble(lngz);
                            }
                        }
                    }
                    // Added once, after every point is collected, so the whole route is one
                    // polyline.
                    mMapSnailTrail.addPolyline(rectLine);
                }
                else if(response.body().getAsJsonArray().size()==0){
                     Toast.makeText(getContext(),"No Data to display.", Toast.LENGTH_SHORT).show();
                     // Only a new, unshown dialog is checked here, so this branch leaves any
                     // earlier dialog as it was.
                     pDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                // Frames the min/max corners from createMarker. If nothing was plotted, the
                // untouched sentinel values are what the builder receives.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(latitudeMin,longitudeMin));
                builder.include(new LatLng(latitudeMax,longitudeMax));
                LatLngBounds bounds = builder.build();
                // 70 px padding keeps the end pins off the screen edges.
                mMapSnailTrail.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failure is only printed; the map stays cleared and no message is shown.
                System.out.println("Fail " + call.toString());
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        // Stored in the static field so that every handler, including those of other instances,
        // draws on this map.
        Fragment_Snail_Trail.mMapSnailTrail = mMap;

        mMapSnailTrail.setBuildingsEnabled(true);
        mMapSnailTrail.getUiSettings().setRotateGesturesEnabled(false);
        // Fixed starting view at zoom 6, shown until the first trail's bounds animation replaces
        // it.
        mMapSnailTrail.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.405888,123.273419),6));
        // The first fetch waits until here because its response handler draws on the map.
        getDataFromServer();

    }
    /**
     * Extends the trail bounds by the point and marks the first and last points
     * @param i
     * @param latz
     * @param lngz
     * @param loc
     * @param rem
     */
    public void createMarker(int i, Double latz, Double lngz, String loc, String rem) {
        // Widens the shared bounds. With earlier points (10, 120) and a new (12, 118), the minimum
        // longitude becomes 118 and the maximum latitude becomes 12.
        if (latz < latitudeMin) {
            latitudeMin = latz;
        }
        if (latz > latitudeMax) {
            latitudeMax = latz;
        }

        if (lngz < longitudeMin) {
            longitudeMin = lngz;
        }
        if (lngz > longitudeMax) {
            longitudeMax = lngz;
        }
        // Turns the 0-based index into a 1-based position: index 0 gives 1 (green start), and
        // index n-1 gives n, the array size (red end). With a single element only the green pin is
        // drawn, because the first branch wins.
        i++;

        if (i == 1) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_green);
            mMapSnailTrail.addMarker(new MarkerOptions()
                    .position(new LatLng(latz, lngz))
                    .anchor(0.5f, 0.5f)
                    .title(loc)
                    .snippet(rem)
                    .icon(icon)
            );
        } else if (i == response_last.body().getAsJsonArray().size()) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
            mMapSnailTrail.addMarker(new MarkerOptions()
                    .position(new LatLng(latz, lngz))
                    .anchor(0.5f, 0.5f)
                    .title(loc)
                    .snippet(rem)
                    .icon(icon)
            );
        }
        // Set again on every call; tapping any info window simply closes it.
        mMapSnailTrail.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                marker.hideInfoWindow();
            }
        });
    }

    //Services/////////////////////
    private void getDataFromServerWithDate() {
        // Resets only the bounds; callers must clear snailtrail and the map before calling.
        latitudeMin = longitudeMin = 1000;
        latitudeMax = longitudeMax = -1000;
        ///////////OKHTTP LOG//////////////
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(httpLoggingInterceptor);
        ///////////////////////////////////////
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        networkAPI = retrofit.create(NetworkAPI.class);

        // Sends the picked dateFrom and dateTo strings as typed into the TextViews, in "MM/dd/yyyy
        // HH:mm:ss" form.
        SnailTrailPojo snailTrailPojo = new SnailTrailPojo(Fragment_Vehicle_Menu.plate_num, dateFrom, dateTo, Mainpage.client_table, location, remarks, date, time);
        Call<JsonElement> call = networkAPI.snailTrail(snailTrailPojo);
        // Written at error level so the range shows under the default log filters.
        Log.e("dateFrom", String.valueOf(dateFrom));
        Log.e("dateTo", String.valueOf(dateTo));

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Dismissed first, so the dialog closes even when parsing throws below.
                if(pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                response_last = response;
                // Any exception while parsing or drawing, including a null body, falls through to
                // the warning dialog and the two-hour fallback.
                try {
                    PolylineOptions rectLine;
                    rectLine = new PolylineOptions();
                    TypedValue colorPrimary = new TypedValue();
                    getContext().getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimary, true);
                    if (response.body().getAsJsonArray().size() != 0) {

                        for (int i = 0; i < response.body().getAsJsonArray().size(); i++) {
                            JsonObject obj = response.body().getAsJsonArray().get(i).getAsJsonObject();
                            String loc = String.valueOf(obj.get("location").toString().replace("\"", ""));
                            String latJson = obj.get("lat").toString();
                            String latsz = String.valueOf(latJson.replace("\"", ""));
                            String lngJson = obj.get("lng").toString();
                            String lngz = String.valueOf(lngJson.replace("\"", ""));
                            String rem = String.valueOf(obj.get("remarks").toString().replace("\"", ""));
                            String dates = String.valueOf(obj.getAsJsonObject().get("date").getAsString().replace("\"", ""));
                            String times = String.valueOf(obj.getAsJsonObject().get("time").getAsString().replace("\"", ""));
                            HashMap<String, String> hashmap = new HashMap<>();
                            hashmap.put("location", loc);
                            hashmap.put("remarks", rem);
                            hashmap.put("date", dates);
                            hashmap.put("time", times);
                            hashmap.put("lat", latJson);
                            hashmap.put("lng", lngJson);
                            snailtrail.add(hashmap);
                            // Reattached on every iteration; its behaviour matches the two-hour
                            // path except for the camera padding.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TextView lat = (TextView) view.findViewById(R.id.snailtrail_latitude);
                                    TextView lng = (TextView) view.findViewById(R.id.snailtrail_longitude);
                                    String lngText = lng.getText().toString();
                                    String latText = lat.getText().toString();

                                    String latz = String.valueOf(latText).replaceAll("\"", "");
                                    String longz = String.valueOf(lngText).replaceAll("\"", "");

                                    if (!latz.toString().equals("") && !latz.equals("null") && latText != null && !longz.toString().equals("") && !longz.equals("null") && lngText != null) {
                                    LatLng latlng = new LatLng(Double.parseDouble(latz), Double.parseDouble(longz));

                                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                        builder.include(latlng);
                                        LatLngBounds bounds = builder.build();
                                        // 20 px padding here, against 50 px in the two-hour path.
                                        mMapSnailTrail.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));

//                    removing of previous marker before displaying marker click
                                        if (m != null) {
                                            m.remove();
                                        }
                                        m = mMapSnailTrail.addMarker(new MarkerOptions()
                                                .position(latlng)
                                                .anchor(0.5f, 0.5f)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_logo))
                                                .visible(true));
                                    } else {
                                        Toast.makeText(getContext(), "No location shown", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            // Rebuilt each iteration over the shared list; the final adapter holds
                            // every row.
                            adapter = new SimpleAdapter(getContext(), snailtrail,
                                    R.layout.fragment_snail_trail_list_item, new String[]{"location", "remarks", "date", "time", "lat", "lng"}, new int[]{R.id.txtsnailloc, R.id.txtsnailstatus, R.id.txtsnaildate, R.id.txtsnailtime, R.id.snailtrail_latitude, R.id.snailtrail_longitude}) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);
                                    if (position % 2 == 1) {
                                        view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                                    } else {
                                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                                    }
                                    return view;
                                }
                            };
                            lv.setAdapter(adapter);

                            rectLine.color(colorPrimary.data);
                            rectLine.width(7);
                            if (latsz != null && !latsz.equals("null")
                                    && lngz != null && !lngz.equals("null") && latsz != "" && lngz != "" && !latsz.isEmpty() && !lngz.isEmpty()) {
                                Double latss = Double.parseDouble(latsz);
                                Double lngs = Double.parseDouble(lngz);

                                rectLine.add(new LatLng(latss, lngs));
                                createMarker(i, latss, lngs, loc, rem);
                                // The dialog was already dismissed at the start of the handler, so
                                // this second check finds it hidden.
                                if (i + 1 == response.body().getAsJsonArray().size()) {
                                    System.out.println(i + " asap");
                                    latitude = Double.parseDouble(latsz);
                                    longitude = Double.parseDouble(lngz);

                                    if(pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }
                            }
                        }
                        mMapSnailTrail.addPolyline(rectLine);
                    } else if(response.body().getAsJsonArray().size()==0){
                        // Sets the static activity to the current host activity before the toast.
                        activity =getActivity();
                        Toast.makeText(getContext(), "No data to display", Toast.LENGTH_SHORT).show();
                        pDialog = new ProgressDialog(getContext());
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                // Fits the camera to the bounds built by createMarker during the loop.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(latitudeMin, longitudeMin));
                builder.include(new LatLng(latitudeMax, longitudeMax));
                LatLngBounds bounds = builder.build();
                mMapSnailTrail.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                } catch (Exception e) {
                    // The message points the user elsewhere for large ranges, then the two-hour
                    // fetch runs. That fetch clears the list and bounds itself, but not overlays
                    // drawn before the exception.
                    AlertDialog adb = new AlertDialog.Builder(getActivity()).create();
                    adb.setTitle("Warning!");
                    adb.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
                    adb.setMessage("You're getting a big date range, Please go on our website at fleet.example");
                    adb.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.show();
                    // Replaces the failed dated view with the default two-hour window.
                    getDataFromServer();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Closes the progress dialog so the screen is not left blocked; the error is only
                // printed.
                if(pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                System.out.println("Fail " + call.toString());
            }
        });
    }

    /**
     * One POST endpoint, relative to baseUrl, whose body is serialized to JSON by the Gson
     * converter.
     */
    public interface NetworkAPI {
        @POST("snailtrail.php")
        @Headers({"Content-Type:application/json; charset=UTF-8"})
        Call<JsonElement> snailTrail(@Body SnailTrailPojo data);
    }

    //POJO
    public static class SnailTrailPojo {
        /**
         * Gson uses field names as JSON keys by default, so renaming any of these fields changes
         * what the server receives.
         */
        String platenum;
        String datetimefrom;
        String datetimeto;
        String client_table;
        String locs;
        String remarks;
        String date;
        String time;

        /**
         * Both callers pass the arguments by position, so the order here must match the order the
         * callers use.
         */
        public SnailTrailPojo(String platenum, String datetimefrom, String datetimeto, String client_table, String locs, String remarks, String date, String time) {
            this.platenum = platenum;
            this.datetimefrom = datetimefrom;
            this.datetimeto = datetimeto;
            this.client_table = client_table;
            this.locs = locs;
            this.remarks = remarks;
            this.date = date;
            this.time = time;
        }
    }
}
