/*
 * Shows one station's details. Each time the view is created, and on each pull-to-refresh, it asks
 * GoodweAPIs for the detail of Constants.stationId. It copies twelve string fields from the JSON
 * reply into instance fields, draws a half pie of current power over capacity through ChartUtils,
 * and writes the fields into the text views. Those string fields are the state shared between the
 * reply callback and showData, so a failed or partial reply leaves earlier values on screen.
 * initViews must run before getData, because getData and both callbacks use mSwipeLayout and the
 * views found in initViews.
 */
package com.beltero.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.beltero.R;
import com.beltero.listener.DataReceiveListener;
import com.beltero.utils.ChartUtils;
import com.beltero.utils.Constants;
import com.beltero.utils.GoodweAPIs;
import com.beltero.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StationHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StationHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    //UI
    private SwipeRefreshLayout mSwipeLayout;
    private PieChart mChart;

    //Info
    private String power = "NA";
    /**
     * Each field starts as "NA" and keeps its last parsed value across refreshes. showData prints
     * whatever is held here, so after a failed request the screen shows "NA" or the previous
     * reply's values.
     */
    private String status = "NA";
    private String capacity = "NA";
    private String createDate = "NA";
    private String eday = "NA";
    private String etotal = "NA";
    private String income = "NA";
    private String totalincome = "NA";
    private String co2reduce = "NA";
    private String totalco2reduce = "NA";
    private String treesaved = "NA";
    private String totaltreesaved = "NA";

    //Info
    private TextView powerTextView;
    private TextView statusTextView;
    private TextView capacityTextView;
    private TextView dateTextView;
    private TextView edayTextView;
    private TextView eTotalTextView;
    private TextView incomeTextView;
    private TextView totalIncomeTextView;
    private TextView co2TextView;
    private TextView totalCo2TextView;
    private TextView treeTextView;
    private TextView totalTreeTextView;
    private RelativeLayout halfPieChartLayout;

    public StationHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments Bundle rather than into fields, so onCreate can read them
     * back when the system re-creates the fragment through its empty constructor.
     */
    public static StationHomeFragment newInstance(String param1, String param2) {
        StationHomeFragment fragment = new StationHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, and the two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_station_home, container, false);

        initViews(view);

        // The fetch runs on every onCreateView, so a fragment whose view is rebuilt, for example
        // on return from the back stack, requests the data again rather than reusing the old
        // reply.
        getData();

        return view;
    }

    /**
     * Shows the spinner, fetches the detail for Constants.stationId and redraws. Both callbacks
     * stop the spinner, so every call ends with it hidden, unless the fragment has left by then.
     */
    private void getData() {
        mSwipeLayout.setRefreshing(true);
        GoodweAPIs.getStationDetail(Constants.stationId, new DataReceiveListener() {
            @Override
            public void onSuccess(String result) {
                // A reply that comes after the user has left the screen has no views to fill.
                if (!isAdded()) {
                    return;
                }

                try {
                    JSONObject jo = new JSONObject(result);

                    // getString throws JSONException on the first missing key. Fields assigned
                    // before it already hold the new values, those after it keep their old ones,
                    // and the jump to the outer catch still reaches showData below.
                    power = jo.getString("curpower");
                    status = jo.getString("status");
                    capacity = jo.getString("capacity");
                    createDate = jo.getString("createdate");
                    eday = jo.getString("eday");
                    etotal = jo.getString("etotal");
                    income = jo.getString("income");
                    totalincome = jo.getString("totalincome");
                    co2reduce = jo.getString("co2reduce");
                    totalco2reduce = jo.getString("totalco2reduce");
                    treesaved = jo.getString("treesaved");
                    totaltreesaved = jo.getString("totaltreesaved");

                    try {
                        // strip the two-character unit suffix before parsing
                        float powerValue = Float.parseFloat(power.substring(0, power.length() - 2));
                        float capacityValue = Float.parseFloat(capacity.substring(0, capacity.length() - 2));
                        // Power 3 over capacity 10 gives 0.3, drawn as a 0.3 slice and a 0.7 slice
                        // with "30.0%" in the centre.
                        ChartUtils.getPieChart(getActivity(), halfPieChartLayout, mChart, powerValue / capacityValue, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after a JSON failure as well as on success, so the text views are
                // refreshed even when parsing stopped part-way.
                showData();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String error) {
                // This uses the same guard as the success path, because showData calls getString
                // and the toast reports through the app, and both need the fragment attached.
                if (!isAdded()) {
                    return;
                }
                ToastUtils.showShort(R.string.toast_net_error);
                showData();
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    private void initViews(View view) {
        //UI
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The fragment itself receives the swipe gesture and reruns getData through onRefresh.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);

        //Info
        powerTextView = (TextView) view.findViewById(R.id.textView_mystation_power);
        statusTextView = (TextView) view.findViewById(R.id.textView_mystation_status);
        capacityTextView = (TextView) view.findViewById(R.id.textView_mystation_capacity);
        dateTextView = (TextView) view.findViewById(R.id.textView_mystation_createdate);
        edayTextView = (TextView) view.findViewById(R.id.textView_mystation_eday);
        eTotalTextView = (TextView) view.findViewById(R.id.textView_mystation_etotal);
        incomeTextView = (TextView) view.findViewById(R.id.textView_mystation_income);
        totalIncomeTextView = (TextView) view.findViewById(R.id.textView_mystation_totalincome);
        co2TextView = (TextView) view.findViewById(R.id.textView_mystation_co2);
        totalCo2TextView = (TextView) view.findViewById(R.id.textView_mystation_totalco2);
        treeTextView = (TextView) view.findViewById(R.id.textView_mystation_tree);
        totalTreeTextView = (TextView) view.findViewById(R.id.textView_mystation_totaltree);
        halfPieChartLayout = (RelativeLayout) view.findViewById(R.id.half_piechart_layout_view);
        mChart = (PieChart) view.findViewById(R.id.pie_chart);
    }

    /**
     * The first four rows put a localized label and ": " before the value, the CO2 and tree rows
     * append a unit string, and the four energy and income rows print the value exactly as
     * received.
     */
    private void showData() {
        powerTextView.setText(getString(R.string.label_station_power) + ": " + power);
        statusTextView.setText(getString(R.string.label_station_status) + ": " + status);
        capacityTextView.setText(getString(R.string.label_station_capacity) + ": " + capacity);
        dateTextView.setText(getString(R.string.label_station_created) + ": " + createDate);
        edayTextView.setText(eday);
        eTotalTextView.setText(etotal);
        incomeTextView.setText(income);
        totalIncomeTextView.setText(totalincome);
        co2TextView.setText(co2reduce + getString(R.string.label_ton));
        totalCo2TextView.setText(totalco2reduce + getString(R.string.label_ton));
        treeTextView.setText(treesaved + getString(R.string.label_tree));
        totalTreeTextView.setText(totaltreesaved + getString(R.string.label_tree));
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
