/*
 * Shows one contact card in a list. onCreate binds a SimpleAdapter to contactList, and initData
 * then fills the list with one map and notifies the adapter. Up navigation closes the screen.
 */
package com.beltero.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.beltero.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactActivity extends AppCompatActivity {

    private ListView mListView;
    private SimpleAdapter simpleAdapter;
    private ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = (ListView) findViewById(R.id.listView_contact);
        // The key array and the view-id array pair up by position: title, mail, phone, web and
        // addr fill the title, mail, phone, web and location views. Reordering one array without
        // the other puts text in the wrong fields.
        simpleAdapter = new SimpleAdapter(this, contactList, R.layout.contact_list_item, new String[] { "title", "mail", "phone", "web", "addr"},
                new int[] { R.id.textView_contact_title, R.id.textView_contact_mail, R.id.textView_contact_phone, R.id.textView_contact_web, R.id.textView_contact_location });
        mListView.setAdapter(simpleAdapter);
        initData();
    }

    private void initData() {
        // Cleared first so a second call does not add the card twice.
        contactList.clear();
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", getString(R.string.address_goodwe_suzhou_title));
        map.put("addr", getString(R.string.address_goodwe_suzhou));
        map.put("mail", "support@company.example");
        map.put("phone", "555-010-0000");
        map.put("fax", "555-010-0000");
        map.put("web", "http://www.company.example");
        contactList.add(map);
        // The adapter reads contactList directly, so it needs this call to redraw after the list
        // changes.
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
