/*
 * Fills a read-only help list in which each row shows a betting category's name, icon and points
 * earned. The name, icon and points for a row all come from the same position in three parallel
 * arrays. getCount uses types alone, so icons and points need at least as many entries. Rows have
 * no click handling.
 */
package com.norbemex.iplbetting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbemex.iplbetting.R;

public class BattingTypeHelpAdapter extends BaseAdapter {

    /**
     * Static, so each construction replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater;
    String types[];
    Integer icons[];
    Integer points[];
    Context context;

    public BattingTypeHelpAdapter(Context context, String[] types, Integer[] icons, Integer[] points) {
        this.types = types;
        this.icons = icons;
        this.points = points;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView name;
        ImageView icon;
        TextView earnPoint;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        ViewHolder holder;

        // There is no view at this position, lets create a new one from XML
        if (null == rowView) {

            rowView = inflater.inflate(R.layout.batting_type_help_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.type_name);
            holder.earnPoint = (TextView) rowView.findViewById(R.id.earn_point);
            holder.icon = (ImageView) rowView.findViewById(R.id.type_icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.name.setText(types[position]);
        // Concatenating with "" turns the Integer into text, so 50 shows as "50"; passing it alone
        // would unbox to setText(int), which treats the number as a resource id.
        holder.earnPoint.setText("" + points[position]);
        Glide.with(context).load(icons[position]).into(holder.icon);

        return rowView;
    }

}
