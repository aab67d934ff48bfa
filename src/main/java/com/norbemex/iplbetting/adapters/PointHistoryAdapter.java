/*
 * Shows a RecyclerView of past predictions, each row with prediction type, match time, both team
 * names and points earned, all read by key from JSON objects. onCreateViewHolder and
 * onBindViewHolder only forward to the public inflateHolder and bindItem. The list is the caller's
 * reference, and getItemCount follows its size.
 */
package com.norbemex.iplbetting.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbemex.iplbetting.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder> {

    private Context context;
    List<JSONObject> predictions;

    public PointHistoryAdapter(Context context, List<JSONObject> matchItems) {
        this.context = context;
        this.predictions = matchItems;
    }

    /**
     * Looks up the four text views once per created row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView bettingType;
        public TextView matchDate;
        public TextView matchTeams;
        public TextView point;

        public ViewHolder(View v) {
            super(v);
            bettingType = (TextView) v.findViewById(R.id.betting_type);
            matchDate = (TextView) v.findViewById(R.id.match_date);
            matchTeams = (TextView) v.findViewById(R.id.match_teams);
            point = (TextView) v.findViewById(R.id.point);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Passing parent with attach false applies the parent's layout params while leaving the
        // adding of the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_history_list, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        JSONObject obj = predictions.get(position);

        // Example: team_1_name "A" and team_2_name "B" show "A Vs B", and points "10" shows "Point
        // Earn : 10".
        try {
            holder.bettingType.setText(obj.getString("prediction_type_name"));
            holder.matchDate.setText(obj.getString("match_time"));
            holder.matchTeams.setText(obj.getString("team_1_name") + " Vs " + obj.getString("team_2_name"));
            holder.point.setText("Point Earn : " + obj.getString("points"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

}
