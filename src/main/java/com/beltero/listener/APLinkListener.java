/*
 * Callbacks for an access-point setup flow: link start, success, error and stop, scanned device
 * lists, a matching set for reset, and network names.
 */
package com.beltero.listener;

import com.beltero.bean.WiFiModuleItem;

import java.util.ArrayList;
import java.util.List;

public interface APLinkListener {
    void onStart();
    void onSuccess();
    void onError(String msg);
    void onStop();
    void onScanDevice(List<WiFiModuleItem> moduleList);
    
    void onStartForReset();
    void onSuccessForReset();
    void onErrorForReset(String msg);
    void onNetworkList(ArrayList<String> netList);
}
