/*
 * Base for score detail fragments: it inflates the shared layout and keeps its content layout for
 * row lookups. It makes the view draggable when it sits in a DragLinearLayout. It keeps the
 * fragment registered on the event bus only between onResume and onPause, so subclasses get
 * MatchEvent updates through onEvent only in that span.
 */
package com.pelvatro.scoredetails;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvatro.R;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.MatchEvent;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

public abstract class ScoreDetailsFragment extends Fragment {

    private final int layoutOffset = 1; // number of children in front of the rows

    private LinearLayout contentLayout;

    @Override
    public @NonNull View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_score_details, container, false);
    }

    /** called when the view is created */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached here, after onCreateView, so row lookups find nothing before the view exists.
        contentLayout = (LinearLayout) view.findViewById(R.id.contentScoreDetails);

        if (view.getParent() instanceof DragLinearLayout) {
            view.setTag(getTag());
            final DragLinearLayout dragLayout = (DragLinearLayout) view.getParent();
            dragLayout.setViewDraggable(view);
            // a long press on the title hands the view to the drag layout
            view.findViewById(R.id.textViewScoreDetails).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragLayout.startDrag(view);
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause so no event reaches onEvent once pausing starts.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Counts the children after the offset: 4 children give 3 rows. An empty layout gives -1,
     * which makes callers' loops run zero times.
     */
    protected int getRowCount() {
        return contentLayout == null ? 0 : contentLayout.getChildCount() - layoutOffset;
    }

    /**
     * Maps row 0 to child 1 and returns null past the last child, which callers avoid by bounding
     * the index with getRowCount.
     */
    protected @Nullable View getRowView(int index) {
        return contentLayout == null || index + layoutOffset >= contentLayout.getChildCount() ? null :
                contentLayout.getChildAt(index + layoutOffset);
    }

    public abstract void onEvent(MatchEvent event);

}
