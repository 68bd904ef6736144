/*
 * Adapts a ViewBinder to a ListView adapter: getView hands every row request to the binder, and
 * the binder's factory calls back into the four abstract methods a subclass implements. Through
 * them the subclass creates the row view, creates a holder object per position, attaches that
 * holder to a view, and binds data through the holder.
 */
package com.gartario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ListView adapter with one row type. Rows are made and recycled through a ViewBinder, which keeps
 * the holder from newHolder as the row's tag.
 */
public abstract class SingleTypeAdapter extends BaseAdapter {

    /**
     * Each of the factory's four callbacks forwards to the abstract method of the same role, so
     * the binder never sees the subclass directly.
     */
    private final ViewBinder binder = new ViewBinder(new ViewBinder.ViewFactory() {
        @Override
        public View createView(int position, ViewGroup parent) {
            return newView(position, parent);
        }

        @Override
        public View bindView(Object holder, View view, ViewGroup parent, int position) {
            return SingleTypeAdapter.this.bindView(holder, view, parent, position);
        }

        @Override
        public Object tagForPosition(int position) {
            return newHolder(position);
        }

        @Override
        public void attachTag(Object tag, View view, int position) {
            setupHolder(tag, view, position);
        }
    });

    public abstract View newView(int position, ViewGroup parent);

    public abstract Object newHolder(int position);

    public abstract void setupHolder(Object holder, View view, int position);

    public abstract View bindView(Object holder, View view, ViewGroup parent, int position);

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item that moves in the data gets a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView passes straight to the binder, which decides between newView
        // and reuse.
        return binder.getView(position, convertView, parent);
    }
}
