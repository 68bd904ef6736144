/*
 * Drives a MultiTypeAdapter through edits and endBatch calls, then reads the text of the rows a
 * laid-out RecyclerView really shows. setUp registers a single row type, the platform one-line
 * TextView, whose holder shows String.valueOf of the item's data. Each test attaches the adapter
 * after the first items are added and calls shown() before editing. Later edits can therefore
 * reach the list only through the adapter's change notifications.
 */
package com.gartario.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter.ItemWrapper;
import com.gartario.recycler.BindableViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * MultiTypeAdapter reports edits through ChangeDispatcher's diff; the list must show
 * the items in the adapter's order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeDispatcherTest {
    /**
     * The layout id doubles as the view type passed to registerHolderCreator and addItemsOfType.
     */
    private static final int ROW = android.R.layout.simple_list_item_1;

    private MultiTypeAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new MultiTypeAdapter(activity);
        adapter.registerHolderCreator(ROW, new MultiTypeAdapter.ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View itemView) {
                return new BindableViewHolder(itemView) {
                    @Override
                    public void bind(ItemWrapper item) {
                        ((TextView) itemView).setText(String.valueOf(item.data));
                    }
                };
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // No animator, so a removed row is not kept as a child for an animation and read by
        // shown().
        list.setItemAnimator(null);
        activity.setContentView(list);
    }

    private List<String> shown() {
        // An exact 480 by 2000 measure and layout makes the list apply pending updates; 2000 px is
        // tall enough for every row these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        // Children come in layout order, top to bottom under the LinearLayoutManager.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void reversedListShowsReversed() {
        adapter.addItemsOfType(ROW, Arrays.asList(1, 2, 3, 4));
        list.setAdapter(adapter);
        assertEquals(Arrays.asList("1", "2", "3", "4"), shown());

        // Clearing and re-adding in one batch leaves endBatch to report the reversal as one change
        // set.
        adapter.clearItems();
        adapter.addItemsOfType(ROW, Arrays.asList(4, 3, 2, 1));
        adapter.endBatch();
        assertEquals(Arrays.asList("4", "3", "2", "1"), shown());
    }

    @Test
    public void equalIdsAreCountedNotMerged() {
        adapter.addItemsOfType(ROW, Arrays.asList("a"));
        list.setAdapter(adapter);
        shown();

        // Adding "a" again with "b" must give three rows, with the equal items kept apart.
        adapter.addItemsOfType(ROW, Arrays.asList("a", "b"));
        adapter.endBatch();
        assertEquals(Arrays.asList("a", "a", "b"), shown());

        // Removing position 0 drops exactly one of the two "a" rows.
        adapter.removeItem(0);
        adapter.endBatch();
        assertEquals(Arrays.asList("a", "b"), shown());
    }

    @Test
    public void rowGivenNewDataShowsIt() {
        adapter.addItemsOfType(ROW, Arrays.asList("a", "b"));
        list.setAdapter(adapter);
        shown();

        // Position 1 keeps its place but gets new data, so its row must be bound again to show
        // "c".
        adapter.setItemData(1, "c");
        adapter.endBatch();
        assertEquals(Arrays.asList("a", "c"), shown());
    }
}
