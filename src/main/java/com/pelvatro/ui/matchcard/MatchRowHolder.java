/*
 * Binds one match card row: team icons, names, scores, the time label and a favourite star, and
 * opens the match screen on a tap. bindMatch fills the shared parts and then calls the hooks
 * loadGameImage, bindScores and hideScores, which subclasses override to add sport-specific views.
 * Because bindMatch resets names and scores first, anything a subclass appends is rebuilt on every
 * bind. setLiveText is the common way values are written, flashing a background when the match
 * reports a change.
 */
package com.pelvatro.ui.matchcard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.activity.MatchActivity;
import com.pelvatro.model.match.Match;
import com.pelvatro.ui.FavoritesManager;
import com.pelvatro.view.TouchAreaHelper;
import com.squareup.picasso.Picasso;

public abstract class MatchRowHolder extends BindableViewHolder implements View.OnClickListener {
  /**
   * Shared by all rows and read from resources once; zero marks them as not loaded yet.
   */
  private static int focusColor = 0, brandColor = 0;
  private final TextView teamAScore;
  private final TextView teamBScore;
  protected final TextView teamAName;
  protected final TextView teamBName;
  private final TextView timeView;
  private final ImageView teamAImage;
  private final ImageView teamBImage;
  private final ImageView gameTypeImage;
  private final ImageView starImage;
  private final Context context;
  /**
   * Last bound match; null until the first bind, which onClick checks.
   */
  private Match match;

  /**
   * Both the row and the star click through onClick, and the star's touch area is widened by
   * TouchAreaHelper.
   */
  public MatchRowHolder(View view) {
    super(view);
    if (focusColor == 0) {
      Resources resources = PelvaTroApplication.getInstance().getResources();
      focusColor = resources.getColor(R.color.focus_green);
      brandColor = resources.getColor(R.color.brandColorPrimary);
    }

    view.setOnClickListener(this);
    context = view.getContext();
    teamAScore = (TextView) view.findViewById(R.id.textViewTeamAScore);
    teamBScore = (TextView) view.findViewById(R.id.textViewTeamBScore);
    teamAName = (TextView) view.findViewById(R.id.textViewTeamAName);
    teamBName = (TextView) view.findViewById(R.id.textViewTeamBName);
    timeView = (TextView) view.findViewById(R.id.textViewTime);
    teamAImage = (ImageView) view.findViewById(R.id.imageViewTeamA);
    teamBImage = (ImageView) view.findViewById(R.id.imageViewTeamB);
    gameTypeImage = (ImageView) view.findViewById(R.id.imageViewGameType);
    starImage = (ImageView) view.findViewById(R.id.imageViewStar);
    starImage.setOnClickListener(this);
    TouchAreaHelper.expandTouchAreaDefault(starImage);
  }

  @Override public void bind(MultiTypeAdapter.ItemWrapper data) {
    Match m = (Match) data.data;
    bindMatch(m);
    m.setPreviousMatch(null);
  }

