/*
 * A match row holder that, in place of a game image, loads the tournament's image by id through
 * Picasso and shows the tournament name.
 */
package com.pelvatro.ui.matchcard;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.model.Tournament;
import com.pelvatro.model.match.Match;
import com.squareup.picasso.Picasso;

public class TournamentHolder extends MatchRowHolder {

    private TextView tournamentName;

    public TournamentHolder(View itemView) {
        super(itemView);
        tournamentName = (TextView) itemView.findViewById(R.id.textViewTournamentName);
    }

    @Override
    protected void loadGameImage(@NonNull Match item, ImageView imageView) {
        Picasso.with(PelvaTroApplication.getInstance())
                .load(Tournament.buildImageUrl(item.getTournamentId()))
                .into(imageView);

        // The name is set inside the image hook, so it is refreshed whenever the parent holder
        // calls this method.
        tournamentName.setText(item.getTournamentName());
    }
}
