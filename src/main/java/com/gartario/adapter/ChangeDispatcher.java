package com.gartario.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Dispatcher of changes in dataSet made outside of adapter.
 * Dispatcher tracks modifications in dataSet and notifies about
 * them adapter in provided callback.<br/>
 * It provides the ability to batch modifications and then compute a diff of
 * the changes, to avoid notifying about the whole dataSet.<br/><br/>
 * Dispatcher is used by MultiTypeAdapter, but it's generic enough to be used with
 * provided callback by any other adapter.<br/>
 * Usage:<br/>
 * Add needed items using notifyInserted(), notifyRemoved(), and then call dispatch().<br/>
 * <br/>
 */
public class ChangeDispatcher {

    public interface Callback {
        void onDataSetChanged();

        void onItemInserted(int position);

        void onRangeInserted(int positionStart, int itemCount);

        void onItemChanged(int position);

        void onRangeRemoved(int positionStart, int itemCount);

        void onItemRemoved(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }

    private static class Range {
        public int start, end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    private Callback callback;
    /**
     * Ids as they will be after the pending changes; null means nothing changed since the last
     * dispatch.
     */
    private ArrayList<Integer> pendingItems;
    /**
     * Ids marked changed, reported by their position in the list after dispatch.
     */
    private Set<Integer> changedItems;
    /**
     * Ids as last reported to the callback.
     */
    private ArrayList<Integer> currentItems;
    /**
     * Set only by enableDispatch; until then dispatch returns at once and changes keep collecting in
     * pendingItems.
     */
    private boolean dispatchEnabled = false;

    public ChangeDispatcher(Callback callback) {
        pendingItems = new ArrayList<>(32);
        changedItems = new HashSet<>(32);
        currentItems = new ArrayList<>(32);
        this.callback = callback;
    }

