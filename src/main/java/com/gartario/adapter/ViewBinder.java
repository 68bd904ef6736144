package com.gartario.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.gartario.util.Assert;

/**
 * Fits a ViewFactory to the convertView recycling pattern, storing the factory's holder object as
 * the view's tag.
 */
public class ViewBinder {
    private ViewFactory factory;

    public ViewBinder(ViewFactory factory) {
        this.factory = factory;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Object holder;
        View view = convertView;
        // A recycled view without a tag has no holder to bind with, so a new view is created
        // instead.
        if (view == null || view.getTag() == null) {
            view = factory.createView(position, parent);
            holder = factory.tagForPosition(position);
            // The factory receives the holder before it is set as the tag.
            factory.attachTag(holder, view, position);
            view.setTag(holder);
        } else {
            holder = view.getTag();
        }
        // bindView may return a different view than the one passed in; the returned view is what
        // the list receives.
        view = factory.bindView(holder, view, parent, position);
        // A null from bindView is checked here instead of being handed to the list.
        Assert.check(view != null, "setHolder must return view");
        return view;
    }

    public interface ViewFactory {
        /**
         * Creates view for position.
         *
         * @return created view to provide for recycling
         */
        @NonNull
        View createView(int position, ViewGroup parent);

        /**
         * Setup holder with data for position.
         * Connects data to displaying item.
         *
         * @param holder   holder associated with view
         * @param view     view to bindView with holder
         * @param position position of item to display
         * @return view to display. You should handle visibility of views if
         * passed view is not the one you built here
         *
         * @see #createView(int, ViewGroup)
         */
        @NonNull
        View bindView(Object holder,
                          View view,
                          ViewGroup parent,
                          int position);

        /**
         * Requests parameters object to associate with view
         *
         * @param position position of item to display
         * @return parameters object
         */
        @NonNull
        Object tagForPosition(int position);

        /**
         * Associates given tag with passed view.
         *
         * @param tag holder with data to attach
         * @param view view to attach
         * @param position position of item to display
         *
         * @see #tagForPosition(int)
         */
        void attachTag(Object tag, View view, int position);
    }
}
