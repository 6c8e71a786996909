/*
 * Binds a list of InverterItem objects to rows of item_inverter_list for a ListView. getCount and
 * getItem read the caller's list directly. getView fills one row per position and reuses rows the
 * list hands back through a ViewHolder stored in the row's tag. Each row shows a status icon, a
 * fixed station picture, the item's text fields and a one-based index.
 */
package com.beltero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltero.R;
import com.beltero.bean.InverterItem;

import java.util.List;

public class InverterListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference as passed in, so changes the owner makes appear after it calls
     * notifyDataSetChanged.
     */
    private List<InverterItem> mLists;
    private int layoutResId;

    public InverterListAdapter(Context context, List<InverterItem> mLists) {
        this.mContext = context;
        this.mLists = mLists;
        this.layoutResId = R.layout.item_inverter_list;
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
        // The id is the position itself, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and the ten findViewById lookups run only when there is no row to recycle; the
        // holder saved with setTag lets later calls reuse those lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(this.layoutResId, null);

            viewHolder.stationIcon = (ImageView) convertView.findViewById(R.id.imageview_station_pic);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView_inverter_status);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textView_inverter_name);
            viewHolder.eday = (TextView) convertView.findViewById(R.id.textView_inverter_eday);
            viewHolder.sn = (TextView) convertView.findViewById(R.id.textView_inverter_sn);
            viewHolder.errorMsg = (TextView) convertView.findViewById(R.id.textView_inverter_error_msg);
            viewHolder.eTotal = (TextView) convertView.findViewById(R.id.textView_inverter_etotal);
            viewHolder.power = (TextView) convertView.findViewById(R.id.textView_inverter_power);
            viewHolder.status = (TextView) convertView.findViewById(R.id.textView_inverter_status);
            viewHolder.index = (TextView) convertView.findViewById(R.id.textView_inverter_index);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the exact, case-sensitive status Normal shows the online icon; every other value
        // shows the offline icon.
        if (mLists.get(position).getStatus().equals("Normal")) {
            viewHolder.icon.setImageResource(R.drawable.ic_online);
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_offline);
        }
        viewHolder.stationIcon.setImageResource(R.mipmap.cloud_inverter);
        // Every view is written on each call, so a recycled row never keeps text from the item it
        // showed before.
        viewHolder.name.setText(mLists.get(position).getName());
        viewHolder.sn.setText(mLists.get(position).getSn());
        viewHolder.power.setText(mLists.get(position).getPower());
        viewHolder.status.setText(mLists.get(position).getStatus());
        viewHolder.eday.setText(mLists.get(position).getEday());
        viewHolder.eTotal.setText(mLists.get(position).geteTotal());
        viewHolder.errorMsg.setText(mLists.get(position).getErrorMsg());
        // Position 0 is shown as 1.
        viewHolder.index.setText(String.valueOf(position + 1));

        return convertView;
    }

    private class ViewHolder {
        ImageView stationIcon;
        ImageView icon;
        TextView  name;
        TextView  sn;
        TextView  eday;
        TextView  eTotal;
        TextView  power;
        TextView  status;
        TextView  errorMsg;
        TextView  index;
    }
}
