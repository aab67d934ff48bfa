/*
 * Binds match JSON objects to rows showing both teams' names and logos, the date, the time and the
 * location. It routes a tap to the participation screen for the adapter's single betting type.
 * Each match needs "id", "date", "time", "location", "team_1" and "team_2", and each team value is
 * text parsed into an object with "name" and "logo". The list is the caller's own reference, so
 * rows added to it show after notifyDataSetChanged. The opened screen receives the match id and
 * the betting type as extras.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbemex.iplbetting.ParticipateHighestRunActivity;
import com.norbemex.iplbetting.ParticipateHighestWicketActivity;
import com.norbemex.iplbetting.ParticipateManOfTheMatchActivity;
import com.norbemex.iplbetting.ParticipateMatchResultActivity;
import com.norbemex.iplbetting.ParticipateTeamScoreActivity;
import com.norbemex.iplbetting.R;
import com.norbemex.iplbetting.api.ApiConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchListAdapter extends BaseAdapter {

    private static LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime and compared against five ApiConstants labels on every tap
     * to pick the target activity.
     */
    String battingType;
    List<JSONObject> matches;
    Context context;

    public MatchListAdapter(Context context, List<JSONObject> matches, String battingType) {
        this.matches = matches;
        this.battingType = battingType;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView team1Name;
        TextView team2Name;
        ImageView team1Logo;
        ImageView team2Logo;
        TextView date;
        TextView time;
        TextView location;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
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

            rowView = inflater.inflate(R.layout.match_list, null);
            holder = new ViewHolder();
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.team1Name = (TextView) rowView.findViewById(R.id.team1_name);
            holder.team2Name = (TextView) rowView.findViewById(R.id.team2_name);
            holder.time = (TextView) rowView.findViewById(R.id.time);
            holder.location = (TextView) rowView.findViewById(R.id.location);
            holder.team1Logo = (ImageView) rowView.findViewById(R.id.team1_logo);
            holder.team2Logo = (ImageView) rowView.findViewById(R.id.team2_logo);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Stays 0 if a JSONException happens before the id is read; parseInt throws
        // NumberFormatException for non-numeric text, which the catch below does not handle.
        int matchId = 0;

        try {
            JSONObject obj = matches.get(position);

            // The id is read as a string and parsed, so "12" gives 12.
            matchId = Integer.parseInt(obj.getString("id"));

            // Each team is stored as a string field and parsed again into its own object before
            // its name and logo are read.
            JSONObject team1 = new JSONObject(obj.getString("team_1"));
            JSONObject team2 = new JSONObject(obj.getString("team_2"));

            holder.date.setText(obj.getString("date"));
            holder.team1Name.setText(team1.getString("name"));
            holder.team2Name.setText(team2.getString("name"));
            holder.time.setText(obj.getString("time"));
            holder.location.setText(obj.getString("location"));
            Glide.with(context).load(team1.getString("logo")).into(holder.team1Logo);
            Glide.with(context).load(team2.getString("logo")).into(holder.team2Logo);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous listener can capture the value this bind
        // produced.
        final int finalMatchId = matchId;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Example: a battingType equal to labelHighestRun opens
                // ParticipateHighestRunActivity with match_id and batting_type extras; a type
                // matching none of the five shows a toast and returns before any intent is
                // started.
                if (battingType.equals(ApiConstants.labelMatchResult)) {
                    intent = new Intent(context, ParticipateMatchResultActivity.class);
                } else if (battingType.equals(ApiConstants.labelTeamScore)) {
                    intent = new Intent(context, ParticipateTeamScoreActivity.class);
                } else if (battingType.equals(ApiConstants.labelHighestRun)) {
                    intent = new Intent(context, ParticipateHighestRunActivity.class);
                } else if (battingType.equals(ApiConstants.labelHighestWickets)) {
                    intent = new Intent(context, ParticipateHighestWicketActivity.class);
                } else if (battingType.equals(ApiConstants.labelManOfMatch)) {
                    intent = new Intent(context, ParticipateManOfTheMatchActivity.class);
                } else {
                    Toast.makeText(context, "Coming Soon, We are working on that", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("match_id", finalMatchId);
                intent.putExtra("batting_type", battingType);

                context.startActivity(intent);
            }
        });

        return rowView;
    }

}
