/*
 * Holds the user's favorite match ids and favorite teams in a single shared instance, loaded from
 * UserPreferences. Each toggle call adds or removes one favorite, changes its push topic
 * subscriptions, shows a toast, updates the star icon, saves the set and posts a bus event. If the
 * item is already a favorite and a view and context are given, a popup menu is shown instead. In
 * that menu, remove calls toggle again with a null context so the direct removal path runs. The
 * menu can also mute or unmute the item or open the preferences screen.
 */
package com.pelvatro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.activity.PreferenceActivity;
import com.pelvatro.bus.BusProvider;
import com.pelvatro.events.LogoutEvent;
import com.pelvatro.events.MatchIdEvent;
import com.pelvatro.events.UserIdEvent;
import com.pelvatro.dialog.GcmErrorDialog;
import com.pelvatro.model.team.Team;
import com.pelvatro.notification.topic.MatchTopics;
import com.pelvatro.notification.topic.TeamTopics;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.presenter.cache.TeamMatchCache;
import com.pelvatro.util.PopupMenuHelper;

import java.util.HashMap;
import java.util.HashSet;

public class FavoritesManager {
    private final static FavoritesManager instance = new FavoritesManager();

    private HashSet<Long> favoriteEvents;
    /**
     * Maps a team id to the team name read from TeamMatchCache when the team was added.
     */
    private HashMap<Long, String> favoriteTeams;

    /**
     * Both collections are read from preferences once, here. Later changes are written back after
     * each toggle.
     */
    public FavoritesManager()
    {
        favoriteEvents = UserPreferences.getFavoriteMatches();
        favoriteTeams = UserPreferences.getFavoriteTeams();
    }

    static public FavoritesManager getInstance()
    {
        return instance;
    }

