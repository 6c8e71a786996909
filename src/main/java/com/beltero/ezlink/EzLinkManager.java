/*
 * Drives a Wi-Fi provisioning session through EasySdk. start turns the password, or the password
 * and SSID when hidden-SSID mode is set, into bytes. It hands those bytes to the SDK, holds a
 * multicast lock and posts receiveRunnable on the Handler. receiveRunnable polls the SDK every 60
 * ms, turns each reply into a MAC string and an optional IP, keeps one WiFiModuleItem per MAC in
 * listItem and reports each new one. The session ends in stop, after the first device when multi
 * mode is off or after maxTime polls. setListener must come before start, which calls the listener
 * at once.
 */
package com.beltero.ezlink;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.beltero.bean.WiFiModuleItem;
import com.beltero.listener.EzLinkListener;

import java.util.ArrayList;
import java.util.List;

import yhq.jad.easysdk.EasySdk;

public class EzLinkManager {
	
	private Context mContext;
	private WifiManager mWifiManager;
	private EzLinkListener mListener;
	private Handler mHandler;
	private EasySdk mEasySdk;
	private String mSSID = "";
	private String mPassword = "";
	private boolean isMultiMode = false;
	private boolean isHiddenSSID = false;
	private List<WiFiModuleItem> listItem;
	private WifiManager.MulticastLock lock ;
	/**
	 * Poll budget: 1000 polls spaced 60 ms apart give a session of roughly 60 seconds before
	 * polling gives up.
	 */
	private int maxTime = 1000;
	/**
	 * Polls counted this session; start resets it to zero, and stop compares it with maxTime to
	 * choose between onComplete and silence.
	 */
	private int time = 0;
	public boolean isStart= false;

	public EzLinkManager(Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = new Handler();
		this.mEasySdk = new EasySdk();
		this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// The lock is acquired in start and released in stop, which releases only while isStart is
		// true, so each start pairs with exactly one release.
		lock = mWifiManager.createMulticastLock("UDPwifi");
		this.listItem = new ArrayList<WiFiModuleItem>();
	}
	
	public void setListener(EzLinkListener listener){
		this.mListener = listener;
	}

	public void start(final String ssid,final String password){
		this.time = 0;
		this.isStart = true;
		this.mSSID = ssid;
		this.mPassword = password;
		mListener.onStart();
		lock.acquire();
		listItem.clear();
		int psk_len;
		byte[] psk_data;
		if (isHiddenSSID) {
			// password, a zero byte, then the SSID
			String pskText = mPassword + "0" + mSSID;
			psk_data = pskText.getBytes();
			// Turns the "0" separator, which follows the password's bytes, into a zero byte.
			psk_data[mPassword.getBytes().length] = 0;
			// For password abc and SSID net this gives 7 bytes: a, b, c, 0, n, e, t.
			psk_len = psk_data.length;
		}else {
			psk_data = mPassword.getBytes();
			psk_len = psk_data.length;
		}
		mEasySdk.Start(psk_data, psk_len);
		// Only the first poll is posted here; each later poll is re-posted by receiveRunnable
		// itself.
		mHandler.post(receiveRunnable);
	}


	public void stop(){
		if(isStart){
			isStart= false;
			lock.release();
			mEasySdk.Stop();
			// Drops any poll already queued, so none runs after the session ends.
			mHandler.removeCallbacks(receiveRunnable);
			// A poll that times out with no device reports onTimeOut instead.
			if (time < maxTime || listItem.size() > 0) {
				mListener.onComplete(listItem);
			}
		}
	}
	
	private void addListItem(String id,String ip){
		WiFiModuleItem item = new WiFiModuleItem(id, ip);
		listItem.add(item);
		mListener.onSuccess(item);
	}
	
	private Runnable receiveRunnable = new Runnable() {
		
		@Override
		public void run() {
			// A null result means no reply is ready yet; control falls through to the poll-count
			// check below.
			byte[] recv_data = mEasySdk.chek_data();
			String Ip = "";
			if (recv_data != null) {
				int recv_length = recv_data.length;
				int recv_macstart;
				// A 42-byte reply has the MAC at offset 36 plus an IP; other replies must be a
				// multiple of 6 bytes with the MAC first, and any other is skipped.
				if (recv_length == 42) {
					Ip = "IP=";
					Ip += mEasySdk.chek_ip();
					recv_macstart = 36;
				} else {
					if ((recv_length % 6) != 0) {
						mHandler.postDelayed(receiveRunnable, 60);
						return;
					} else {
						recv_macstart = 0;
					}
				}
				String mac = "MAC=";
				String hex;
				
				// format the six MAC bytes as colon separated hex
				for (int j = recv_macstart; j < 6 + recv_macstart; j++) {
					int octet;
					if (recv_data[j] < 0) {
						octet = recv_data[j] + 256;
					} else {
						octet = recv_data[j];
					}
					hex = Integer.toHexString(octet);
					if (hex.length() == 1) {
						hex = "0" + hex;
					}
					mac += hex;
					if (j != 5 + recv_macstart) {
						mac += ":";
					}
				}
				
				// count stops at the index of a matching MAC, so it equals length only for a new
				// MAC; a repeated device is neither stored nor reported again.
				int count = 0,length = listItem.size();
				for(int i = 0 ; i < length ;i++){
					if(listItem.get(i).getId().equals(mac))break;
					count ++ ;
				}
				if(count==length){
					addListItem(mac,Ip);
				}
				
				if(listItem.size()==0){
					addListItem(mac,"");
				}
				
				if (!isMultiMode) {
					stop();
					return;
				}
			}
			// Only this branch advances time; replies of an unusable length re-post earlier
			// without counting toward maxTime.
			if(time<maxTime){
				time++;
				mHandler.postDelayed(receiveRunnable, 60);
			}else{
				// Here time has reached maxTime, so stop reports onComplete only if devices were
				// found, and onTimeOut follows when none were.
				stop();
				if(listItem.size()==0){
					mListener.onTimeOut();
				}
			}
		}
	};
	
	public String getLinkedSSID() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		String ssidString = wifiInfo.getSSID();
		// getSSID wraps UTF-8 names in double quotes; text from just after the first quote to one
		// before the end is kept, so "home" in quotes becomes home.
		int lm = ssidString.indexOf('"');
		if (lm >= 0) {
			ssidString = ssidString
					.substring(lm + 1, ssidString.length() - 1);
		}
		return ssidString;
	}
}
