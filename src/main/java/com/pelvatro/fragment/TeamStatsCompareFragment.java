/*
 * Shows the match, win, loss and win-ratio figures of two teams side by side in an expandable
 * card. Both TeamDetails arguments are injected in onCreate. onCreateView then binds the
 * expandable layout to an ExpandToggleListener and writes each team's text through bindStats.
 * Inside a DragLinearLayout, the card can be dragged by long-pressing its header.
 */
package com.pelvatro.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatro.R;
import com.pelvatro.ui.ExpandToggleListener;
import com.pelvatro.model.match.Details;
import com.pelvatro.util.TextViewUtil;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

@FragmentWithArgs
public class TeamStatsCompareFragment extends Fragment {
    @Arg
    Details.TeamDetails teamADetails;
    @Arg
    Details.TeamDetails teamBDetails;

    /**
     * Created in onCreate and bound in onCreateView, so by onViewCreated it can hand over its
     * header layout for the long-press listener.
     */
    private ExpandToggleListener expandableLayoutController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeamStatsCompareFragmentBuilder.inject(this);
        expandableLayoutController = new ExpandToggleListener(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_stats_compare, container, false);
        expandableLayoutController.bindView(view.findViewById(R.id.expandableLayout));
        bindStats(R.id.textViewStatsTeamA, view, teamADetails);
        bindStats(R.id.textViewStatsTeamB, view, teamBDetails);
        return view;
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (rootView.getParent() instanceof DragLinearLayout) {
            rootView.setTag(getTag());
            final DragLinearLayout dragLayout = (DragLinearLayout) rootView.getParent();
            dragLayout.setViewDraggable(rootView);
            // Only the expandable header starts a drag, which leaves the rest of the card free;
            // returning true consumes the long press.
            expandableLayoutController.getExpandableView().getHeaderLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragLayout.startDrag(rootView);
                    return true;
                }
            });
        }
    }

    /**
     * Builds four label-value lines, one per figure, with the ratio line last and no trailing
     * newline, then sets the text on the view with viewId inside view.
     */
    private void bindStats(@IdRes int viewId, View view, Details.TeamDetails teamDetails) {
        StringBuilder sb = new StringBuilder(128);
        sb.append(getString(R.string.matches_count));
        sb.append(" ").append(teamDetails.getMatchesCount()).append("\n");
        sb.append(getString(R.string.win_count));
        sb.append(" ").append(teamDetails.getWinCount()).append("\n");
        sb.append(getString(R.string.lost_count));
        sb.append(" ").append(teamDetails.getLostCount()).append("\n");
        sb.append(getString(R.string.win_ratio_count));
        // Win ratio only makes sense once at least one match was played
        if (teamDetails.getMatchesCount() > 0) {
            // The float cast avoids integer division. For example, 7 wins in 10 matches gives 7f /
            // 10 * 100 = 70.0, shown as 70.00%. String.format uses the default locale, so the
            // decimal separator can vary.
            sb.append(" ").append(String.format("%.2f", ((float) teamDetails.getWinCount()) / teamDetails.getMatchesCount() * 100)).append("%");
        } else {
            sb.append(" -");
        }
        TextViewUtil.setTextById(viewId, view, sb.toString());
    }
}
