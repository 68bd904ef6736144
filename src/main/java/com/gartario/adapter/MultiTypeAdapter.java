/*
 * Backs a RecyclerView with one list of wrapped items, each carrying a view type and a data
 * object, and builds holders through creators registered per view type. Every mutating method
 * edits the item list and then reports the same edit, as one integer id per item, to a
 * ChangeDispatcher that keeps a parallel id list. The dispatcher turns the collected edits into
 * adapter notifications only once onAttachedToRecyclerView enables it, and afterwards at each
 * endBatch or beginBatch. Edits between those calls are diffed by id, so callers need not work out
 * what changed.
 */
package com.gartario.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.recycler.BindableViewHolder;
import com.gartario.util.logging.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * Before using this adapter, you should register
 * holder creator for every view type by calling registerHolderCreator() method. <br/><br/>
 * Items can be added one by one or as a list of items.<br/>
 * As this adapter automatically computes item diff, it is applicable to use just beginBatch() and endBatch()
 * without comparing your data.<br/>
 */
public class MultiTypeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ChangeDispatcher            notifier;
    private ArrayList<ItemWrapper>      items         = new ArrayList<>();
    private SparseArray<ViewHolderCreator> holderCreators = new SparseArray<>(4);

    public MultiTypeAdapter(Activity context) {
        inflater = context.getLayoutInflater();
        // Passing the adapter selects the dispatcher's built-in callback, which forwards each
        // change to this adapter's notify methods.
        notifier = new ChangeDispatcher(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Edits made before attaching are only collected; enabling dispatch also flushes them at
        // once through endBatch.
        notifier.enableDispatch();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBindableHolder(viewGroup, viewType);
    }

    public BindableViewHolder createBindableHolder(ViewGroup viewGroup, int viewType) {
        // The view type is used as the layout resource to inflate, so every registered view type
        // must also be a layout id.
        final View itemView = inflater.inflate(viewType, viewGroup, false);
        final ViewHolderCreator creator = holderCreators.get(viewType);
        if (null == creator) {
            Log2.error("Unknown holder creator " + viewType);
        }
        return creator.createHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        // The holder receives the whole wrapper, both view type and data.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int countItemsOfType(int type) {
        int count = 0;
        for (ItemWrapper item : items) {
            // Items are counted by view type only, whatever their data.
            count = item.viewType == type ? count + 1 : count;
        }
        return count;
    }

    public int indexOfType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).viewType == type) {
                // Returns the first position holding this type, or -1 when none does.
                return i;
            }
        }
        return -1;
    }

    public void registerHolderCreator(int viewType,
                                      ViewHolderCreator creator) {
        // Registering a second creator for the same view type replaces the first.
        holderCreators.put(viewType, creator);
    }

    public void addItemWithCreator(ItemWrapper item, ViewHolderCreator creator) {
        registerHolderCreator(item.viewType, creator);
        addItem(item);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    public void addItemAt(int index, ItemWrapper item) {
        items.add(index, item);
        // The id is inserted at the same index as the item, keeping the dispatcher's pending id
        // list in step with items.
        notifier.notifyInsertedAt(index, itemIdOf(item));
    }

    public void addItem(ItemWrapper item) {
        // ArrayList.add always returns true here, so every added item is reported.
        if (items.add(item)) {
            notifier.notifyInserted(itemIdOf(item));
        }
    }

    public void replaceItem(int index, ItemWrapper item) {
        removeItem(index);
        addItemAt(index, item);
    }

    public void setItemData(int index, Object data) {
        items.get(index).data = data;
        // The row is reported as changed at the next dispatch, at whatever position its id holds
        // then.
        notifier.markChanged(index, itemIdOf(items.get(index)));
    }

    public void removeItem(int index) {
        // The item and its pending id are removed at the same index, so later index-based edits
        // still line up.
        items.remove(index);
        notifier.notifyRemoved(index);
    }

    public void addItems(ArrayList<ItemWrapper> newItems) {
        // Ids are appended in the same order as the items, matching their positions at the end of
        // the list.
        items.addAll(newItems);
        ArrayList<Integer> ids = new ArrayList<>(newItems.size());
        for (ItemWrapper item : newItems) {
            ids.add(itemIdOf(item));
        }
        notifier.addAllPending(ids);
    }

    public void addItemsOfType(int viewType, List<?> data) {
        // Each element goes through addItem, so each one is reported as a separate pending id.
        for (Object itemData : data) {
            ItemWrapper item = new ItemWrapper(viewType, itemData);
            addItem(item);
        }
    }

    public void endBatch() {
        notifier.endBatch();
    }

    public void beginBatch() {
        notifier.dispatch(true);
    }

    /**
     * The passed list itself becomes the backing list; notifyClear empties the pending ids and
     * changed set before the new ids are added one by one.
     */
    protected void setItems(ArrayList<ItemWrapper> newItems) {
        items = newItems;
        notifier.notifyClear();
        for (ItemWrapper item : newItems) {
            notifier.notifyInserted(itemIdOf(item));
        }
    }

    public int removeItemsOfType(int viewType) {
        ArrayList<ItemWrapper> newItems = new ArrayList<>(items.size());
        // Worked example: for types A, B, A, C, removing A reports index 0 (offset 0), then index
        // 2 - 1 = 1 (offset 1), leaving pending ids for B and C.
        for (int i = 0, offset = 0; i < items.size(); i++) {
            ItemWrapper item = items.get(i);
            if (item.viewType != viewType) {
                newItems.add(item);
            } else {
                notifier.notifyRemoved(i - offset);
                //to compensate changing indexing after removing, 
                //so there is no need for incrementing i by offset later
                offset++; 
            }
        }
        items = newItems;
        // Returns how many items remain, not how many were removed.
        return items.size();
    }

    public void clearItems() {
        items.clear();
        // Clears both the pending ids and the marked changes; the next dispatch diffs against an
        // empty list.
        notifier.notifyClear();
    }

    public interface ViewHolderCreator {
        BindableViewHolder createHolder(View itemView);
    }

    /**
     * Both fields are mutable; setItemData replaces data in place, which can change the item's id.
     */
    public static class ItemWrapper {
        public int      viewType;
        public Object data;

        public ItemWrapper(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }

    /**
     * Only wraps the data and leaves the adapter untouched; pass the result to addItems to show
     * it.
     */
    public static ArrayList<ItemWrapper> wrapItems(int viewType, List<?> dataSet) {
        ArrayList<MultiTypeAdapter.ItemWrapper> wrappers = new ArrayList<>(dataSet.size());
        for (Object data : dataSet) {
            wrappers.add(new MultiTypeAdapter.ItemWrapper(viewType, data));
        }
        return wrappers;
    }

    /**
     * Returns the live backing list, so edits made through it are not reported to the dispatcher.
     */
    protected ArrayList<ItemWrapper> getItems() {
        return items;
    }

    private int itemIdOf(ItemWrapper item) {
        // Ids are data hash codes, or the view type when data is null, so items with equal data,
        // or two null-data items of one type, share an id.
        return item.data == null ? item.viewType : item.data.hashCode();
    }
}