    public void toggleEvent(final long eventId, @Nullable final View view, @Nullable final Context context) {
        boolean favorite;
        if (favoriteEvents.contains(eventId)) {
            // Direct removal. The popup's remove item reaches this branch by calling again with a
            // null context.
            if (context == null || view == null) {
                favorite = false;
                favoriteEvents.remove(eventId);
                MatchTopics.unsubscribeAll(eventId);
            } else {
                PopupMenu popupMenu = new PopupMenu(context, view);
                PopupMenuHelper.forceShowIcons(popupMenu);
                MenuItem item;
                popupMenu.getMenuInflater().inflate(R.menu.popup_favorites, popupMenu.getMenu());
                item = popupMenu.getMenu().findItem(R.id.mute);
                // The mute item's icon and title show the opposite of the event's current tracked
                // state.
                if(MatchTopics.isUntracked(eventId)) {
                    item.setIcon(R.drawable.ic_notifications_active);
                    item.setTitle("Unmute this event");
                }
                else {
                    item.setIcon(R.drawable.ic_notifications_off);
                    item.setTitle("Mute this event");
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        boolean result = false;
                        if (item.getItemId() == R.id.remove) {
                            // The event is still in the set, so the null context sends this call
                            // to the direct removal branch.
                            toggleEvent(eventId, view, null);
                            result = true;
                        } else {
                            if (item.getItemId() == R.id.mute) {
                                if(MatchTopics.isUntracked(eventId)) {
                                    MatchTopics.subscribeEnabled(eventId);
                                }
                                else {
                                    MatchTopics.unsubscribeAll(eventId);
                                }
                            } else if (item.getItemId() == R.id.settings) {
                                Intent intent = new Intent(context, PreferenceActivity.class);
                                context.startActivity(intent);
                            }
                        }
                        return result;
                    }
                });
                popupMenu.show();
                // Nothing is saved or posted here. Any change happens later, when a menu item is
                // clicked.
                return;
            }
        } else {
            favorite = true;
            favoriteEvents.add(eventId);
            // The dialog helper only does something when the context is an Activity, so a null
            // context is allowed here.
            showFavoriteDialog(context);
            MatchTopics.subscribeEnabled(eventId);
        }
        showFavoriteToast(favorite);
        // The star is updated only when the view is an ImageView.
        if (view != null && view instanceof ImageView) {
            setStarIcon((ImageView) view, favorite);
        }
        // The whole set is written back after every add or removal.
        UserPreferences.create().setFavoriteMatches(favoriteEvents).apply();
        // Removal posts a MatchIdEvent and adding posts a UserIdEvent. Both carry the match id.
        if(!favorite) {
            BusProvider.getInstance().post(new MatchIdEvent(eventId));
        }

        else {
            BusProvider.getInstance().post(new UserIdEvent(eventId));
        }
    }

    /**
     * Follows the same flow as toggleEvent for teams, except that adding also needs the team's
     * name from the cache.
     */
    public void toggleTeam(final long teamId, @Nullable final ImageView view, @Nullable final Activity activity) {
        boolean favorite;

        if (favoriteTeams.containsKey(teamId)) {
            if (activity == null || view == null) {
                favoriteTeams.remove(teamId);
                TeamTopics.unsubscribeAll(teamId);
                favorite = false;
            }
            else {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                PopupMenuHelper.forceShowIcons(popupMenu);
                MenuItem item;
                popupMenu.getMenuInflater().inflate(R.menu.popup_favorites, popupMenu.getMenu());
                item = popupMenu.getMenu().findItem(R.id.mute);
                // Uses the same menu resource and the same mute titles as the match popup, but
                // checks team topics.
                if(TeamTopics.isUntracked(teamId)) {
                    item.setIcon(R.drawable.ic_notifications_active);
                    item.setTitle("Unmute this event");
                }
                else {
                    item.setIcon(R.drawable.ic_notifications_off);
                    item.setTitle("Mute this event");
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        boolean result = false;
                        if (item.getItemId() == R.id.remove) {
                            // The team is still a favorite, so the null activity routes this call
                            // to the direct removal branch.
                            toggleTeam(teamId, view, null);
                            result = true;
                        } else {
                            if (item.getItemId() == R.id.mute) {
                                if(TeamTopics.isUntracked(teamId)) {
                                    TeamTopics.subscribeEnabled(teamId);
                                }
                                else {
                                    TeamTopics.unsubscribeAll(teamId);
                                }
                            } else if (item.getItemId() == R.id.settings) {
                                Intent intent = new Intent(activity, PreferenceActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                        return result;
                    }
                });
                popupMenu.show();
                return;
            }

        } else {
            // Adding needs the team's name. If the team is not in TeamMatchCache, this logs an
            // error and returns with no change, no toast and nothing saved.
            Team team = TeamMatchCache.getInstance().getTeam(teamId);
            if(team == null) {
                Log2.error("Missing team!");
                return;
            }

            favorite = true;
            favoriteTeams.put(teamId, team.getName());
            showFavoriteDialog(activity);
            TeamTopics.subscribeEnabled(teamId);
        }

        showFavoriteToast(favorite);
        if (view != null) {
            setStarIcon(view, favorite);
        }
        UserPreferences.create().setFavoriteTeams(favoriteTeams).apply();
        // Only removal posts an event here, a LogoutEvent. Adding a team posts nothing.
        if(!favorite) {
            BusProvider.getInstance().post(new LogoutEvent());
        }
    }

    public void setStarIcon(ImageView img, boolean favorite) {
        if (favorite) {
            img.setImageResource(R.drawable.ic_star_filled);
        } else {
            img.setImageResource(R.drawable.ic_star_unfilled);
        }
    }

    /**
     * Checks only favorite matches, not teams.
     */
    public int getStarIcon(long id) {
        if (isEventFavorite(id)) {
            return R.drawable.ic_star_filled;
        } else {
            return R.drawable.ic_star_unfilled;
        }
    }

    public boolean isEventFavorite(long id) {
        return favoriteEvents.contains(id);
    }

    public boolean isTeamFavorite(long id) {
        return favoriteTeams.containsKey(id);
    }

    /**
     * The dialog needs a fragment manager, so it runs only when the context is an Activity.
     */
    private void showFavoriteDialog(Context context) {
        if (context != null && context instanceof Activity) {
            GcmErrorDialog.showIfNeeded(((Activity) context).getFragmentManager(), false, 0);
        }
    }

    /**
     * Uses the application context, so the toast still works when the caller passed no context.
     */
    private void showFavoriteToast(boolean favorite) {
        if (favorite) {
            Toast.makeText(PelvaTroApplication.getInstance(), R.string.add_favorite, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(PelvaTroApplication.getInstance(), R.string.remove_favorite, Toast.LENGTH_SHORT).show();
        }
    }
}
