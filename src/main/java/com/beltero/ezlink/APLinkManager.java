package com.beltero.ezlink;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.beltero.R;
import com.beltero.bean.WiFiModuleItem;
import com.beltero.listener.APLinkListener;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to a Wi-Fi module through its web interface while the phone is on the module's own access
 * point: lists the networks it sees, sends it a network and key, resets it, and finds modules on
 * the LAN. Every call runs on its own thread and reports through the APLinkListener.
 * The module's address is the Wi-Fi gateway; the setting beltero.module (host or host:port)
 * replaces it.
 */
public class APLinkManager {
    private final Context mContext;
    private final WifiManager mWifiManager;
    private final OkHttpClient mClient = new OkHttpClient();
    private APLinkListener mListener;

    public APLinkManager(Context context) {
        this.mContext = context;
        this.mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(APLinkListener listener) {
        this.mListener = listener;
    }

    public boolean isAPconnected() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
    }

    public String getAPstatus() {
        if (isAPconnected()) {
            return mContext.getString(R.string.ap_connected, mWifiManager.getConnectionInfo().getSSID().replace("\"", ""));
        }
        return mContext.getString(R.string.ap_not_connected);
    }

    public void startScanNetwork(final String name, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray networks = new JSONArray(call(name, password, "networks", null));
                    ArrayList<String> netList = new ArrayList<>();
                    for (int i = 0; i < networks.length(); i++) {
                        netList.add(networks.getString(i));
                    }
                    mListener.onNetworkList(netList);
                } catch (Exception e) {
                    mListener.onError(errorText(e));
                }
            }
        }).start();
    }

    public void start(final String name, final String password, final String ssid, final String key, final boolean scan) {
        mListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call(name, password, "config", new FormEncodingBuilder().add("ssid", ssid).add("key", key).build());
                    mListener.onSuccess();
                    if (scan) {
                        mListener.onScanDevice(scanDevices());
                    }
                } catch (Exception e) {
                    mListener.onError(errorText(e));
                }
                mListener.onStop();
            }
        }).start();
    }

    public void startForReset(final String name, final String password, final boolean scan) {
        mListener.onStartForReset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call(name, password, "reset", new FormEncodingBuilder().build());
                    mListener.onSuccessForReset();
                    if (scan) {
                        mListener.onScanDevice(scanDevices());
                    }
                } catch (Exception e) {
                    mListener.onErrorForReset(errorText(e));
                }
            }
        }).start();
    }

    private String moduleAddress() {
        String address = System.getProperty("beltero.module");
        return address != null ? address : Formatter.formatIpAddress(mWifiManager.getDhcpInfo().gateway);
    }

    /**
     * GET when form is null, POST otherwise, with the AP login; returns the body of a 2xx reply.
     */
    private String call(String name, String password, String path, RequestBody form) throws IOException {
        Request.Builder builder = new Request.Builder().url("http://" + moduleAddress() + "/" + path)
                .header("Authorization", Credentials.basic(name, password));
        if (form != null) {
            builder.post(form);
        }
        Response response = mClient.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return response.body().string();
    }

    private List<WiFiModuleItem> scanDevices() {
        List<WiFiModuleItem> found = new ArrayList<>();
        for (byte[] beacon : RAK415_Scan_Config.Scan(moduleAddress().split(":")[0])) {
            RAKInfo info = new RAKInfo(beacon);
            if (info.Ip != null) {
                found.add(new WiFiModuleItem(info.SN, info.Ip));
            }
        }
        return found;
    }

    private String errorText(Exception e) {
        return mContext.getString(R.string.ap_error, e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
