/*
 * Wraps each server call the app makes as a static method that builds a GET URL from API_URL plus
 * query parameters and hands it to OkHttpUtil.get with an anonymous ResultCallback. Except for
 * Login, every callback forwards the raw response text to DataReceiveListener.onSuccess and
 * reports any request error as onFailed("error"), leaving parsing to the caller. Login alone
 * parses the JSON reply and turns its loginFlag into LoginListener success or failure calls.
 * Several URLs also read shared values from Constants and the language from LocaleUtil, so those
 * must be set before the call. The chart and daily-energy calls run OkHttpUtil.cancelAll() before
 * queuing their own request.
 */
package com.beltero.utils;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.beltero.MyApplication;
import com.beltero.R;
import com.beltero.listener.DataReceiveListener;
import com.beltero.listener.LoginListener;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodweAPIs {
	/**
	 * Read once when the class is initialised, so setting the beltero.host system property after
	 * that has no effect; without the property the built-in default host is used.
	 */
	public static final String HOST = System.getProperty("beltero.host", "http://203.0.113.10");
	/**
	 * Every server method below appends an endpoint name and query string to this prefix, e.g.
	 * API_URL + "GetMapType".
	 */
	public static final String API_URL = HOST + "/Mobile/";
	private static final String TAG = "GoodweAPIs";

	public static void Login(String userName, String pwd, final LoginListener listener) {
		// User name and password go through the one-argument URLEncoder.encode, which uses the
		// platform default charset; the device token is Constants.ChannelId and deviceType is
		// fixed at 2.
		String url = API_URL + "LoginForNotification?username=" + URLEncoder.encode(userName) + "&password=" + URLEncoder.encode(pwd) + "&deviceToken="
				+ Constants.ChannelId + "&deviceType=2";
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// Transport failures and JSON parse failures both reach the listener as this same
				// literal message.
				listener.onLoginFailed("Network Error!");
			}

			@Override
			public void onResponse(Object response) {
				// A null response reaches neither listener method, so the caller gets no callback
				// in that case.
				if (response != null) {
					try {
						// response data is json
						JSONObject jo = new JSONObject(response.toString());
						// getString throws JSONException when loginFlag is missing, which lands in
						// the catch below.
						String loginFlag = jo.getString("loginFlag");
						// Flags are compared as strings: "0" reads userID and roleType, "1" and
						// "2" map to localized messages from app resources, and any other value
						// calls no listener method.
						if (loginFlag.equals("0")) {// success
							String userID = jo.getString("userID");
							String roleType = jo.getString("roleType");
							listener.onLoginSuccess(userID, roleType);

						} else if (loginFlag.equals("1")) {// user name is not
															// exist
							listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_user_not_exist));

						} else if (loginFlag.equals("2")) {// the password is
															// error
							listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_password_error));

						}

					} catch (JSONException e) {
						// Only this parse-failure path dismisses the shared progress dialog held
						// on MyApplication; the other outcomes leave that to the listener.
						if (MyApplication.mProgressDialog != null) {
							MyApplication.mProgressDialog.cancel();
						}
						listener.onLoginFailed("Network Error!");
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * The user name is URL-encoded and the reply text is passed on unparsed.
	 */
	public static void getMyStationList(String userName, final DataReceiveListener listener) {
		String url = API_URL + "GetMyPowerStationByUser?userName=" + URLEncoder.encode(userName);
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				// response.toString() is forwarded as is; the methods below share this same
				// callback shape.
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getMapType(final DataReceiveListener listener) {
		// Takes no parameters, so the URL is just the prefix plus the endpoint name.
		String url = API_URL + "GetMapType";
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getMapData(String userName, final DataReceiveListener listener) {
		// Same pattern as getMyStationList, against GetMapData, with the user name encoded under
		// the lowercase username key.
		String url = API_URL + "GetMapData?username=" + URLEncoder.encode(userName);
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getMapDataById(String stationId, final DataReceiveListener listener) {
		// stationId is appended without encoding, so it must already be URL-safe; for "42" the URL
		// ends in GetMapDataByStationId?stationId=42.
		String url = API_URL + "GetMapDataByStationId?stationId=" + stationId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getStationDetail(String stationId, final DataReceiveListener listener) {
		// Station details by id; the raw reply goes to onSuccess for the caller to parse.
		String url = API_URL + "GetMyPowerStationById?stationId=" + stationId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {

				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getLineChart(String stationId, String date, final DataReceiveListener listener) {
		// getLineChart, getBarChart and getEday each call cancelAll before building their URL, and
		// the other methods here do not; it runs before OkHttpUtil.get below, so it never touches
		// this call's own request.
		OkHttpUtil.cancelAll();
		// date is inserted unencoded, in whatever text form the caller passes.
		String url = API_URL + "GetPacLineChart?stationId=" + stationId + "&date=" + date;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getBarChart(String stationId, String date, int type, final DataReceiveListener listener) {
		OkHttpUtil.cancelAll();
		// type is written as a decimal int in queryType ahead of date; for stationId "42" and type
		// 1 the query starts stationId=42&queryType=1&date=.
		String url = API_URL + "GetPowerBarChart?stationId=" + stationId + "&queryType=" + type + "&date=" + date;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getEday(String stationId, String date, final DataReceiveListener listener) {
		OkHttpUtil.cancelAll();
		// Same cancel-then-get order as the two chart calls, against GetEDayForMobile.
		String url = API_URL + "GetEDayForMobile?stationId=" + stationId + "&date=" + date;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getDeviceList(String stationId, final DataReceiveListener listener) {
		// Device list for one station; stationId is unencoded as in the other id-based calls.
		String url = API_URL + "GetMyDeviceListById?stationId=" + stationId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getWarrantyMessage(String sn, final DataReceiveListener listener) {
		// The serial number sn is appended verbatim.
		String url = API_URL + "QueryWarrantyMessageForSN?sn=" + sn;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getUserInfo(String userId, final DataReceiveListener listener) {
		// The key is spelled UserId here and in the update, device and push-setting calls, while
		// Login and getMapData use username.
		String url = API_URL + "GetUserDetail?UserId=" + userId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void setUserInfo(String userId, String userName, String password, String email, final DataReceiveListener listener) {
		// UserName, Password and Email are encoded but UserId is not; Language is "zh" or "en"
		// from LocaleUtil, so a device whose default language is Chinese sends Language=zh.
		String url = API_URL + "UpdateUserDetail?UserId=" + userId + "&UserName=" + URLEncoder.encode(userName) + "&Password=" + URLEncoder.encode(password) + "&Email=" + URLEncoder.encode(email)
				+ "&Language=" + LocaleUtil.getLocale();
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void quickRegister(String barCode, String phoneNumber, final DataReceiveListener listener) {
		// Location parameters come from the shared Constants fields, so they must be filled before
		// this call or whatever they currently hold is sent; currentDistrict fills the Country
		// parameter.
		String url = API_URL + "OneClickRegisterForTianhe?BarCodeInfo=" + barCode + "&Language=" + LocaleUtil.getLocale() + "&Latitude="
				+ Constants.currentLatitude + "&Longitude=" + Constants.currentLongitude + "&Province=" + Constants.currentProvince + "&City="
				+ Constants.currentCity + "&Country=" + Constants.currentDistrict + "&PhoneNunber=" + phoneNumber;
		Log.d(TAG, "quickRegister: " + url);
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {

				listener.onSuccess(response.toString());
			}
		});

	}

	public static void createPowerStation(String userId, String phoneNumber, String barCode, final DataReceiveListener listener) {
		// Same location fields as quickRegister, plus the UserId of the account the new station is
		// created for.
		String url = API_URL + "CreatePowerStationForTianhe?UserId=" + userId + "&BarCodeInfo=" + barCode + "&Language=" + LocaleUtil.getLocale()
				+ "&Latitude=" + Constants.currentLatitude + "&Longitude=" + Constants.currentLongitude + "&Province=" + Constants.currentProvince
				+ "&City=" + Constants.currentCity + "&Country=" + Constants.currentDistrict + "&PhoneNunber=" + phoneNumber;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {

				listener.onSuccess(response.toString());
			}
		});

	}

	public static void addDevice(String userId, String stationId, String barCode, final DataReceiveListener listener) {
		// Sends a scanned barCode for an existing station; barCode and both ids go in unencoded.
		String url = API_URL + "AddDevice?stationId=" + stationId + "&BarCodeInfo=" + barCode + "&Language=" + LocaleUtil.getLocale() + "&UserId="
				+ userId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {

				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getPushSettings(String userId, final DataReceiveListener listener) {
		// Reads the push configuration; the three setters below each send one on/off value to a
		// separate endpoint.
		String url = API_URL + "GetPushConfiguration?UserId=" + userId;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void setReceivePush(String userId, String onoff, final DataReceiveListener listener) {
		// onoff is sent verbatim as ReceivePushInfo, so the caller supplies the exact value the
		// server accepts; Language accompanies each setter.
		String url = API_URL + "SetPushConfigurationForReceivePushInfo?UserId=" + userId + "&ReceivePushInfo=" + onoff + "&Language="
				+ LocaleUtil.getLocale();
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void setReceiveException(String userId, String onoff, final DataReceiveListener listener) {
		// Same shape as setReceivePush, for ReceivePushExceptionInfo.
		String url = API_URL + "SetPushConfigurationForReceivePushExceptionInfo?UserId=" + userId + "&ReceivePushExceptionInfo=" + onoff
				+ "&Language=" + LocaleUtil.getLocale();
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void setReceiveDailyReport(String userId, String onoff, final DataReceiveListener listener) {
		// Same shape again, for ReceivePushDailyReportInfo.
		String url = API_URL + "SetPushConfigurationForReceivePushDailyReportInfo?UserId=" + userId + "&ReceivePushDailyReportInfo=" + onoff
				+ "&Language=" + LocaleUtil.getLocale();
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getNewVersion(String appName, final DataReceiveListener listener) {
		// appName is appended unencoded as softwareName.
		String url = API_URL + "GetNewSoftwareVersion?softwareName=" + appName;
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});

	}

	public static void getLocationBylatlng(String lat, String lng, final DataReceiveListener listener) {
		// Unlike the others this request goes to a public geocoding endpoint rather than API_URL;
		// lat and lng are joined by a comma with language=CN, so "22.5" and "114.0" give
		// latlng=22.5,114.0.
		String url = "http://www.google.cn/maps/api/geocode/json?latlng=" + lat + "," + lng + "&language=CN";
		Log.d(TAG, "getLocationBylatlng: " + url);
		OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed("error");
			}

			@Override
			public void onResponse(Object response) {
				listener.onSuccess(response.toString());
			}
		});
	}

}
