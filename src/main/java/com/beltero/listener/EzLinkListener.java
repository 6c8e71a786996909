/*
 * Callbacks from EzLinkManager: onStart, onSuccess per new device, then onComplete with the list
 * or, when polling runs out empty, onTimeOut.
 */
package com.beltero.listener;

import com.beltero.bean.WiFiModuleItem;

import java.util.List;

public interface EzLinkListener {
	void onStart();
	void onSuccess(WiFiModuleItem item);
	void onComplete(List<WiFiModuleItem> list);
	void onTimeOut();
}