  public void bindMatch(@NonNull Match m) {
    match = m;

    Picasso.with(PelvaTroApplication.getInstance())
        .load(m.getTeamA().getIconUrl())
        .into(teamAImage);
    Picasso.with(PelvaTroApplication.getInstance())
        .load(m.getTeamB().getIconUrl())
        .into(teamBImage);

    loadGameImage(m, gameTypeImage);
    FavoritesManager.getInstance().setStarIcon(starImage, FavoritesManager.getInstance().isEventFavorite(m.getMatchId()));

    teamAName.setText(m.getTeamA().getName());
    teamBName.setText(m.getTeamB().getName());

    // Waiting and canceled matches show no score. Every other status shows scores through
    // bindScores, which subclasses extend.
    if (m.getStatusCode() == Match.STATUS_WAITING || m.getStatusCode() == Match.STATUS_CANCELED) {
      hideScores();
    } else {
      bindScores(m);
    }

    // Started matches get the focus color on the time label; every other status, finished
    // included, gets the brand color.
    if (m.getStatusCode() == Match.STATUS_STARTED) {
      timeView.setTextColor(focusColor);
    } else {
      timeView.setTextColor(brandColor);
    }

    // The time label flashes when either the kick-off time or the status text changed.
    setLiveText(timeView, m.getDisplayTime(System.currentTimeMillis()), m.isKickOffTimeChanged()
        || m.isStatusTextChanged());

    // Blinks for a started match, and for a waiting one once its kick-off time has passed. Alpha goes
    // 1.0 to 0.3 in 500 ms and back, so one cycle is 1 s.
    if ((m.getStatusCode() == Match.STATUS_WAITING && System.currentTimeMillis() > m.getKickOffTime())
        || m.getStatusCode() == Match.STATUS_STARTED) {
      final AlphaAnimation anim = new AlphaAnimation(1.0F, 0.3F);
      anim.setDuration(500L);
      anim.setRepeatMode(Animation.REVERSE);
      anim.setRepeatCount(Animation.INFINITE);
      timeView.startAnimation(anim);
    } else {
      // Rows are reused, so a blink left by an earlier live match has to be stopped and the alpha
      // reset here.
      timeView.setAlpha(1.0F);
      timeView.clearAnimation();
    }
  }

  protected void bindScores(Match m) {
    teamAScore.setVisibility(View.VISIBLE);
    teamBScore.setVisibility(View.VISIBLE);
    // Finished scores are colored differently by bindScore.
    boolean finished = m.getStatusCode() == Match.STATUS_FINISHED;

    bindScore(teamAScore, String.valueOf(m.getScoreA()), finished, m.isScoreAChanged());
    bindScore(teamBScore, String.valueOf(m.getScoreB()), finished, m.isScoreBChanged());
  }

  protected void hideScores() {
    teamAScore.setVisibility(View.INVISIBLE);
    teamBScore.setVisibility(View.INVISIBLE);
  }

  @Override public void onClick(View v) {
    // Clicks before the first bind do nothing.
    if (match == null) {
      return;
    }
    // The star has its own listener set to this holder, so its clicks toggle the favourite instead
    // of opening the match; any other click on the row opens MatchActivity with the match id.
    if (v.getId() == R.id.imageViewStar) {

      FavoritesManager.getInstance().toggleEvent(match.getMatchId(), starImage, context);
    } else {

      Intent intent = new Intent(context, MatchActivity.class);
      intent.putExtra("matchId", match.getMatchId());
      context.startActivity(intent);
    }
  }

  /**
   * When changed is set, the background becomes a transparent-to-orange TransitionDrawable whose
   * transition is started and then reversed, each over 1500 ms. Otherwise the background is
   * cleared, so a reused view keeps no earlier flash. The text is set in both cases. setBackground
   * exists from API 16; older devices use setBackgroundDrawable.
   */
  protected void setLiveText(TextView view, String text, boolean changed) {
    if (changed) {
      ColorDrawable[] color = {
          new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xAAFF9900)
      };

      TransitionDrawable trans = new TransitionDrawable(color);
      trans.startTransition(1500);
      trans.reverseTransition(1500);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        view.setBackground(trans);
      } else {
        view.setBackgroundDrawable(trans);
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        view.setBackground(null);
      } else {
        view.setBackgroundDrawable(null);
      }
    }
    view.setText(text);
  }

  /**
   * Finished scores use the brand color and all others the focus color. Drawables are cleared
   * because subclasses may set them on reused views.
   */
  protected void bindScore(TextView score, String text, boolean finished, boolean changed) {
    setLiveText(score, text, changed);
    score.setVisibility(View.VISIBLE);
    if (finished) {
      score.setTextColor(brandColor);
    } else {
      score.setTextColor(focusColor);
    }
    score.setTypeface(null, Typeface.BOLD);
    score.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }

  /**
   * Gives subclasses the row's view context, for example to load drawables.
   */
  protected Context getContext() {
    return context;
  }

  /**
   * Subclasses choose how the game-type image is filled; it is called from bindMatch on every
   * bind.
   */
  protected abstract void loadGameImage(@NonNull Match m, ImageView target);
}
