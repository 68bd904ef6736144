/*
 * Shows one scoreboard line pairing a player from team A with one from team B, each with avatar,
 * name, kills and deaths. bind unpacks a TeamStatsItem, and bindPlayers fills each side through
 * bindPlayer. bindPlayer hides a side whose player is null and shows it otherwise. The avatar
 * shows a living or dead image, and a view tag records the drawable last set, so the image is only
 * reset when that state changes.
 */
package com.pelvatro.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartario.adapter.MultiTypeAdapter;
import com.gartario.recycler.BindableViewHolder;
import com.pelvatro.R;
import com.pelvatro.api.model.MatchTeams.PlayerStats;

public class TeamStatsViewHolder extends BindableViewHolder {

    private ImageView aPlayerAvatar;
    private TextView aPlayerName;
    private TextView aPlayerKills;
    private TextView aPlayerDeaths;

    private ImageView bPlayerAvatar;
    private TextView bPlayerName;
    private TextView bPlayerKills;
    private TextView bPlayerDeaths;

    public TeamStatsViewHolder(View itemView) {
        super(itemView);

        aPlayerAvatar = (ImageView) itemView.findViewById(R.id.imageViewAPlayer);
        // The tag must exist before the first bind, because bindPlayer unboxes it with (int). A
        // missing tag would throw a NullPointerException.
        aPlayerAvatar.setTag(R.id.drawableTag, R.drawable.avatar_small);
        aPlayerName = (TextView) itemView.findViewById(R.id.textViewTeamAPlayerName);
        aPlayerKills = (TextView) itemView.findViewById(R.id.textViewTeamAPlayerKills);
        aPlayerDeaths = (TextView) itemView.findViewById(R.id.textViewTeamAPlayerDeaths);

        bPlayerAvatar = (ImageView) itemView.findViewById(R.id.imageViewBPlayer);
        // Same starting tag as side A.
        bPlayerAvatar.setTag(R.id.drawableTag, R.drawable.avatar_small);
        bPlayerName = (TextView) itemView.findViewById(R.id.textViewTeamBPlayerName);
        bPlayerKills = (TextView) itemView.findViewById(R.id.textViewTeamBPlayerKills);
        bPlayerDeaths = (TextView) itemView.findViewById(R.id.textViewTeamBPlayerDeaths);
    }

    @Override
    public void bind(MultiTypeAdapter.ItemWrapper item) {
        final TeamStatsItem stats = (TeamStatsItem) item.data;
        bindPlayers(stats.playerA, stats.playerB);
    }

    /**
     * Either side may be null, and each side is handled on its own.
     */
    public void bindPlayers(@Nullable PlayerStats playerA, @Nullable PlayerStats playerB) {
        bindPlayer(playerA, aPlayerAvatar, aPlayerName, aPlayerKills, aPlayerDeaths);
        bindPlayer(playerB, bPlayerAvatar, bPlayerName, bPlayerKills, bPlayerDeaths);
    }

    private void bindPlayer(@Nullable PlayerStats player, ImageView teamAvatar, TextView teamName, TextView teamKills, TextView teamDeaths) {
        // INVISIBLE rather than GONE keeps the empty side's space in the layout.
        if (player == null) {
            teamAvatar.setVisibility(View.INVISIBLE);
            teamName.setVisibility(View.INVISIBLE);
            teamKills.setVisibility(View.INVISIBLE);
            teamDeaths.setVisibility(View.INVISIBLE);
        } else {
            teamAvatar.setVisibility(View.VISIBLE);
            teamName.setVisibility(View.VISIBLE);
            teamKills.setVisibility(View.VISIBLE);
            teamDeaths.setVisibility(View.VISIBLE);

            // the tag remembers the current drawable to avoid needless reloads
            if (player.isAlive()) {
                // setImageResource is called only when the tag shows another drawable. Recycled
                // holders keep the tag from their last bind, so a dead player bound after a dead
                // one skips the reload.
                if ((int) teamAvatar.getTag(R.id.drawableTag) != R.drawable.avatar_small) {
                    teamAvatar.setImageResource(R.drawable.avatar_small);
                    teamAvatar.setTag(R.id.drawableTag, R.drawable.avatar_small);
                }
            } else {
                if ((int) teamAvatar.getTag(R.id.drawableTag) != R.drawable.avatar_dead) {
                    teamAvatar.setImageResource(R.drawable.avatar_dead);
                    teamAvatar.setTag(R.id.drawableTag, R.drawable.avatar_dead);
                }
            }
            teamName.setText(player.getName());
            // The numbers are converted to text first, because passing an int to setText would
            // look it up as a string resource id.
            teamKills.setText(String.valueOf(player.getKills()));
            teamDeaths.setText(String.valueOf(player.getDeaths()));
        }
    }

    /**
     * Either player may be null, for example when the teams have different player counts.
     */
    public static class TeamStatsItem {
        @Nullable
        public PlayerStats playerA;
        @Nullable
        public PlayerStats playerB;
    }
}
