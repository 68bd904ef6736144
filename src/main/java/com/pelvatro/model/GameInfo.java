/*
 * Holds a game's id, title, subtitle and a mutable selected flag, and builds icon URLs for any
 * game id. Both static URL getters go through loadIconUrls, which builds the two URLs for an id
 * once and keeps them in a shared static cache. Later calls for the same id return that cached
 * pair.
 */
package com.pelvatro.model;

import android.support.v4.util.Pair;
import android.util.SparseArray;

/**
 * GameInfo
 */

public class GameInfo {

    /**
     * Keyed by game id: first holds the "_icon.png" URL and second the "_icon_65.png" URL. Entries
     * are never removed.
     */
    private static SparseArray<Pair<String, String>> iconCache = new SparseArray<>(16);

    private final int id;
    private String title;
    private String subtitle;

    private boolean selected = true;

    public GameInfo(int id, String title, String subtitle, boolean selected) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the "_icon_65.png" URL, which is the pair's second element.
     */
    public static String getBigIconUrl(int gameId){
        return loadIconUrls(gameId).second;
    }

    /**
     * Returns the "_icon.png" URL, which is the pair's first element.
     */
    public static String getIconUrl(int gameId){
        return loadIconUrls(gameId).first;
    }

    private static Pair<String, String> loadIconUrls(int gameId) {

        Pair<String, String> icon = iconCache.get(gameId);

        if (icon == null) {

            StringBuilder stringBuilder = new StringBuilder(64);

            stringBuilder.append("http://matchboard.example/img/games/icons/")
                    .append(gameId)
                    .append("_icon_65.png");

            String iconUrl = stringBuilder.toString();

            // Resetting the length lets the builder be reused for the second URL; without it the
            // second URL would be appended to the first.
            stringBuilder.setLength(0);
            stringBuilder.append("http://matchboard.example/img/games/icons/").
                    append(gameId).
                    append("_icon.png");

            String iconSmallUrl  = stringBuilder.toString();

            icon = new Pair<>(iconSmallUrl, iconUrl);

            iconCache.put(gameId, icon);
        }
        return icon;
    }
}
