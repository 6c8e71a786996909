package com.beltero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.beltero.R;

/**
 * Stand-in for the barcode scanner: the camera is a device this machine lacks, so a text field
 * takes the code that the camera would read. OK returns it with RESULT_OK in the extra "code";
 * backing out returns no data.
 */
public class ScanerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final EditText etCode = (EditText) findViewById(R.id.et_scan_code);
        findViewById(R.id.button_scan_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("code", etCode.getText().toString().trim()));
                finish();
            }
        });
    }
}
