/*
 * Shows a list of ServiceProvider entries, one row per provider, with its name, a selected or
 * not-selected icon, and divider lines chosen by the row's position. The constructor keeps the
 * caller's list and gets a LayoutInflater from the activity. getView inflates a row only when no
 * recycled view is passed in, and caches the row's child views in a ViewHolder stored as the
 * view's tag. Any exception while building a row is swallowed.
 */
package com.cylatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.entity.ServiceProvider;
import com.jaldavex.R;

import java.util.ArrayList;

public class AdapterNetworkSelect extends ArrayAdapter<ServiceProvider>{
    private Activity activity;
    private ArrayList<ServiceProvider> lServiceProvider;
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    
    public AdapterNetworkSelect(Activity a, int textViewResourceId,ArrayList<ServiceProvider> lProvider) {
        super(a, textViewResourceId, lProvider);
        try {
            activity = a;
            lServiceProvider = lProvider;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    public static class ViewHolder{
        public View topLine;
        public View mTopLine;
        public View bottomLine;
        public TextView name;
        public ImageView selected;
    }

    public int getCount() {
        return lServiceProvider.size();
    }

    /**
     * An overload that takes the provider itself and returns it unchanged; the inherited
     * getItem(int) is still what position lookups use.
     */
    public ServiceProvider getItem(ServiceProvider provider) {
        return provider;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        // An exception anywhere below is swallowed and vi is returned as it stands, which stays
        // null if inflation itself failed.
        try {
            if (convertView == null) {
                vi = inflater.inflate(R.layout.network_select_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.provider_name);
                holder.selected = (ImageView) vi.findViewById(R.id.selected);
                holder.topLine = vi.findViewById(R.id.item_top_line);
                holder.mTopLine = vi.findViewById(R.id.item_top_top_line);
                holder.bottomLine = vi.findViewById(R.id.bottom_line);
                vi.setTag(holder);
            }else{
                holder = (ViewHolder) vi.getTag();
            }
            // The bottom line is hidden first so a recycled row that was last before does not keep
            // it; it is shown again below only for the last position.
            holder.bottomLine.setVisibility(View.GONE);
            // With 3 providers, row 0 shows mTopLine, rows 1 and 2 show topLine, and row 2 also
            // shows the bottom line.
            if (position == 0) {
                holder.mTopLine.setVisibility(View.VISIBLE);
                holder.topLine.setVisibility(View.GONE);
            }else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.mTopLine.setVisibility(View.GONE);
            }
            if (position == lServiceProvider.size() - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            holder.name.setText(lServiceProvider.get(position).name);
            holder.selected.setImageResource(lServiceProvider.get(position).selected? R.drawable.selected : R.drawable.not_selected);
            // The name view's tag carries the provider's getTag() value, so code holding only the
            // view can tell which provider it shows.
            holder.name.setTag(lServiceProvider.get(position).getTag());
        } catch (Exception e) {
        }
        return vi;
    }
}
