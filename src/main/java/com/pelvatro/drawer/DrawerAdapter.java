/*
 * Sets up the navigation drawer's multi-type list with five rows. Each row pairs a layout resource
 * with a creator that builds the holder for it: the esport row gets a GameCheckboxHolder, and each
 * sport row gets the matching nested TournamentListHolder variant. The rows are added in the order
 * esport, soccer, hockey, basketball, tennis.
 */
package com.pelvatro.drawer;

import android.app.Activity;
import android.view.View;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.viewholder.filter.GameCheckboxHolder;
import com.pelvatro.viewholder.filter.TournamentListHolder;

public class DrawerAdapter extends MultiTypeAdapter {

    public DrawerAdapter(Activity activity) {
        super(activity);
        // Each wrapper carries null data, so the layout id alone tells the adapter which creator
        // builds the row's holder.
        addItemWithCreator(new ItemWrapper(R.layout.row_drawer_esport, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new GameCheckboxHolder(view);
            }
        });
        addItemWithCreator(new ItemWrapper(R.layout.row_drawer_soccer, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentListHolder.SoccerTournamentListHolder(view);
            }
        });
        addItemWithCreator(new ItemWrapper(R.layout.row_drawer_hockey, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentListHolder.HockeyTournamentListHolder(view);
            }
        });
        addItemWithCreator(new ItemWrapper(R.layout.row_drawer_basketball, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentListHolder.BasketballTournamentListHolder(view);
            }
        });
        addItemWithCreator(new ItemWrapper(R.layout.row_drawer_tennis, null), new ViewHolderCreator() {
            @Override
            public BindableViewHolder createHolder(View view) {
                return new TournamentListHolder.TennisTournamentListHolder(view);
            }
        });
    }

}
