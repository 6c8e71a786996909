/*
 * Registers a device by serial number and check code through one of three server calls: quick
 * registration, creating a power station, or adding a device to the current station. The 'mode'
 * intent extra picks which call is used. onCreate asks for camera and location permissions, which
 * lead into the scanner and the LocationService. It also starts loading the province, city and
 * district list on a worker thread for the picker. The scan result fills the serial and check-code
 * fields, and the register button validates them with the phone number before startTask sends the
 * request. Location text comes from the shared Constants fields, from the picker, and from reverse
 * geocoding the map's centre after each camera move.
 */
package com.beltero.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.beltero.MyApplication;
import com.beltero.R;
import com.beltero.bean.LocationBylatlngBean;
import com.beltero.bean.PickerViewBean;
import com.beltero.listener.DataReceiveListener;
import com.beltero.service.LocationService;
import com.beltero.utils.Constants;
import com.beltero.utils.GPSUtil;
import com.beltero.utils.GetJsonDataUtil;
import com.beltero.utils.GoodweAPIs;
import com.beltero.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the register button and the camera listener for the map.
 * The AMapLocationListener callback is left empty.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,AMapLocationListener, AMap.OnCameraChangeListener {

    private static final String TAG = "RegisterActivity";
    /**
     * Request code for the scanner activity; onActivityResult parses the returned code only for
     * this value.
     */
    private static final int SCAN_REQUEST = 10;
    private EditText etSN;
    private EditText etCheckCode;
    private EditText etPhoneNumber;
    /**
     * Values of the 'mode' intent extra. onCreate picks the button label from them and startTask
     * picks the server call. Any other value shows the progress dialog but sends no request.
     */
    private static final int MODE_QUICK_REGISTER = 0;
    private static final int MODE_CREATE_STATION = 1;
    private static final int MODE_ADD_DEVICE = 2;
    /**
     * Quick registration is used when the extra is absent.
     */
    private int mode = MODE_QUICK_REGISTER;
    /**
     * Serial plus check code, as sent to the server and returned in the result intent. It is set
     * from a 22-character scan or built by onClick and onSubmit.
     */
    private String barCode;
    /**
     * Set only in onClick; onSubmit leaves it as it was, so it is still null if no valid click
     * came first.
     */
    private String phoneNumber;
    /**
     * Tracks whether LocationService has been started, so onClick starts it only when permissions
     * held it back earlier.
     */
    private boolean isStartService = false;

    /**
     * Three parallel picker levels. Item i of options2Items lists the cities of province i, and
     * options3Items.get(i).get(j) lists the districts of city j in that province. All three are
     * filled once by initJsonData on a worker thread.
     */
    private List<PickerViewBean.ResultBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Set on the main thread by MSG_LOAD_SUCCESS; until then, taps on the location row do nothing.
     */
    private boolean isLoaded = false;
    private TextView txtProvince, txtCity, txtDistrict;
    /**
     * IDs of the last picked province, its parent, city and district, written by getCityCode. They
     * stay empty until a pick matches.
     */
    private String pID = "";
    private String cityId = "";
    private String AreaId = "";
    private String countryID = "";
    private MapView mapView;
    private AMap aMap;
    /**
     * Target of the map camera when it last stopped moving.
     */
    private double latitude;
    private double longitude;
    /**
     * Forward geocoder for picked place names; its listener writes the found coordinates into
     * Constants.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Cleared once the first reverse-geocode answer has been applied to the location field.
     */
    private boolean firstComeIn = true;

    private List<GeocodeAddress> addrList;

    /**
     * Set by getLocationByNet; provider holds whichever of GPS or network it picked.
     */
    private LocationManager locationManager;
    private String provider;
    @InjectView(R.id.et_location)
    EditText etLocation;
    @InjectView(R.id.ll_location)
    LinearLayout llLocation;
    /**
     * Worker thread for initJsonData; it is non-null once the load has started.
     */
    private Thread thread;
    private ProgressDialog mProgressDialg;
    /**
     * Messages for mHandler: the load request sent from onCreate, and completion sent by
     * initJsonData from its worker thread.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView so the injected views exist. It binds etLocation and
        // llLocation and routes their clicks to onViewClicked.
        ButterKnife.inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mode = getIntent().getIntExtra("mode",MODE_QUICK_REGISTER);

        // These views are looked up by hand, unlike the two fields ButterKnife injects.
        etSN = (EditText) findViewById(R.id.editText_register_sn);
        etCheckCode = (EditText) findViewById(R.id.editText_register_checkcode);
        txtProvince = (TextView) findViewById(R.id.txt_province);
        txtCity = (TextView) findViewById(R.id.txt_city);
        txtDistrict = (TextView) findViewById(R.id.txt_district);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);

        // The register button takes its label from the mode and sends its clicks to onClick.
        Button btnRegister = (Button) findViewById(R.id.button_register_submit);
        if (btnRegister != null) {
            switch (mode) {
                case MODE_QUICK_REGISTER:
                    btnRegister.setText(getResources().getString(R.string.quick_register));
                    break;
                case MODE_CREATE_STATION:
                    btnRegister.setText(getResources().getString(R.string.create_station));
                    break;
                case MODE_ADD_DEVICE:
                    btnRegister.setText(getResources().getString(R.string.add_device));
                    break;
                default:
                    break;
            }
            btnRegister.setOnClickListener(this);
        }

        // Either opens the scanner right away or asks for permissions first; the scanner opens as
        // soon as camera access is granted.
        checkPermission();
        // Starts the area-list load through the handler. The load runs on a worker thread, so
        // parsing the asset does not block the UI.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        //初始化地图
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded to it; onDestroy forwards the
        // matching call.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapLanguage("zh");
            // Each time the camera stops, onCameraChangeFinish reverse-geocodes the new centre.
            aMap.setOnCameraChangeListener(this);
            //设置地图显示级别
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
        // 地址解析类
        geocodeSearch=new GeocodeSearch(this);
        // Holds the latest forward-geocode matches; it starts as an empty list so it is never
        // null.
        addrList = new ArrayList<>();
        // 设置监听事件
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            // 地理编码查询回调
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only a result code of 1000 is handled. Any other code, or an empty address list,
                // leaves the stored coordinates unchanged.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() != 0) {
                        addrList = result.getGeocodeAddressList();
                        // The first match is taken as the position of the picked place.
                        LatLonPoint latlonPoint = addrList.get(0).getLatLonPoint();
                        double latitude = latlonPoint.getLatitude();
                        double longitude = latlonPoint.getLongitude();
                        Log.d(TAG, "onGeocodeSearched: " + latitude + "--" + longitude);
                        // These are the same shared coordinate fields that getLocationByNet fills.
                        Constants.currentLatitude  = latitude;
                        Constants.currentLongitude = longitude;
                    }
                }
            }
            // 逆地理编码查询回调
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }
        });
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used by checkPermission. The grants are read back with
        // checkSelfPermission rather than from grantResults, and only three combinations act. All
        // three granted opens the scanner and starts LocationService. Camera without either
        // location permission opens only the scanner. Both location permissions without camera
        // start only the service. Any other mix, such as camera with coarse location only, starts
        // neither.
        if (requestCode == 100) {
            if (grantResults.length > 0 &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isStartService = true;
                startActivityForResult(new Intent(this, ScanerActivity.class), SCAN_REQUEST);
                startService(new Intent(this, LocationService.class));
            } else if (grantResults.length > 0 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isStartService = false;
                startActivityForResult(new Intent(this, ScanerActivity.class), SCAN_REQUEST);
            } else if ((grantResults.length > 0 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                isStartService = true;
                startService(new Intent(this, LocationService.class));
            }
        }
    }
    /**
     * Collects camera, coarse and fine location permissions that are not yet granted and requests
     * them together. With nothing missing, or below API 23 where grants come at install time, it
     * opens the scanner and starts LocationService at once. The answer to a request arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        List<String> permissionsList = new ArrayList<>();
        //大于等于23才需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            //判断相机权限
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);

            }

            if (permissionsList.size() != 0) {
                // Left false so that onClick can start the service later.
                isStartService = false;
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 100);
            } else {
                isStartService = true;
                startActivityForResult(new Intent(this, ScanerActivity.class), SCAN_REQUEST);
                startService(new Intent(this, LocationService.class));
            }
        } else {
            isStartService = true;
            //不需要请求权限，直接允许调用
            startActivityForResult(new Intent(this, ScanerActivity.class), SCAN_REQUEST);
            startService(new Intent(this, LocationService.class));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the location fields from Constants for every result, whatever its request
        // code.
        txtProvince.setText(Constants.currentProvince);
        txtCity.setText(Constants.currentCity);
        txtDistrict.setText(Constants.currentDistrict);
        etLocation.setText(Constants.etLocation);
        Log.d(TAG, "定位信息：" + Constants.currentProvince + Constants.currentCity + Constants.currentDistrict);
        if (requestCode == SCAN_REQUEST) {
            // A null result intent also ends this screen.
            if (data != null) {
                String code = data.getStringExtra("code");
                // Each accepted length becomes a 16-character serial and a 6-character check code.
                // A 16-character code fills the serial only. A 22-character code splits at 16, and
                // the whole code is kept as barCode. A 10-character code gets "000000" appended
                // (10+6=16) with check code "666666". A 12-character code becomes "000"+code+"0"
                // (3+12+1=16) with the same check code. Other lengths leave both fields as they
                // were.
                if (code.length() == 16) {
                    etSN.setText(code);
                } else if (code.length() == 22) {
                    etSN.setText(code.substring(0, 16));
                    etCheckCode.setText(code.substring(16, 22));
                    barCode = code;
                } else if (code.length() == 10) {
                    etSN.setText(code + "000000");
                    etCheckCode.setText("666666");
                } else if (code.length() == 12) {
                    etSN.setText("000" + code + "0");
                    etCheckCode.setText("666666");
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Validates serial and check code as onClick does, but without the phone number and with fixed
     * toast texts. It then sends through startTask, using phoneNumber as earlier calls left it.
     */
    public void onSubmit(View v) {
        if (etSN.getEditableText().toString().trim().length() == 0 ||
                etCheckCode.getEditableText().toString().trim().length() == 0) {
            ToastUtils.showShort( "SN 或 Check Code 不能为空");
            return;
        }
        if (!(etSN.getEditableText().toString().trim().length() == 16 &&
                etCheckCode.getEditableText().toString().trim().length() == 6)) {
            ToastUtils.showShort("SN 或 Check Code 格式不正确");
            return;
        }
        // 16 + 6 gives the 22-character code the server calls take, the same layout a 22-character
        // scan yields.
        barCode = etSN.getEditableText().toString().trim() + etCheckCode.getEditableText().toString().trim();
        Log.d(TAG, "onSubmit: " + etSN.getEditableText().toString() + "---" + etCheckCode.getEditableText().toString());
        startTask();

    }

    private void startTask() {
        // The progress dialog is shared through MyApplication and made anew for this screen's
        // window on each submit. Every response path below dismisses it.
        MyApplication.mProgressDialog = new ProgressDialog(RegisterActivity.this, 0);
        MyApplication.mProgressDialog.setMessage(getString(R.string.please_wait));
        MyApplication.mProgressDialog.setCancelable(true);
        MyApplication.mProgressDialog.show();
        // With a mode outside the three constants no request is sent, and the dialog stays up
        // until the user cancels it.
        switch (mode) {
            case MODE_QUICK_REGISTER:
                quickRegister();
                break;
            case MODE_CREATE_STATION:
                createStation();
                break;
            case MODE_ADD_DEVICE:
                addDevice();
                break;
        }
    }

    /**
     * The response JSON carries a string Result. "0" returns RESULT_OK with the code to the
     * caller, "1" shows the server's ErrorMessage, and "2" reports an existing device; all three
     * finish the screen. Any other value, or JSON that fails to parse, keeps the screen open and
     * dismisses the dialog.
     */
    private void quickRegister() {
        GoodweAPIs.quickRegister(barCode, phoneNumber, new DataReceiveListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    String result = jo.getString("Result");
                    if (result.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("code", barCode);
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (result.equals("1")) {
                        ToastUtils.showShort(jo.getString("ErrorMessage"));
                        finish();
                    } else if (result.equals("2")) {
                        ToastUtils.showShort("设备已存在!");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.mProgressDialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                // A network failure keeps the screen and its input, so the user can submit again.
                ToastUtils.showShort("网络错误");
                MyApplication.mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same Result handling as quickRegister; it sends the user id from Constants together with the
     * phone number and code.
     */
    private void createStation() {
        GoodweAPIs.createPowerStation(Constants.userId, phoneNumber, barCode, new DataReceiveListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    String result = jo.getString("Result");
                    if (result.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("code", barCode);
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (result.equals("1")) {
                        ToastUtils.showShort(jo.getString("ErrorMessage"));
                        finish();
                    } else if (result.equals("2")) {
                        ToastUtils.showShort("设备已存在!");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.mProgressDialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showShort("网络错误");
                MyApplication.mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same Result handling as quickRegister; it targets the station id held in Constants and sends
     * no phone number.
     */
    private void addDevice() {
        GoodweAPIs.addDevice(Constants.userId, Constants.stationId, barCode, new DataReceiveListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jo = new JSONObject(data);
                    String result = jo.getString("Result");
                    if (result.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("code", barCode);
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (result.equals("1")) {
                        ToastUtils.showShort(jo.getString("ErrorMessage"));
                        finish();
                    } else if (result.equals("2")) {
                        ToastUtils.showShort("设备已存在!");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.mProgressDialog.dismiss();
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showShort("网络错误");
                MyApplication.mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location service started by this screen is stopped with it.
        stopService(new Intent(this, LocationService.class));
    }

    @Override
    public void onClick(View v) {
        // Starts LocationService if permissions held it back earlier; later clicks skip this step.
        if (!isStartService) {
            isStartService = true;
            startService(new Intent(this, LocationService.class));
        }
        if (etSN.getEditableText().toString().trim().length() == 0 ||
                etCheckCode.getEditableText().toString().trim().length() == 0 ||
                etPhoneNumber.getEditableText().toString().trim().length() == 0) {
            ToastUtils.showShort(getResources().getString(R.string.sn_checkcode_phonenumber_empty));
            return;
        }
        // Lengths are checked after trimming: the serial must be 16 characters, the check code 6
        // and the phone number 11. For example, a 16-character serial with a 5-character check
        // code is rejected here.
        if (!(etSN.getEditableText().toString().trim().length() == 16 &&
                etCheckCode.getEditableText().toString().trim().length() == 6 &&
                etPhoneNumber.getEditableText().toString().trim().length() == 11)) {
            ToastUtils.showShort(getResources().getString(R.string.account_password_format_error1));
            return;
        }
        barCode = etSN.getEditableText().toString().trim() + etCheckCode.getEditableText().toString().trim();
        phoneNumber = etPhoneNumber.getEditableText().toString().trim();

        startTask();
    }

    @OnClick({R.id.et_location, R.id.ll_location})
    public void onViewClicked(View view) {
        // Both the location text field and its row are bound here, but only the row opens the
        // picker. It opens only once the area list has loaded.
        switch (view.getId()) {
            case R.id.ll_location:
                if (isLoaded) {
                    ShowPickerView();
                }
                break;
        }
    }
    /**
     * Uses the lists filled by initJsonData, so onViewClicked opens it only once they are loaded.
     */
    private void ShowPickerView() {// 弹出选择器
        // The three option indexes address the parallel lists, so the city and district come from
        // the same province and city positions.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = options1Items.get(options1).getPickerViewText();
                String city = options2Items.get(options1).get(options2);
                String district = options3Items.get(options1).get(options2).get(options3);
                final String tx = province + city + district;
                Log.d(TAG, "onOptionsSelect: "+tx);
                // The trimmed names go to Constants, so onActivityResult shows the same choice
                // later.
                Constants.currentProvince = province.trim();
                Constants.currentCity = city.trim();
                Constants.currentDistrict = district.trim();
                etLocation.setText(Constants.currentProvince+Constants.currentCity+Constants.currentDistrict);
                // Resolves the chosen names into pID, countryID, cityId and AreaId.
                getCityCode(province, city, district);

                // Forward-geocodes the joined name with an empty city filter; the listener set in
                // onCreate stores the resulting coordinates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼或者adcode
                        GeocodeQuery query=new GeocodeQuery(tx,"");
                        geocodeSearch.getFromLocationNameAsyn(query);
                    }
                });

            }
        })
                .setTitleText(getString(R.string.Select_city))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }
    /**
     * The handler is created on the main thread while the activity is built, so its messages are
     * handled there. This is how the worker thread's completion reaches isLoaded.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LOAD_DATA:
                    // The null check keeps the area list from being parsed twice if MSG_LOAD_DATA
                    // is sent again.
                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };
    /**
     * Runs on the worker thread. It reads areaList.json from assets, parses it with fastjson,
     * flattens the provinces into the three picker lists and then posts MSG_LOAD_SUCCESS. For
     * example, a province with cities A (no districts) and B (districts x, y) adds [A, B] to
     * options2Items and [[""], [x, y]] to options3Items.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "areaList.json");//获取assets目录下的json文件数据
        PickerViewBean jsonBean = JSON.parseObject(JsonData, PickerViewBean.class);
        // Replaces the initial empty list; the picker and getCityCode read this bean list
        // directly.
        options1Items = jsonBean.getResult();

        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int j = 0; j < options1Items.get(i).getCityListFormat().size(); j++) {//遍历该省份的所有城市

                String CityName = options1Items.get(i).getCityListFormat().get(j).getValue();
                cityList.add(CityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (options1Items.get(i).getCityListFormat().get(j).getAreaListFormat() == null
                        || options1Items.get(i).getCityListFormat().get(j).getAreaListFormat().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int k = 0; k < options1Items.get(i).getCityListFormat().get(j).getAreaListFormat().size(); k++) {
                        String AreaName = options1Items.get(i).getCityListFormat().get(j).getAreaListFormat().get(k).getValue();
                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Matches names by exact text against the parsed bean tree, province first, then city, then
     * district, and sets each ID as it matches. The loops do not stop early, so with duplicate
     * names the last match wins. A name with no match leaves the previous ID in place.
     */
    private void getCityCode(String province, String city, String district) {
        if (options1Items != null) {
            for (int p = 0; p < options1Items.size(); p++) {
                PickerViewBean.ResultBean resultBean = options1Items.get(p);
                if (resultBean.getText().equals(province)) {
                    pID = resultBean.getID();
                    // countryID takes the province's parent ID.
                    countryID = resultBean.getParentID();
                    for (int c = 0; c < resultBean.getCityListFormat().size(); c++) {
                        PickerViewBean.ResultBean.CityListFormatBean cityListFormatBean = resultBean.getCityListFormat().get(c);
                        if (cityListFormatBean.getText().equals(city)) {
                            cityId = cityListFormatBean.getID();
                            for (int a = 0; a < cityListFormatBean.getAreaListFormat().size(); a++) {
                                PickerViewBean.ResultBean.CityListFormatBean.AreaListFormatBean areaListFormatBean = cityListFormatBean.getAreaListFormat().get(a);
                                if (areaListFormatBean.getText().equals(district)) {
                                    AreaId = areaListFormatBean.getID();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty; this screen takes no action on these callbacks.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reverse-geocodes the camera target within a radius of 200 in the AMAP coordinate system.
        // A new GeocodeSearch with its own listener is made for each stop, and the answer arrives
        // in onRegeocodeSearched.
        Log.d(TAG, "onCameraChangeFinish: ");
        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed search, e.g. with no network, has no result and leaves the field as it is.
                if (result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                Log.d(TAG, "onRegeocodeSearched: " + result.getRegeocodeAddress());
                final String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                Log.e("formatAddress", "formatAddress:" + formatAddress);
                Log.e("formatAddress", "rCode:" + rCode);
                // The result changes a view, so it is applied on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the address up to and including the first 区. Without one, it keeps
                        // up to the first 县, and without both, up to the first 市. If none of these
                        // appears, the field is left alone. For example, "AB市CD区EF路" becomes
                        // "AB市CD区".
                        if (formatAddress.contains("区")) {
                            etLocation.setText(formatAddress.substring(0, formatAddress.indexOf("区") + 1));
                        }
                        if (!(formatAddress.contains("区")) && formatAddress.contains("县")) {
                            etLocation.setText(formatAddress.substring(0, formatAddress.indexOf("县") + 1));
                        }
                        if (!(formatAddress.contains("区")) && !(formatAddress.contains("县")) && formatAddress.contains("市")) {
                            etLocation.setText(formatAddress.substring(0, formatAddress.indexOf("市") + 1));
                        }
                        firstComeIn = false;
                    }
                });

            }
        });
        LatLonPoint lp =new LatLonPoint(latitude, longitude);
        RegeocodeQuery query=new RegeocodeQuery(lp,200f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public String getAddress(double latitude, double longitude) {
        //解析地址
        String strAddress = "";
        Geocoder geocoder = new Geocoder(this);
        List<Address> places = null;
        try {
            places = geocoder.getFromLocation(latitude, longitude, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (places != null && places.size() > 0) {
            strAddress = places.get(0).getAddressLine(1);
        }
        Log.d(TAG, "getAddress: " + strAddress);
        return strAddress;
    }
    /**
     * Every callback body is empty.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            //位置发生改变后调用
        }
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            //位置状态发生改变
        }
        @Override
        public void onProviderEnabled(String s) {
            //provider被用户打开时触发此函数
        }
        @Override
        public void onProviderDisabled(String s) {
    //provider被用户关闭后触发此函数，如果provider处于一直开启状态，则不会被调用此方法
        }
    };
    /**
     * Reads the last known fix from an enabled provider, GPS first and then network, and returns
     * at once if neither is enabled. No updates are requested, so a device with no cached fix
     * produces nothing. The fix is converted with GPSUtil.gcj02_To_Bd09, stored in Constants and
     * passed to showLocation to fill in the place names.
     */
    private void getLocationByNet() {
        Log.d(TAG, "getLocationByNet: ");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> list = locationManager.getProviders(true);

        if (list.contains(LocationManager.GPS_PROVIDER)) {
            //是否为GPS位置控制器
            provider = LocationManager.GPS_PROVIDER;
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            //是否为网络位置控制器
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        // Either location permission is enough to read the last known location here.
        if (ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                    Location location = locationManager.getLastKnownLocation(provider);

                    if (location != null) {
                        String fix = "纬度为：" + location.getLatitude() + ",经度为：" + location.getLongitude();

                        double[] bd09LatLng = GPSUtil.gcj02_To_Bd09(location.getLatitude(),location.getLongitude());
                        Constants.currentLatitude = bd09LatLng[0];
                        Constants.currentLongitude = bd09LatLng[1];
                        showLocation(Constants.currentLatitude, Constants.currentLongitude);
                        Log.d(TAG, "onCreate: " + fix);
                    }
                }
            }

    /**
     * Sends the coordinates as decimal strings and, on success, maps the JSON onto
     * LocationBylatlngBean with Gson. From the first result it takes address component 1 as the
     * district, 2 as the city and 3 as the province, so it expects at least four components. The
     * names go to the Constants fields that onActivityResult copies into the views. Failures are
     * ignored.
     */
    private void showLocation(double latitude,double longitude) {
        GoodweAPIs.getLocationBylatlng(latitude+"",longitude+"", new DataReceiveListener() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "onSuccess: getLocationBylatlng:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);

            Gson gson = new Gson();

            LocationBylatlngBean locationBylatlngBean = gson.fromJson(String.valueOf(jsonObject), LocationBylatlngBean.class);

            List<LocationBylatlngBean.ResultsBean> results = locationBylatlngBean.getResults();
            if (results.size() > 0) {
                LocationBylatlngBean.ResultsBean resultsBean = results.get(0);

                String formatted_address = resultsBean.getFormatted_address();


                LocationBylatlngBean.ResultsBean.AddressComponentsBean addressComponentsBean = resultsBean.getAddress_components().get(0);
                String county_long_name = addressComponentsBean.getLong_name();

                addressComponentsBean = resultsBean.getAddress_components().get(1);
                county_long_name = addressComponentsBean.getLong_name();

                addressComponentsBean = resultsBean.getAddress_components().get(2);
                String city_long_name = addressComponentsBean.getLong_name();

                addressComponentsBean = resultsBean.getAddress_components().get(3);
                String Province_long_name = addressComponentsBean.getLong_name();

                // Holds province, city and district run together, in the same order the picker
                // writes them.
                Constants.etLocation = Province_long_name+city_long_name+county_long_name;
                Constants.currentProvince = Province_long_name;
                Constants.currentCity = city_long_name;
                Constants.currentDistrict = county_long_name;
            }}
            catch (JSONException e) {
                e.printStackTrace();
            }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }
}
