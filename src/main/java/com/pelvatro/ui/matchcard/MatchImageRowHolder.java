/*
 * Match row whose game-type image is loaded with Picasso from the match's own icon URL, using the
 * application context rather than the view's.
 */
package com.pelvatro.ui.matchcard;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.model.match.Match;
import com.squareup.picasso.Picasso;

public class MatchImageRowHolder extends MatchRowHolder {

  public MatchImageRowHolder(View view) {
    super(view);
  }

  @Override protected void loadGameImage(@NonNull Match m, ImageView target) {
    Picasso.with(PelvaTroApplication.getInstance())
        .load(m.getIconUrl())
        .into(target);
  }
}
