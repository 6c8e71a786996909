/*
 * Lets the user configure a Wi-Fi module through its access point: the AP login, a target SSID and
 * its password are read from the form and passed to an APLinkManager. Clicking the SSID field, the
 * start button or the reset button opens a blocking progress dialog and starts a manager call. The
 * manager answers through an APLinkListener whose callbacks hop to the UI thread, show a toast or
 * a chooser, and close that dialog. The shared progressDialog field is the handoff between the two
 * sides, and onResume refreshes the AP status and whether start is allowed.
 */
package com.beltero.ezlink;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltero.R;
import com.beltero.bean.WiFiModuleItem;
import com.beltero.listener.APLinkListener;
import com.beltero.ui.adapter.ModuleListAdapter;
import com.beltero.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class APLinkActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Shows the manager's AP status text, recolored in onResume according to whether the AP is
     * connected.
     */
    private TextView apStatusTextView;

    private TextInputLayout apAccountInput;

    private TextInputLayout apPasswordInput;

    private TextInputLayout ssidTextInput;

    /**
     * Clicking this field starts a network scan; the chooser that follows writes the picked SSID
     * into ssidTextInput.
     */
    private EditText etWifiSSIDInputLayout;

    private TextInputLayout passwordTextInput;

    private ListView mListView;

    private Button mButton;

    private Button resetButton;

    /**
     * Runs the scan, configure and reset requests and reports their outcome through the listener
     * set in onCreate.
     */
    private APLinkManager mApManager;

    private ModuleListAdapter mAdapter;

    /**
     * Same instance as the one handed to mAdapter; it starts empty, so the module list stays blank
     * until onScanDevice delivers items.
     */
    private List<WiFiModuleItem> list;

    /**
     * Shown by onClick while a manager call runs; null means nothing is waiting. Each callback
     * cancels it only if it is showing and then clears the field, so a second callback after the
     * first finds null and leaves it alone.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplink);
        // Making the toolbar the action bar lets the home arrow enabled below reach
        // onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        apStatusTextView=(TextView)findViewById(R.id.textView_ap_connect_status);
        apAccountInput=(TextInputLayout)findViewById(R.id.apAccountInputLayout);
        apPasswordInput=(TextInputLayout)findViewById(R.id.apPasswordInputLayout);
        ssidTextInput=(TextInputLayout)findViewById(R.id.wifiSSIDInputLayout);
        etWifiSSIDInputLayout=(EditText)findViewById(R.id.et_wifiSSIDInputLayout);
        passwordTextInput=(TextInputLayout)findViewById(R.id.wifiPasswordInputLayout);
        mListView=(ListView)findViewById(R.id.listView_wifimodeul);
        mButton=(Button)findViewById(R.id.button_ezlink_start);
        resetButton=(Button)findViewById(R.id.button_ezlink_reset);
        list=new ArrayList<WiFiModuleItem>();
        mAdapter=new ModuleListAdapter(this,list);
        mListView.setAdapter(mAdapter);
        mApManager=new APLinkManager(this);

        //  预填AP的登录帐号和密码
        apAccountInput.getEditText().setText("admin");
        apPasswordInput.getEditText().setText("admin");

        etWifiSSIDInputLayout.setOnClickListener(this);
        mButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // Every callback that touches views or the dialog wraps its work in runOnUiThread, so that
        // work runs on the UI thread whichever thread the manager calls from. The start and stop
        // hooks are empty, so only result and error callbacks close the dialog.
        mApManager.setListener(new APLinkListener() {
            @Override
            public void onStartForReset() {

            }

            @Override
            public void onSuccessForReset() {
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(R.string.toast_apreset_success);
                        // Dropping the reference after cancelling means the next onClick builds a
                        // fresh dialog; the same pattern repeats in every result callback below.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()){
                                progressDialog.cancel();

                            }
                            progressDialog = null;
                        }
                    }
                });
            }

            @Override
            public void onErrorForReset(final String msg) {
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(msg);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()){
                                progressDialog.cancel();

                            }
                            progressDialog = null;
                        }
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onSuccess() {
                //  EZlinS配置成功
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //  EZlinS配置成功
                        ToastUtils.showShort(R.string.toast_apconfig_success);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            progressDialog = null;
                        }
                    }
                });
            }

            @Override
            public void onNetworkList(final ArrayList<String> ssids) {
                //  获取WiFi列表成功
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list is treated as a failed scan and gets a toast instead of a
                        // chooser.
                        if(ssids.size()>0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(APLinkActivity.this);
                            builder.setTitle(R.string.title_apconfig_choose_wifi);
                            // AlertDialog.Builder.setItems takes an array, so the list is copied.
                            // For example, ssids ["HomeNet","Office"] gives networks of length 2,
                            // and tapping the second row (which = 1) writes "Office" into the SSID
                            // field.
                            final String[] networks = new String[ssids.size()];
                            for(int i=0;i<ssids.size();i++){
                                networks[i]=ssids.get(i);
                            }

                            builder.setItems(networks, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ssidTextInput.getEditText().setText(networks[which]);
                                    dialog.dismiss();

                                }
                            });
                            // The chooser opens before the progress dialog is cancelled; both
                            // branches close the progress dialog either way.
                            builder.show();
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                progressDialog = null;
                            }
                        }else{
                            ToastUtils.showShort(R.string.toast_apconfig_get_network_fail);
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()){
                                    progressDialog.cancel();
                                        }
                                progressDialog = null;
                            }
                        }

                    }
                });
            }

            @Override
            public void onScanDevice(final List<WiFiModuleItem> listItem) {
                // The list is refilled in place because the adapter holds this same instance, on
                // the UI thread together with the notify step.
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        APLinkActivity.this.list.clear();
                        for(WiFiModuleItem item : listItem) {
                            APLinkActivity.this.list.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            progressDialog = null;
                        }
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                APLinkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(msg);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                            progressDialog = null;
                        }
                    }
                });
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the toolbar home arrow, which closes the activity like back; other
        // items fall through to the superclass result.
        boolean back = false;
        if (item.getItemId() == android.R.id.home) {

            finish();
            back=true;
        } else {
            back=super.onOptionsItemSelected(item);
        }
        return back;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the status text and the start button follow
        // the current AP connection. Start is enabled only while isAPconnected() is true; the scan
        // field and the reset button are not gated here.
        if(mApManager!=null){
            apStatusTextView.setText(mApManager.getAPstatus());
            if(mApManager.isAPconnected()){
                apStatusTextView.setTextColor(getResources().getColor(R.color.colorGrenn));
                mButton.setEnabled(true);
            }else{
                apStatusTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                mButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new non-cancelable dialog is shown for every click before the id is checked, so only a
        // listener callback or the validation branch below can close it.
        progressDialog=new ProgressDialog(this,0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String name;
        String password;
        switch (v.getId()){
            // A scan reads only the AP login; the SSID and Wi-Fi password fields are not used.
            case R.id.et_wifiSSIDInputLayout:
                progressDialog.setMessage(getString(R.string.scaning_wait));
                name=apAccountInput.getEditText().getEditableText().toString();
                password=apPasswordInput.getEditText().getEditableText().toString();
                mApManager.startScanNetwork(name,password);
                break;
            case R.id.button_ezlink_start:
                progressDialog.setMessage(getString(R.string.setting_wait));
                name=apAccountInput.getEditText().getEditableText().toString();
                password=apPasswordInput.getEditText().getEditableText().toString();

                String ssid=ssidTextInput.getEditText().getEditableText().toString();
                String wifiPassword=passwordTextInput.getEditText().getEditableText().toString();

                //  检测帐号、密码和SSID
                if((name.length()==0) || (password.length()==0) || (ssid.length()==0)){
                    ToastUtils.showShort(R.string.toast_apconfig_ssid_no_empty);
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                        progressDialog = null;
                    }
                }else{
                    // Reached only when all three required fields are non-empty; the dialog stays
                    // open until a manager callback closes it.
                    mApManager.start(name,password,ssid,wifiPassword,true);
                }

                break;
            case R.id.button_ezlink_reset:
                progressDialog.setMessage(getString(R.string.setting_wait));
                name=apAccountInput.getEditText().getEditableText().toString();
                password=apPasswordInput.getEditText().getEditableText().toString();
                // Reset reads just the AP login and skips the emptiness check that the start path
                // applies, so empty credentials go straight to the manager.
                mApManager.startForReset(name,password,false);
                break;
        }
    }

}
