/*
 * Shows a horizontal strip of tournament bubbles in one row and tracks the selected one. bind
 * swaps in the row's list and scrolls back to the start. A bubble tap returns through
 * onTournamentSelected, which updates the selection flags, refreshes only the changed rows and
 * forwards the id to the outer listener.
 */
package com.pelvatro.holder;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.adapter.TextBubbleAdapter;
import com.pelvatro.holder.TournamentItemViewHolder.TournamentItem;
import com.pelvatro.holder.TournamentItemViewHolder.TournamentListener;

import java.util.ArrayList;

public class GameBubbleHolder extends BindableViewHolder implements TournamentListener {
  private final RecyclerView recyclerView;
  private final TournamentListener listener;
  private TextBubbleAdapter adapter;
  /**
   * Starts empty, so a selection that arrives before any bind loops over nothing.
   */
  private ArrayList<TournamentItem> items = new ArrayList<>(0);

  public GameBubbleHolder(View view, TournamentListener listener) {
    super(view);
    this.listener = listener;

    recyclerView = (RecyclerView) view.findViewById(R.id.listView);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
        LinearLayoutManager.HORIZONTAL,
        false));

    adapter = new TextBubbleAdapter((Activity) view.getContext(), this);
    recyclerView.setAdapter(adapter);
  }

  @Override public void bind(MultiTypeAdapter.ItemWrapper data) {
    adapter.clearItems();

    // Unchecked cast: the wrapper's data must be an ArrayList of TournamentItem.
    items = (ArrayList<TournamentItem>) data.data;
    adapter.addItemsOfType(R.layout.row_text_bubble, items);
    adapter.beginBatch();

    recyclerView.scrollToPosition(0);
  }

  @Override public void onTournamentSelected(long id) {
    updateSelection(id);

    adapter.endBatch();
    listener.onTournamentSelected(id);
  }

  /**
   * Only items whose flag flips are pushed back. If id 5 was selected at index 1 and id 8 at index
   * 3 is tapped, setItemData runs for indexes 1 and 3 only. An id that matches no item clears the
   * old selection.
   */
  private void updateSelection(long id) {
    int i = 0;
    boolean newSelectedValue;
    boolean oldValue;

    for (TournamentItem item : items) {
      newSelectedValue = item.tournament.getId() == id;
      oldValue = item.selected;
      item.selected = newSelectedValue;
      if (oldValue && !newSelectedValue) {
        adapter.setItemData(i, item);
      } else if (!oldValue && newSelectedValue) {
        adapter.setItemData(i, item);
      }
      i++;
    }
  }
}
