/*
 * Adapter for popup menu rows, each an IconEntry with an icon, an id and a label, shown by a
 * DrawerItemViewHolder.
 */
package com.pelvatro.adapter;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.holder.DrawerItemViewHolder;
import com.pelvatro.model.IconEntry;

public class PopupAdapter extends MultiTypeAdapter {
    public PopupAdapter(Activity activity) {
        super(activity);
        registerHolderCreator(R.layout.row_popup, new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View v) {
                return createDrawerItemHolder(v);
            }
        });
    }
    /**
     * Tags the entry with row_popup, the layout the constructor registered, so it is bound by the
     * drawer-item holder; the caller still has to add the returned wrapper.
     */
    public ItemWrapper createPopupItem(@DrawableRes int resId, int id, String label) {
        IconEntry entry = new IconEntry(resId, id, label);
        return new ItemWrapper(R.layout.row_popup, entry);
    }

    private DrawerItemViewHolder createDrawerItemHolder(View v) {
        return new DrawerItemViewHolder(v);
    }
}
