/*
 * Binds TeamMember items to unie_team_row rows: the name, a text color chosen by the member's
 * level, and five badge images the member computed in advance. Each bind stores the position as
 * the row id. A tap looks up the member by that id and shows a Snackbar with the member's name.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.R;

import java.util.ArrayList;

public class TeamAdapter extends ArrayAdapter<TeamMember> implements View.OnClickListener{

    private ArrayList<TeamMember> items;
    Context context;
    /**
     * Position of the row bound most recently, starting at -1.
     */
    private int lastPosition = -1;

    /**
     * Caches the name view and the five badge views in the row's tag.
     */
    private static class TeamViewHolder {
        TextView name;
        ImageView bronze, gold, platinum, blackGold, legend;
    }

    public TeamAdapter(ArrayList<TeamMember> items, Context context) {
        super(context, R.layout.unie_team_row, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The row id is the position that getView stored.
        TeamMember dataModel = getItem(v.getId());

        Snackbar.make(v, dataModel.getName(), Snackbar.LENGTH_LONG)
            .setAction("No action", null).show();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TeamMember member = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        TeamViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new TeamViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_team_row, parent, false);

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.bronze = convertView.findViewById(R.id.bronze);
            viewHolder.gold = convertView.findViewById(R.id.gold);
            viewHolder.platinum = convertView.findViewById(R.id.platinum);
            viewHolder.blackGold = convertView.findViewById(R.id.black_gold);
            viewHolder.legend = convertView.findViewById(R.id.legend);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeamViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.name.setText(member.getName());

        // Level "1" and "2" get their own colors, and any other value, "0" for example, uses
        // level0. getLevel must not be null.
        if (member.getLevel().equals("1")) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.level1, null));
        } else if (member.getLevel().equals("2")) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.level2, null));
        } else  {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.level0, null));
        }

        // The listener is reset on every bind; onClick finds the member through the id set below.
        convertView.setOnClickListener(this);

        convertView.setId(position);

        // A badge that TeamMember left null clears its view, so a recycled row never shows the
        // previous member's badge.
        viewHolder.bronze.setImageDrawable(member.getBronze());
        // The view with id platinum shows the member's silver badge.
        viewHolder.platinum.setImageDrawable(member.getSilver());
        viewHolder.gold.setImageDrawable(member.getGold());
        viewHolder.blackGold.setImageDrawable(member.getBlackGold());
        viewHolder.legend.setImageDrawable(member.getLegend());

        // The animation runs on every bind, including recycled rows.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
        result.startAnimation(animation);
        lastPosition = position;

        // Return the completed view to render on screen
        return result;
    }
}
