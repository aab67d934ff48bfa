/*
 * Shows a ListView of betting categories, each row with a label, a Glide-loaded icon and, for the
 * orange and purple cap-owner labels, a flashing badge. The types and icons arrays are read in
 * parallel by position, so icons[i] belongs to types[i]; getCount uses types alone, so icons needs
 * at least as many entries. Tapping a row starts one of two screens and passes the row's label as
 * the "type" extra. The five match-based labels open the match list, and every other label opens
 * the cap-owner participation screen.
 */
package com.norbemex.iplbetting.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbemex.iplbetting.MatchListActivity;
import com.norbemex.iplbetting.ParticipateCapOwnerActivity;
import com.norbemex.iplbetting.R;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;

public class BattingTypeAdapter  extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the inflater kept by any earlier instance; the
     * constructor sets it before getView can use it.
     */
    private static LayoutInflater inflater;
    AppHelper helper;
    /**
     * Each label is compared with equals against ApiConstants labels, both to decide the badge and
     * to choose the screen a tap opens.
     */
    String types[];
    Integer icons[];
    Context context;

    public BattingTypeAdapter(Context context, String[] types, Integer[] icons) {
        this.types = types;
        this.icons = icons;
        this.context = context;
        this.helper = new AppHelper(this.context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView name;
        ImageView icon;
        ImageView newFlash;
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

            rowView = inflater.inflate(R.layout.batting_type_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.type_name);
            holder.icon = (ImageView) rowView.findViewById(R.id.type_icon);
            holder.newFlash = (ImageView) rowView.findViewById(R.id.new_flash);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.name.setText(types[position]);
        Glide.with(context).load(icons[position]).into(holder.icon);

        // Both branches are needed because a recycled row may still show the badge from a
        // cap-owner row it displayed before.
        if (types[position].equals(ApiConstants.labelOrangeCapOwner) || types[position].equals(ApiConstants.labelPurpleCapOwner)) {
            holder.newFlash.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.new_icon_flashing).into(holder.newFlash);
        } else {
            holder.newFlash.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so it captures this call's position; a recycled
        // row drops its old listener.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Example: a row labelled ApiConstants.labelTeamScore opens MatchListActivity with
                // that label as "type", while labelOrangeCapOwner matches none of the five and
                // opens ParticipateCapOwnerActivity.
                if (types[position].equals(ApiConstants.labelMatchResult) || types[position].equals(ApiConstants.labelTeamScore) || types[position].equals(ApiConstants.labelHighestRun) || types[position].equals(ApiConstants.labelHighestWickets) || types[position].equals(ApiConstants.labelManOfMatch)) {
                    intent = new Intent(context, MatchListActivity.class);
                    intent.putExtra("type", types[position]);
                } else {
                    intent = new Intent(context, ParticipateCapOwnerActivity.class);
                    intent.putExtra("type", types[position]);
                }
                context.startActivity(intent);
            }
        });

        return rowView;
    }

}
