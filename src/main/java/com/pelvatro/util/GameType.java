/*
 * Enum table of the known games and sports. Each entry pairs a numeric id with a string resource
 * for its name and a drawable for its icon. A static HashMap built once at class load maps ids to
 * entries, and fromId looks an id up in that map. The map is private and only filled in the static
 * block.
 */
package com.pelvatro.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.pelvatro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * GameType
 * Known game types with their ids, name and icon resources.
 */


public enum GameType {

    // e-sport games entries
    OVERWATCH            (-10, R.string.game_name_Overwatch, R.drawable.overwatch_big),
    WORLD_OF_TANKS       (-9, R.string.game_name_WoT,        R.drawable.world_of_tanks_big),
    CALL_OF_DUTY         (-8, R.string.game_name_CoD,        R.drawable.call_of_duty_big),
    SMITE                (-7, R.string.game_name_Smite,      R.drawable.smite_big),
    /**
     * Ids 1 through 20 run without gaps across the positive entries, and four other entries use
     * -10 to -7.
     */
    CS_GO                (1,  R.string.game_name_CsGo,       R.drawable.cs_go_big),
    LEAGUE_OF_LEGENDS    (2,  R.string.game_name_LoL,        R.drawable.lol_big),
    STARCRAFT            (3,  R.string.game_name_Starcraft2, R.drawable.starcraft_big),
    DOTA_2               (4,  R.string.game_name_Dota2,      R.drawable.dota_big),
    HEARTHSTONE          (5,  R.string.game_name_Hearthstone,R.drawable.heartstone_big),
    HEROES_OF_THE_STORM  (6,  R.string.game_name_Hots,       R.drawable.heroes_of_the_storm_big),
    /**
     * No other entry uses Integer.MIN_VALUE, so fromId reaches this entry only with that exact
     * value.
     */
    E_SPORTS             (Integer.MIN_VALUE, R.string.e_sports, R.drawable.ic_esport_square),

    // non-esport entries
    SOCCER               (7,  R.string.gameSoccer,            R.drawable.soccer_big),
    HOCKEY               (8,  R.string.gameHockey,            R.drawable.hockey_big),
    BASKETBALL           (9,  R.string.gameBasketball,        R.drawable.basketball_big),
    TENNIS               (10,  R.string.gameTennis,           R.drawable.tennis_big),
    VOLLEYBALL           (11,  R.string.gameVolleyball,       R.drawable.volleyball_big),
    BOXING               (12,  R.string.gameBoxing,           R.drawable.boxing_big),
    SNOOKER              (13,  R.string.gameSnooker,          R.drawable.snooker_big),
    AMERICAN_FOOTBALL    (14,  R.string.gameAmericanFootball, R.drawable.american_football_big),
    RUGBY                (15,  R.string.gameRugby,            R.drawable.rugby_big),
    BASEBALL             (16,  R.string.gameBaseball,         R.drawable.baseball_big),
    HANDBALL             (17,  R.string.gameHandball,         R.drawable.handball_big),
    UFC_MMA              (18,  R.string.gameUfcMma,           R.drawable.ufc_mma_big),
    BOWLS                (19,  R.string.gameBowls,            R.drawable.bowls_big),
    CRICKET              (20,  R.string.gameCricket,          R.drawable.cricket_big),
    ;


    // static lookup map from ids to entries
    private static Map<Integer, GameType> byId = new HashMap<>();
    static {
        // All enum constants are built before this static block runs, so values() already holds
        // all 25 entries. Their ids are distinct, so no entry overwrites another here; a new entry
        // that reused an id would replace the earlier one.
        for (GameType gameType : values())
        {
            byId.put(gameType.id, gameType);
        }
    }


    // public entry
    public final int id;
    @StringRes public final int nameResId;
    @DrawableRes public final int iconResId;



    // constructor
    GameType(int id, @StringRes int nameRes, @DrawableRes int iconRes) {
        // The three values are final, so each entry's id and resources stay fixed after class
        // load.
        this.id = id;
        nameResId = nameRes;
        iconResId = iconRes;
    }


    // entry point to search by our id
    public static @Nullable GameType fromId(int id) {
        // Returns null for any id with no entry, such as 0 or 21; the int is boxed to Integer for
        // the lookup.
        return byId.get(id);
    }


}
