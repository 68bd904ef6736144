/*
 * Shows a game-type picker as a PopupWindow placed over an anchor view, filled with one
 * PopupAdapter row per GameType. The fragment lives only while its popup does: dismissing the
 * popup removes the fragment. A PositionEvent from the bus closes the popup, saves and broadcasts
 * a changed game, and writes the game's name into a label view. show() reuses an instance found by
 * its class-name tag. The anchor id, label id and showing state are kept across re-creation
 * through the saved state.
 */
package com.pelvatro.ui2;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.adapter.PopupAdapter;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.PositionEvent;
import com.pelvatro.events.RefreshEvent;
import com.pelvatro.preferences.GamePreferences;
import com.pelvatro.util.GameType;
import com.pelvatro.view.PopupWindowFix;

import org.greenrobot.eventbus.Subscribe;

public class SearchDialogs extends Fragment implements PopupWindow.OnDismissListener {

    /**
     * 0 means unset, and findAnchor then returns null; resource ids are never 0.
     */
    @IdRes
    private int anchorId;
    @IdRes
    private int labelId;
    private PopupAdapter filterAdapter;
    private PopupWindow popupWindow;
    /**
     * Saved in onSaveInstanceState; a restored instance shows its popup again in onStart only if
     * this was true.
     */
    private boolean popupShowing;
    /**
     * Only a fresh instance sets this, so it shows its popup on first start.
     */
    private boolean showOnStart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterAdapter = new PopupAdapter(getActivity());
        if (savedInstanceState == null) {
            popupShowing = true;
            showOnStart = true;
        } else {
            popupShowing = savedInstanceState.getBoolean("popup_showing");
            anchorId = savedInstanceState.getInt("popup_anchor");
            labelId = savedInstanceState.getInt("popup_label");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the view becomes the popup's content view; the
        // fragment is added without a container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.recycle_list_view, null);
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(filterAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (popupShowing || showOnStart) {
            showPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFilters();
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onEvent(PositionEvent event) {
        if (popupShowing && popupWindow != null) {
            // Dismissing runs onDismiss, which clears popupShowing and schedules removal of this
            // fragment.
            popupWindow.dismiss();
        }
        // Only a change of game is saved and broadcast as a RefreshEvent. The drawer, which gets
        // the event first, may have saved it already, so the label is written either way.
        if (GamePreferences.getFilterGame() != event.getPosition()) {
            GamePreferences.create().setFilterGame(event.getPosition()).apply();
            BusProvider.getInstance().post(new RefreshEvent());
        }
        TextView label = findLabel();
        GameType gameType = GameType.fromId(event.getPosition());
        // fromId gives null for a position with no GameType; the label is then left unchanged.
        if (label != null && gameType != null) {
            label.setText(getString(gameType.nameResId));
            label.requestLayout();
        }
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Nullable
    private View findAnchor() {
        return anchorId == 0 ? null : getActivity().findViewById(anchorId);
    }

    @Nullable
    private TextView findLabel() {
        if (labelId == 0) {
            return null;
        } else {
            try {
                // A label id that points at a view other than a TextView is logged and treated as
                // missing.
                return (TextView) getActivity().findViewById(labelId);
            } catch (ClassCastException cce) {
                Log2.logException(cce);
                return null;
            }
        }

    }

    /**
     * An existing instance only gets the new ids and is not shown again here; they are used the
     * next time showPopup runs. A new instance is added with no container and shows itself in
     * onStart.
     */
    public static void show(FragmentManager manager, @IdRes int anchor, @IdRes int label) {
        SearchDialogs dialog = (SearchDialogs) manager.findFragmentByTag(SearchDialogs.class.getName());
        if (dialog != null) {
            dialog.anchorId = anchor;
            dialog.labelId = label;
        } else {
            dialog = new SearchDialogs();
            dialog.anchorId = anchor;
            dialog.labelId = label;
            manager.beginTransaction().add(dialog, SearchDialogs.class.getName()).commit();
        }
    }

    @Override
    public void onDismiss() {
        // The activity is null once the fragment is detached, and then there is no manager to
        // remove it from.
        FragmentActivity activity = getActivity();
        popupShowing = false;
        popupWindow = null;
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void showPopup() {
        View view = getView();
        // Runs only when the content view has no parent, since a view can sit in one window at a
        // time. Nothing is shown when the anchor cannot be found.
        if (view == null || view.getParent() == null) {
            final View anchor = findAnchor();
            if (anchor != null) {
                // Posted to the anchor so it runs after layout, when getHeight is measured. A y
                // offset of minus the height puts the popup's top level with the anchor's top: for
                // a 48 px anchor the offset is -48.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow = new PopupWindowFix(getActivity(), null, R.attr.popupWindowFixStyle);
                        popupWindow.setContentView(getView());
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setOnDismissListener(SearchDialogs.this);
                        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
                        popupShowing = true;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A popup still showing goes with this activity's window. The dismiss listener is dropped
        // first, so the saved state keeps it showing and a restored fragment shows it again.
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("popup_showing", popupShowing);
        outState.putInt("popup_anchor", anchorId);
        outState.putInt("popup_label", labelId);
        super.onSaveInstanceState(outState);
    }

    private void loadFilters() { //Refresh with new fresh list
        // Cleared and rebuilt on each resume, so rows never repeat; they follow GameType.values()
        // order, with the GameType id passed in the row.
        filterAdapter.clearItems();
        for (GameType v : GameType.values()) {
            MultiTypeAdapter.ItemWrapper item = filterAdapter.createPopupItem(v.iconResId, v.id, getString(v.nameResId));
            filterAdapter.addItem(item);
        }
        filterAdapter.endBatch();
    }

}
