/*
 * Adapter for settings lists with two row kinds: checkbox rows bound by CheckableItemHolder and
 * plain action rows bound by ActionItemHolder. Each factory method wraps an entry with the layout
 * id registered for its holder, and the caller adds the returned wrappers.
 */
package com.pelvatro.adapter;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.ui.listitem.ActionItemHolder;
import com.pelvatro.ui.listitem.CheckableItemHolder;
import com.pelvatro.model.entry.CallbackEntry;
import com.pelvatro.model.entry.FlaggedEntry;

public class PreferenceAdapter extends MultiTypeAdapter {

    public PreferenceAdapter(Activity activity) {
        super(activity);
        registerHolderCreator(R.layout.row_preference_checkbox, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                return new CheckableItemHolder(v);
            }
        });
        registerHolderCreator(R.layout.row_preference, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                return new ActionItemHolder(v);
            }
        });
    }


    /**
     * The id is a string resource id, which the entry carries along with the checked state and
     * whether to show an icon.
     */
    public ItemWrapper createCheckboxItem(@StringRes int id, boolean checked, String label, String subLabel, boolean showIcon) {
        FlaggedEntry entry = new FlaggedEntry(id, checked, label, subLabel, showIcon);
        return new ItemWrapper(R.layout.row_preference_checkbox, entry);
    }

    /**
     * The callback travels inside the entry for the holder to use.
     */
    public ItemWrapper createTextItem(String label, String subLabel, CallbackEntry.Callback callback) {
        CallbackEntry entry = new CallbackEntry(label, subLabel, callback);
        return new ItemWrapper(R.layout.row_preference, entry);
    }
}
