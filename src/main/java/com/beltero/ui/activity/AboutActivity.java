/*
 * Shows the app version and offers a store rating and an update check. The update path runs from
 * the permission check to the version query, then to a dialog whose download button queues the
 * package with DownloadManager. downloadId is kept so CompleteReceiver, registered in onCreate and
 * unregistered in onDestroy, installs only that download. It installs only once the download
 * succeeded and the file's package name and signatures match the installed app. getVersion sets
 * currentVersionCode during onCreate, and checkVersion compares the server's versionCode against
 * it.
 */
package com.beltero.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltero.R;
import com.beltero.listener.DataReceiveListener;
import com.beltero.utils.DownloadManagerPro;
import com.beltero.utils.GoodweAPIs;
import com.beltero.utils.LocaleUtil;
import com.beltero.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    private final static String APPNAME = "BelteRo";
    /**
     * The request, the folder check and apkFilePath all use this directory, so they name the same
     * file.
     */
    private static final String DOWNLOAD_FOLDER_NAME = Environment.DIRECTORY_DOWNLOADS;
    private static final String DOWNLOAD_FILE_NAME = "BelteRo.apk";
    private static final int MSG_QUERY_NOT_NEED_UPDATE = 1;
	private static final int MSG_QUERY_NEED_UPDATE = 0;
	
    private static final String APK_URL = GoodweAPIs.HOST + "/files/BelteRo.apk";
	private TextView tvVersion;
	/**
	 * Set by getVersion; it stays 0 if the lookup fails, so then any positive server versionCode
	 * counts as newer.
	 */
	private int currentVersionCode = 0;
	private int newVersionCode = 0;
	private String newVersionName = "";
	private String newVersionInfo = "";
	private DownloadManager downloadManager ;
	private DownloadManagerPro downloadManagerPro;
	/**
	 * Id of the latest queued download; 0 before any, and CompleteReceiver matches broadcast ids
	 * against it.
	 */
	private long downloadId = 0;
	private static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	private CompleteReceiver completeReceiver;
	/**
	 * Where DownloadManager writes the package. Any old file there is deleted before a new
	 * download, so the new file can take this exact name.
	 */
	String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvVersion = (TextView) findViewById(R.id.textView_version);
		tvVersion.setText(getVersion());
		downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        completeReceiver = new CompleteReceiver();
		// Stays registered for the activity's whole life, so a download finishing while the screen
		// is open gets installed.
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Picks the action by the clicked view's id; only the rating and update rows do anything.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
    		case R.id.layout_about_rating:
    		    goForRating();
    		    break;
    		case R.id.layout_about_checkupdate:
                checkPermission();
                break;
    		default:
    			break;
		}
	}

    /**
     * On API 23 and above, goes on to checkVersion only if storage write permission is already
     * held; otherwise asks for it with request code 100, and a grant goes on to checkVersion.
     * Below 23 the permission is granted at install.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionState = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "若不通过此权限则无法打电话",Toast.LENGTH_LONG).show();
                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            }else{
                checkVersion();
            }
        } else {
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 from checkPermission is handled; a denial or an empty result does
        // nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkVersion();
        }
    }

	private void goForRating() {
		// Opens the store page for this package; if no app handles market URIs, the exception is
		// caught and nothing happens.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {

		}
	}

	private void checkVersion() {
		// Cleared first because the callback appends to it; otherwise a second check would repeat
		// the old notes.
		newVersionInfo = "";
		GoodweAPIs.getNewVersion(APPNAME, new DataReceiveListener() {

			@Override
			public void onSuccess(String result) {				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String language = LocaleUtil.getLocale();
					// versionCode arrives as a string. A missing field or a non-number throws into
					// the catch, which shows the up-to-date message.
					newVersionCode = Integer.parseInt(jsonObject.getString("versionCode"));
					newVersionName = jsonObject.getString("versionName");
					if(language.equals("zh")){
						// Description lines are joined by | in the response, so Fix A|Fix B
						// becomes Fix A and Fix B on two lines; every language but zh gets the
						// English text.
						String[] texts = jsonObject.getString("cn_updateDescription").split("\\|");
						for (String text: texts) {
							newVersionInfo+= text + "\n";
						}						
					}else{
						String[] texts = jsonObject.getString("en_updateDescription").split("\\|");
						for (String text: texts) {
							newVersionInfo+= text + "\n";
						}
					}
					// Only a strictly greater code offers the update; an equal or lower one shows
					// the up-to-date message.
					if (newVersionCode > currentVersionCode) {
						showUpdateDialog();
					} else {
						ToastUtils.showShort(R.string.about_check_latest);
					}
				} catch (Exception e) {
					ToastUtils.showShort(R.string.about_check_latest);
					e.printStackTrace();
				}
				

			}

			@Override
			public void onFailed(String errMsg) {
				ToastUtils.showShort(R.string.about_check_latest);
			}
		});
	}

	/**
	 * get the version of the application
	 * 
	 * @return version
	 */
	public String getVersion() {
		String strVersion;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;
			// Stored as a side effect because checkVersion compares the server's code with it.
			currentVersionCode = packageInfo.versionCode;
			strVersion = "BelteRo v" + version;
		} catch (Exception e) {
			e.printStackTrace();
			strVersion = "NA";
		}
		return strVersion;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// Rejects a missing, empty or non-regular file before anything is handed to the installer.
		if ((null == file) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
			return false;
		}
		if (!hasMatchingSignature(context, filePath)) {
			return false;
		}
		// The file URI carries the package MIME type. NEW_TASK is added because context may be a
		// receiver's context rather than an activity.
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	private static boolean hasMatchingSignature(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the downloaded archive's package name and signatures without installing it.
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature arrays element by element in order, so both
			// lists must match exactly; an archive with no signatures is rejected.
			return archiveInfo.signatures != null && installedInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void showUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.about_found_new_version));
		builder.setMessage("v"+newVersionName+"\n"+newVersionInfo);
		builder.setPositiveButton(getString(R.string.about_download_now), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Makes sure the folder exists and removes any earlier file at apkFilePath, which
				// is the path CompleteReceiver later installs from.
				File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
 	           if (!folder.exists() || !folder.isDirectory()) {
 	               folder.mkdirs();
 	           }
 	           
 	           if(new File(apkFilePath).exists()){
 	        	  new File(apkFilePath).delete();
 	           }

 	            try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
                    request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME,DOWNLOAD_FILE_NAME);
                    request.setTitle("Downloading");
                    request.setDescription("BelteRo v"+newVersionName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    request.setMimeType("application/vnd.android.package-archive");
                    // Keeping the id lets CompleteReceiver ignore other downloads; if building or
                    // queuing the request throws, the download error toast is shown.
                    downloadId = downloadManager.enqueue(request);
                    Toast.makeText(AboutActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(AboutActivity.this,getResources().getString(R.string.download_error),Toast.LENGTH_SHORT).show();
                }
			}
		});
		builder.setNegativeButton(getString(R.string.about_download_cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(completeReceiver);
    }

    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * get the id of download which have download success, if the id is my id and it's status is successful, then install it
             **/
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownLoadId == downloadId) {
                if (downloadManagerPro.getStatusById(downloadId)==DownloadManager.STATUS_SUCCESSFUL) {
                    // Same path as the apkFilePath field, where the request wrote the file.
                    String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME;
                    install(context, apkFilePath);
                }
            }
        }
    }
}
