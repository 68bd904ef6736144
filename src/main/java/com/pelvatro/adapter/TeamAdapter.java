/*
 * List adapter for teams: each row shows the team's logo, its name and a star for whether it is a
 * favorite. newView inflates the row, setupHolder looks up the row's three views and stores them
 * in the ViewHolder that newHolder creates, and bindView fills those views from the team at the
 * row's position.
 */
package com.pelvatro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartario.adapter.SingleTypeAdapter;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.ui.FavoritesManager;
import com.pelvatro.model.team.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeamAdapter extends SingleTypeAdapter {

    private ArrayList<Team> teams = new ArrayList<>(0);
    private final LayoutInflater inflater;

    public TeamAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    /**
     * Keeps the given list itself, not a copy; getCount and bindView read from it from then on.
     */
    public void setTeams(@NonNull ArrayList<Team> teams) {
        this.teams = teams;
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.row_team, parent, false);
    }

    @Override
    public Object newHolder(int position) {
        return new ViewHolder();
    }

    @Override
    public View bindView(Object item, View convertView, ViewGroup parent, int position) {
        // The item argument here is the row's ViewHolder, not the team; the team is taken from the
        // list by position.
        ViewHolder holder = (ViewHolder) item;
        Team team = teams.get(position);

        // fit() scales the image to the view's measured size, so the load waits until the view has
        // been laid out.
        Picasso
                .with(PelvaTroApplication.getInstance())
                .load(team.getIconUrl())
                .fit()
                .into(holder.teamLogo);
        holder.teamName.setText(team.getName());
        FavoritesManager.getInstance().setStarIcon(holder.favoriteIcon, FavoritesManager.getInstance().isTeamFavorite(team.getId()));

        return convertView;
    }

    @Override
    public void setupHolder(Object item, View convertView, int position) {
        ViewHolder holder = (ViewHolder) item;
        holder.teamLogo = (ImageView) convertView.findViewById(R.id.imageViewTeam);
        holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.imageViewFavorite);
        holder.teamName = (TextView) convertView.findViewById(R.id.textViewTeamName);
    }

    public class ViewHolder {
        public ImageView teamLogo;
        public ImageView favoriteIcon;
        public TextView teamName;
    }
}
