/*
 * Expandable filter row that lists a game's tournaments, fetched from the API the first time the
 * header is tapped. onClick starts the request and shows a progress bar. onSuccess opens the
 * header, sorts saved tournaments first and adds up to ten check rows plus a row that opens the
 * full picker. It then marks the list loaded, so later taps only toggle. rememberCurrentIds
 * snapshots the saved filter and resetIfChanged later compares against it, emptying the list so
 * the next tap fetches again. Subclasses supply only the game id.
 */
package com.pelvatro.viewholder.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.activity.PickTournamentsActivity;
import com.pelvatro.holder.TournamentCheckViewHolder;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.TournamentEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.IdNamePair;
import com.pelvatro.api.task.AsyncApiTask;
import com.pelvatro.api.task.ResponseCallback;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.ClearEvent;
import com.pelvatro.events.PositionEvent;
import com.pelvatro.loaders.ExceptionErrorResult;
import com.pelvatro.model.Tournament;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.ui.ExpandToggleListener;
import com.pelvatro.ui.ExpandToggleListener.ExpandListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import okhttp3.Response;

public abstract class TournamentListHolder extends BindableViewHolder
    implements View.OnClickListener, ResponseCallback<ArrayList<Tournament>>, ExpandListener {
  /**
   * True once rows have been added; while false, a header tap fetches instead of toggling.
   */
  private boolean loaded = false;
  private LinearLayout contentLayout;
  private AsyncApiTask<ArrayList<Tournament>, Integer> tournamentsTask;
  private ExpandToggleListener expandableHeader;
  /**
   * Snapshot taken by rememberCurrentIds; null until that is called.
   */
  private @Nullable HashSet<Long> savedTournamentIds;

  public TournamentListHolder(View view) {
    super(view);

    Context context = view.getContext();
    expandableHeader = new ExpandToggleListener(context);
    expandableHeader.attachListener(view, this);
    expandableHeader.setListener(this);
    contentLayout = (LinearLayout) view.findViewById(R.id.rowContent);
  }

  public void expandIfCollapsed() {
    if (!expandableHeader.getExpandableView().isExpanded()) {
      onClick(expandableHeader.getExpandableView().getHeaderLayout());
    }
  }

  @Override public void bind(MultiTypeAdapter.ItemWrapper data) {
  }

  @Override public void onClick(View v) {
    if (loaded) {
      expandableHeader.onClick(v);
      return;
    }

    // A task still running from an earlier tap is cancelled, so at most one task is kept.
    if (tournamentsTask != null) {
      tournamentsTask.cancel(true);
      tournamentsTask = null;
    }

    // gameId() is the task parameter, passed to executeRequest as sportId.
    tournamentsTask = new AsyncApiTask<ArrayList<Tournament>, Integer>(this, gameId()) {
      private TournamentEndpoint endpoint = new TournamentEndpoint();

      @Override public Response executeRequest(Integer sportId) throws IOException {
        return endpoint.fetch(ApiRequest.create(), sportId);
      }

      @Override public ArrayList<Tournament> parseResponse(Response response, Integer param)
          throws ExceptionForUser, FuckupException, StatusException {
        // Each id and name pair becomes one Tournament, in the order the endpoint parsed them.
        ArrayList<IdNamePair> ids = endpoint.parseTournaments(response);
        ArrayList<Tournament> tournaments = new ArrayList<>(ids.size());
        for (IdNamePair id : ids) {
          tournaments.add(new Tournament(id));
        }
        return tournaments;
      }
    };

    tournamentsTask.execute();
    showLoading();
  }

  @Override public void onSuccess(final ArrayList<Tournament> tournaments, @Nullable Response res) {
    hideLoading();
    // The header opens only once data has arrived; the first tap itself does not expand it.
    expandableHeader.onClick(expandableHeader.getExpandableView().getHeaderLayout());

    LayoutInflater inflater = LayoutInflater.from(contentLayout.getContext());
    final HashSet<Long> savedIds = GamePreferences.getFilterTournaments(gameId());

    // tournaments saved in the filter come first, those are ordered by name
    Collections.sort(tournaments, new Comparator() {
      @Override public int compare(Object lhs, Object rhs) {
        return compareTournaments((Tournament) lhs, (Tournament) rhs);
      }

      public int compareTournaments(Tournament a, Tournament b) {
        int aFlag = savedIds.contains(a.getId()) ? 1 : 0;
        int bFlag = savedIds.contains(b.getId()) ? 1 : 0;
        // Saved tournaments sort by name ahead of unsaved ones. Two unsaved ones compare equal,
        // and Collections.sort is stable, so they keep the server order. Example: a saved and b
        // unsaved gives 0 - 1 = -1, so a comes first.
        return (aFlag == bFlag && aFlag == 1) ? a.getName().compareTo(b.getName()) : bFlag - aFlag;
      }
    });

    // At most ten rows are inflated, each bound to this game by its own TournamentCheckViewHolder.
    for (int i = 0; i < 10 && i < tournaments.size(); i++) {
      final View view = inflater.inflate(R.layout.row_tournament, contentLayout, false);
      contentLayout.addView(view);

      new TournamentCheckViewHolder(view, gameId()).bind(
          new MultiTypeAdapter.ItemWrapper(R.layout.row_tournament, tournaments.get(i)));
    }

    // With, say, 14 tournaments, the more row shows the string formatted with 14, the full count.
    // It opens PickTournamentsActivity with the whole sorted list, the game id and slide
    // transitions, after posting a ClearEvent.
    if (tournaments.size() > 10) {
      TextView view = (TextView) inflater.inflate(R.layout.row_more, contentLayout, false);
      view.setText(view.getContext().getString(R.string.more, tournaments.size()));
      // The content layout's context must be an Activity for overridePendingTransition.
      final Activity context = (Activity) contentLayout.getContext();

      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          BusProvider.getInstance().post(new ClearEvent());
          Intent i = new Intent(context, PickTournamentsActivity.class);
          i.putExtra("gameId", TournamentListHolder.this.gameId());
          i.putParcelableArrayListExtra("tournaments", tournaments);
          i.putExtra("enterTransition", R.anim.slide_left_in);
          i.putExtra("exitTransition", R.anim.slide_right_out);
          context.startActivity(i);
          context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
      });
      contentLayout.addView(view);
    }
    loaded = true;
  }

  @Override public void onFailure(ExceptionErrorResult err, @Nullable Response res) {
    // loaded stays false, so the next header tap retries the request.
    hideLoading();
    Toast.makeText(expandableHeader.getExpandableView().getContext(), "Try again", Toast.LENGTH_SHORT)
        .show();
  }

  public abstract int gameId();

  /**
   * Posts this row's game id, unlike the game checkbox row's NO_ID.
   */
  @Override public void onExpanded() {
    BusProvider.getInstance().post(new PositionEvent(gameId()));
  }

  /**
   * The event is not read.
   */
  public void collapseIfExpanded(PositionEvent event) {
    if (expandableHeader.getExpandableView().isExpanded()) {
      expandableHeader.onClick(expandableHeader.getExpandableView().getHeaderLayout());
    }
  }

  @Override public void onCollapsed() {
    // Collapsing while a request runs cancels it and removes the progress bar.
    if (tournamentsTask != null) {
      tournamentsTask.cancel(true);
      tournamentsTask = null;
    }
    hideLoading();
  }

  private void showLoading() {
    FrameLayout headerView = expandableHeader.getExpandableView().getHeaderLayout();
    TextView label = (TextView) headerView.findViewById(R.id.textViewLabelExpand);
    Drawable[] drawables = label.getCompoundDrawables();
    // getCompoundDrawables returns left, top, right and bottom; only the right one is removed
    // while the progress bar shows.
    label.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
    headerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    FrameLayout headerView = expandableHeader.getExpandableView().getHeaderLayout();
    TextView label = (TextView) headerView.findViewById(R.id.textViewLabelExpand);
    Drawable[] drawables = label.getCompoundDrawables();
    // The right drawable is put back as ic_expand_more, whatever was there before.
    label.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
        headerView.getResources().getDrawable(R.drawable.ic_expand_more), drawables[3]);
    headerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
  }

  public void resetIfChanged() {
    // Without a snapshot the list is always reset.
    if (savedTournamentIds == null) {
      contentLayout.removeAllViews();
      loaded = false;
      expandableHeader.getExpandableView().collapseContent();
      return;
    }
    HashSet<Long> ids = GamePreferences.getFilterTournaments(gameId());
    // Any difference in the saved tournament ids, added or removed, empties the rows, marks the
    // list unloaded and collapses it, so the next tap refetches in the new order.
    if (!ids.equals(savedTournamentIds)) {
      contentLayout.removeAllViews();
      loaded = false;
      expandableHeader.getExpandableView().collapseContent();
    }
  }

  /**
   * Must be called before resetIfChanged for the comparison to happen.
   */
  public void rememberCurrentIds() {
    savedTournamentIds = GamePreferences.getFilterTournaments(gameId());
  }

  /**
   * The subclasses differ only in the game id sent to the API and used for saved filters: 7, 8, 9
   * and 10.
   */
  public static class SoccerTournamentListHolder extends TournamentListHolder {
    public SoccerTournamentListHolder(View view) {
      super(view);
    }

    @Override public int gameId() {
      return 7;
    }
  }

  public static class HockeyTournamentListHolder extends TournamentListHolder {
    public HockeyTournamentListHolder(View view) {
      super(view);
    }

    @Override public int gameId() {
      return 8;
    }
  }

  public static class BasketballTournamentListHolder extends TournamentListHolder {
    public BasketballTournamentListHolder(View view) {
      super(view);
    }

    @Override public int gameId() {
      return 9;
    }
  }

  public static class TennisTournamentListHolder extends TournamentListHolder {
    public TennisTournamentListHolder(View view) {
      super(view);
    }

    @Override public int gameId() {
      return 10;
    }
  }
}
