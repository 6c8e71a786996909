/*
 * Lists the logged-in user's stations in a swipe-to-refresh ListView. The first load starts one
 * second after the view is built, and each pull starts another. initData clears the list it shares
 * with StationListAdapter, asks GoodweAPIs for the stations and turns the JSON reply into
 * StationItem rows. Tapping a row stores that station's id and name in Constants, reads its
 * current power and opens StationActivity. getStationDevices sums a power figure taken from each
 * device serial number into stationTotalPower, which onResume sets back to zero.
 */
package com.beltero.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.beltero.R;
import com.beltero.bean.StationItem;
import com.beltero.listener.DataReceiveListener;
import com.beltero.ui.activity.StationActivity;
import com.beltero.ui.adapter.StationListAdapter;
import com.beltero.utils.Constants;
import com.beltero.utils.GoodweAPIs;
import com.beltero.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeFragment";

    private String mParam1;
    private String mParam2;

    private SwipeRefreshLayout  mSwipeLayout;
    private ListView            mListview;
    /**
     * Same list object the adapter holds, so clearing or adding here and then calling
     * notifyDataSetChanged changes what the ListView shows.
     */
    private List<StationItem> mLists = new ArrayList<>();
    private StationListAdapter mAdapter;
    private ProgressDialog mProgressDialog;


    private boolean isInit = false;

    /**
     * Running sum in getStationDevices; onResume resets it, otherwise each call would add onto the
     * last total.
     */
    private  float stationTotalPower = 0;
    private  float stationCurrentPower=0;


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in an arguments Bundle instead of constructor parameters, because the
     * framework recreates fragments through the empty constructor and keeps only the Bundle;
     * onCreate reads them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Not cancelable, so a back press cannot dismiss it; only the cancel calls in the code
        // close it.
        mProgressDialog = new ProgressDialog(getActivity(), 0);
        mProgressDialog.setMessage(getString(R.string.toast_get_device_msg));
        mProgressDialog.setCancelable(false);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.colorPrimary);
        mListview = (ListView) view.findViewById(R.id.listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProgressDialog.show();
                // These shared fields are set before StationActivity is started, so they hold the
                // tapped row when it launches.
                Constants.stationId = mLists.get(position).getStationId();
                    Constants.stationName = mLists.get(position).getStationName();
                    // For a six-character value starting with 2.50, the substring keeps 2.50 and
                    // the result is 2500.0; a prefix that is not a number throws
                    // NumberFormatException.
                    String currentPower = mLists.get(position).getStationCurrentPower();
                    // strip the two-character unit suffix and convert to watts
                    stationCurrentPower = Float.parseFloat(currentPower.substring(0, currentPower.length() - 2)) * 1000;

                    mProgressDialog.cancel();
                    startActivity(new Intent(getActivity(), StationActivity.class));
            }
        });
        mAdapter = new StationListAdapter(getActivity(), mLists);
        mListview.setAdapter(mAdapter);
        // Lets the spinner scale in and sets its start and end offsets to 0 and 100 pixels.
        mSwipeLayout.setProgressViewOffset(true, 0, 100);
        // The spinner is turned on first so it shows during the 1000 ms delay that postDelayed
        // puts before the first initData call.
        mSwipeLayout.setRefreshing(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);
        return view;
    }

    public void initData() {
        // With an empty login name no request is made and the list is left untouched.
        if (!Constants.loginName.equals("")) {
            // Old rows are dropped before the request, so the reply replaces the list rather than
            // appending to it; the list view is told at once.
            mLists.clear();
            mAdapter.notifyDataSetChanged();
            mSwipeLayout.setRefreshing(true);
            GoodweAPIs.getMyStationList(Constants.loginName, new DataReceiveListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "onSuccess: " + result);
                    try {
                        // The reply must be a JSON array; any other text throws JSONException and
                        // lands in the catch.
                        JSONArray ja = new JSONArray(result);
                        // Because the list was cleared before the request, an empty array leaves
                        // the ListView empty, with only this toast.
                        if (ja.length() <= 0) {
                            ToastUtils.showShort(R.string.toast_no_stations);
                        } else {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.optJSONObject(i);
                                // Every key must be present. A missing one throws JSONException,
                                // which ends the loop but keeps and shows the rows already added.
                                StationItem item = new StationItem(jo.getString("stationId"),
                                        jo.getString("stationName"), jo.getString("station_pic"),
                                        jo.getString("capacity"), jo.getString("currentPower"),
                                        jo.getString("value_dayIncome"), jo.getString("value_totalIncome"),
                                        jo.getString("value_eDayTotal"), jo.getString("value_eTotal"));
                                mLists.add(item);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        mAdapter.notifyDataSetChanged();
                        e.printStackTrace();
                    }
                    // Reached on every success path, including a parse failure, so the spinner
                    // stops.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailed(String error) {
                    // The list stays empty here, since its rows were cleared before the request.
                    mSwipeLayout.setRefreshing(false);
                    ToastUtils.showShort(R.string.toast_net_error);
                }
            });
        }

    }

    /**
     * Fetches the devices of one station, adds a power figure from each serial number to
     * stationTotalPower and opens StationActivity after the loop; an empty id skips the request.
     */
    private void getStationDevices(final String stationId, final String stationName) {
        if (!stationId.equals("")) {
            GoodweAPIs.getDeviceList(stationId, new DataReceiveListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONArray ja = new JSONArray(result);
                        if (ja.length() <= 0) {
                            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_device), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            for (int i = 0; i < ja.length(); i++) {
                                int watt;
                                JSONObject jo = ja.optJSONObject(i);
                                String sn =  jo.getString("inventersn");
                                // rated power is encoded in the serial number
                                if(sn.contains("ES") || sn.contains("BP") || sn.contains("EM")){

                                    // Traced: a serial containing ES, BP or EM takes the digit at
                                    // index 1 times 1000, so one starting A5 gives 5000. Otherwise
                                    // the first five characters are used: with a K, characters 1
                                    // to 3 times 1000, so A010K gives 10000; without one,
                                    // characters 1 to 4, so A3000 gives 3000.
                                    watt = Integer.parseInt(sn.substring(1,2))*1000;
                                } else {
                                    String power = sn.substring(0,5);
                                    if(power.contains("K"))
                                        watt = Integer.parseInt(power.substring(1,4)) * 1000;
                                    else
                                        watt = Integer.parseInt(power.substring(1,5));
                                }
                                stationTotalPower = stationTotalPower + watt;
                            }
                            // Reached only when the array holds at least one device and the loop
                            // completes.
                            mProgressDialog.cancel();
                            startActivity(new Intent(getActivity(), StationActivity.class));
                        }
                    } catch (JSONException e) {
                        mProgressDialog.cancel();
                        e.printStackTrace();
                    }
                    // The dialog is cancelled again here so it closes whichever branch ran above.
                    isInit = true;
                    mProgressDialog.cancel();
                }

                @Override
                public void onFailed(String error) {
                    // A network failure shows a centred toast and closes the dialog;
                    // stationTotalPower keeps its value.
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.networkError), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mProgressDialog.cancel();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Zeroed on every resume so the sum in getStationDevices starts fresh after returning to
        // this screen.
        stationTotalPower = 0;
    }
}
