/*
 * Filter row with one checkbox per game, inside an expandable header. Each checkbox starts from
 * the saved game preference and writes it back on change, then posts a RefreshEvent on the bus.
 * Expanding the header posts a PositionEvent carrying NO_ID.
 */
package com.pelvatro.viewholder.filter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.PositionEvent;
import com.pelvatro.events.RefreshEvent;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.ui.ExpandToggleListener;
import com.pelvatro.ui.ExpandToggleListener.ExpandListener;

public class GameCheckboxHolder extends BindableViewHolder
    implements View.OnClickListener, ExpandListener {
  /**
   * Integer.MIN_VALUE, so it differs from every game id used by these filter rows.
   */
  public static final int NO_ID = Integer.MIN_VALUE;
  private ExpandToggleListener expandableHeader;

  public GameCheckboxHolder(View view) {
    super(view);

    Context context = view.getContext();
    expandableHeader = new ExpandToggleListener(context);
    expandableHeader.attachListener(view, this);
    expandableHeader.setListener(this);

    // Each row id is paired with the game id stored in preferences, 1 to 6.
    bindCheckbox(R.id.rowCsGo, 1);
    bindCheckbox(R.id.rowLoL, 2);
    bindCheckbox(R.id.rowStarcraft2, 3);
    bindCheckbox(R.id.rowDota2, 4);
    bindCheckbox(R.id.rowHearthstone, 5);
    bindCheckbox(R.id.rowHots, 6);
  }

  @Override public void bind(MultiTypeAdapter.ItemWrapper data) {
  }

  private void bindCheckbox(int resId, int gameId) {

    View row = itemView.findViewById(resId);
    CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);
    // The state is read before the listener is set, so loading the saved value (default true)
    // writes nothing back and posts no event.
    checkBox.setChecked(GamePreferences.isActiveGame(gameId, true));
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GamePreferences.create().setActiveGame(gameId, isChecked).apply();
        BusProvider.getInstance().post(new RefreshEvent());
      }
    });
    row.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A tap anywhere on the row goes through the checkbox's click, which toggles it and so
        // triggers the listener above.
        v.findViewById(R.id.checkBox).performClick();
      }
    });
  }

  public void expandIfCollapsed() {
    if (!expandableHeader.getExpandableView().isExpanded()) {
      onClick(expandableHeader.getExpandableView().getHeaderLayout());
    }
  }

  /**
   * The event is not read; an expanded header is collapsed.
   */
  public void collapseIfExpanded(PositionEvent event) {
    if (expandableHeader.getExpandableView().isExpanded()) {
      expandableHeader.onClick(expandableHeader.getExpandableView().getHeaderLayout());
    }
  }

  @Override public void onExpanded() {
    BusProvider.getInstance().post(new PositionEvent(NO_ID));
  }

  @Override public void onCollapsed() {
  }

  @Override public void onClick(View v) {
    expandableHeader.onClick(v);
  }
}
