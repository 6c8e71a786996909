/*
 * Binds StationItem objects to rows of item_station_list for the station ListView. Rows are
 * inflated once and then recycled, with their child views cached in a ViewHolder kept as the row's
 * tag. getView loads the station picture over the network with Picasso and writes the item's name,
 * energy, income, capacity and power strings into the row.
 */
package com.beltero.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beltero.R;
import com.beltero.bean.StationItem;
import com.beltero.utils.GoodweAPIs;

import java.util.List;

public class StationListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy; HomeFragment fills it and then calls
     * notifyDataSetChanged.
     */
    private List<StationItem> mLists;
    private int layoutResId;


    public StationListAdapter(Context context, List<StationItem> mLists) {
        this.mContext = context;
        this.mLists = mLists;
        this.layoutResId = R.layout.item_station_list;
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
        // Ids equal positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation only happens when the ListView has no spare row to hand back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(this.mContext);
            convertView = mInflater.inflate(this.layoutResId, null);

            //通过ViewHoder对象的成员变量view保存每一个列表项的实例对象
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview_station_pic);

            viewHolder.name = (TextView) convertView.findViewById(R.id.textView_station_name);
            viewHolder.eday = (TextView) convertView.findViewById(R.id.textView_station_eday);
            viewHolder.dayincome = (TextView) convertView.findViewById(R.id.textView_station_dayincome);
            viewHolder.capacity = (TextView) convertView.findViewById(R.id.textView_station_capacity);
            viewHolder.eTotal = (TextView) convertView.findViewById(R.id.textView_station_etotal);
            viewHolder.power = (TextView) convertView.findViewById(R.id.textView_station_power);
            viewHolder.totalIncome = (TextView) convertView.findViewById(R.id.textView_station_totalincome);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The picture path is joined to GoodweAPIs.HOST with no separator added. Picasso drops any
        // earlier request aimed at the same ImageView, so a recycled row does not later show the
        // picture of its former station.
        Picasso.with(mContext).load(GoodweAPIs.HOST+mLists.get(position).getStationPic()).into(viewHolder.icon);
        // All seven text views are set on every call, so no text carries over from a recycled row.
        viewHolder.name.setText(mLists.get(position).getStationName());
        viewHolder.eday.setText(mLists.get(position).getStationEDay());
        viewHolder.dayincome.setText(mLists.get(position).getStationDayIncome());
        viewHolder.capacity.setText(mLists.get(position).getStationCapacity());
        viewHolder.eTotal.setText(mLists.get(position).getStationETotal());
        viewHolder.power.setText(mLists.get(position).getStationCurrentPower());
        viewHolder.totalIncome.setText(mLists.get(position).getStationTotalIncome());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView  name;
        TextView  eday;
        TextView  eTotal;
        TextView  power;
        TextView  capacity;
        TextView  dayincome;
        TextView  totalIncome;
    }
}
