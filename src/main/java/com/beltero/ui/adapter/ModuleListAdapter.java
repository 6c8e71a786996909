package com.beltero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltero.R;
import com.beltero.bean.WiFiModuleItem;

import java.util.List;

/**
 * Shows one row per Wi-Fi module, its id and its IP, from a list that the owner changes in place.
 */
public class ModuleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WiFiModuleItem> mLists;

    public ModuleListAdapter(Context context, List<WiFiModuleItem> mLists) {
        this.mContext = context;
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_module_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView_module_id)).setText(mLists.get(position).getId());
        ((TextView) convertView.findViewById(R.id.textView_module_ip)).setText(mLists.get(position).getIp());
        return convertView;
    }
}
