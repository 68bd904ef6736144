package com.pelvatro.model.sport;

import com.pelvatro.model.match.Match;

/**
 * DynamicTypeMatch
 * Match whose type id is given when it is created.
 */

public class DynamicTypeMatch extends Match {

    public final int type;

    /**
     * The type is fixed at creation and returned unchanged by getType.
     */
    public DynamicTypeMatch(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