    //for default adapter usage without callback
    public ChangeDispatcher(final RecyclerView.Adapter adapter) {
        this(new Callback() {
            @Override
            public void onItemInserted(int position) {
                adapter.notifyItemInserted(position);
            }

            @Override
            public void onItemChanged(int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onRangeInserted(int positionStart, int itemCount) {
                adapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRemoved(int position) {
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onRangeRemoved(int positionStart, int itemCount) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onDataSetChanged() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void notifyInserted(int itemId) {
        prepareBatch();
        pendingItems.add(itemId);
    }

    public void addAllPending(ArrayList<Integer> ids) {
        prepareBatch();
        pendingItems.addAll(ids);
    }

    public void notifyInsertedAt(int index, int id) {
        prepareBatch();
        pendingItems.add(index, id);
    }

    /**
     * index is a position in the pending list, so it must match the caller's list at the moment of
     * removal.
     */
    public void notifyRemoved(int index) {
        prepareBatch();
        pendingItems.remove(index);
    }

    public void notifyClear() {
        prepareBatch();
        pendingItems.clear();
        changedItems.clear();
    }

    public void markChanged(int index, int id) {
        // The id may have changed with the data, so it is stored at index too; the position is
        // looked up again at dispatch.
        prepareBatch();
        pendingItems.set(index, id);
        changedItems.add(id);
    }

    public void endBatch() {
        dispatch(false);
    }

    public void dispatch(boolean shouldRefresh) {
        if (!dispatchEnabled) {
            return;
        }

        // The first dispatch while nothing has been reported, or a forced refresh, sends one full
        // data-set change instead of a diff.
        if (currentItems.isEmpty() || shouldRefresh) {
            if (pendingItems != null) {
                currentItems = pendingItems;
            }
            pendingItems = null;
            changedItems.clear();
            callback.onDataSetChanged();

        } else {
            if (null != pendingItems) {
                computeDiff();
                currentItems = pendingItems;
            }
            // null out the list, so that the next change starts a new copy
            pendingItems = null;

            // positions of changed items are looked up in the updated list
            for (Integer item : changedItems) {
                // indexOf finds the first equal id, so only one of several items sharing an id is
                // reported.
                int position = currentItems.indexOf(item);
                if (position > -1) {
                    callback.onItemChanged(position);
                }
            }
            changedItems.clear();
        }
    }

    /**
     * Removals are reported first, each position shifted down by earlier removals, then insertions
     * at their final positions, both in ascending order.
     */
    private void computeDiff() {
        ArrayList<Range> removes = new ArrayList<>(32);
        ArrayList<Range> inserts = new ArrayList<>(32);
        ArrayList<Integer> stableItems = new ArrayList<>(currentItems);

        int removed = 0;
        HashMap<Integer, Integer> pendingCounts = countIds(pendingItems);
        for (int i = 0; i < currentItems.size(); i++) {
            if (!takeId(pendingCounts, currentItems.get(i))) {
                stableItems.remove(i - removed);
                // For current [A,B,C,D,E,F] and pending [A,D,F] this yields onRangeRemoved(1, 2)
                // for B and C, then onItemRemoved(2) for E, which sits at 2 once B and C are gone.
                addRange(removes, i, -removed);
                removed++;
            }
        }

        HashMap<Integer, Integer> stableCounts = countIds(stableItems);
        for (int i = 0; i < pendingItems.size(); i++) {
            // ids are counted, so an id occurring more often than before is inserted again
            if (!takeId(stableCounts, pendingItems.get(i))) {
                stableItems.add(i, pendingItems.get(i));
                addRange(inserts, i, 0);
            }
        }
        for (Range remove : removes) {
            if (remove.start == remove.end) {
                callback.onItemRemoved(remove.start);
            } else {
                callback.onRangeRemoved(remove.start, remove.end - remove.start + 1);
            }
        }
        for (Range insert : inserts) {
            if (insert.start == insert.end) {
                callback.onItemInserted(insert.start);
            } else {
                callback.onRangeInserted(insert.start, insert.end - insert.start + 1);
            }
        }
        // Whenever the item count changed, a full data-set change is sent as well as the
        // fine-grained calls.
        if (stableItems.size() != currentItems.size()) {
            callback.onDataSetChanged();
        }

        // report items found later in the intermediate list than in the pending one as moved,
        // moving them in the intermediate list as well
        for (int i = 0; i < pendingItems.size(); i++) {
            if (stableItems.get(i).equals(pendingItems.get(i))) {
                continue;
            }
            for (int j = i + 1; j < stableItems.size(); j++) {
                if (stableItems.get(j).equals(pendingItems.get(i))) {
                    callback.onItemMoved(j, i);
                    stableItems.add(i, stableItems.remove(j));
                    break;
                }
            }
        }
    }

    private static HashMap<Integer, Integer> countIds(ArrayList<Integer> ids) {
        HashMap<Integer, Integer> counts = new HashMap<>(ids.size() * 2);
        for (Integer id : ids) {
            Integer count = counts.get(id);
            counts.put(id, count == null ? 1 : count + 1);
        }
        return counts;
    }

    private static boolean takeId(HashMap<Integer, Integer> counts, Integer id) {
        Integer count = counts.get(id);
        if (count == null || count == 0) {
            return false;
        }
        counts.put(id, count - 1);
        return true;
    }

    private void prepareBatch() {
        if (pendingItems == null) {
            // Edits go to a copy, so the last reported list stays untouched until dispatch.
            pendingItems = new ArrayList<>(currentItems);
        }
    }

    /**
     * Extends the last range when index follows its end directly, otherwise opens a new range at
     * index + offset.
     */
    private void addRange(ArrayList<Range> ranges, int index, int offset) {
        if (ranges.isEmpty()) {
            Range range = new Range(index + offset, index + offset);
            ranges.add(range);
        } else {
            Range last = ranges.get(ranges.size() - 1);
            if (last.end + 1 == index) {
                last.end = index;
            } else {
                Range range = new Range(index + offset, index + offset);
                ranges.add(range);
            }
        }
    }

    public void enableDispatch() {
        // Enables dispatching and sends whatever is pending right away.
        dispatchEnabled = true;
        endBatch();
    }
}
