package com.pelvatro.loaders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.pelvatro.StandIn;
import com.pelvatro.model.match.Match;
import com.pelvatro.model.match.MatchEvent;
import com.pelvatro.model.match.MatchTeams;
import com.pelvatro.model.sport.SetsMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One live CS:GO match (1001) against the API stand-in: the match with its details, its players
 * and its log lines as styled text.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchLoadersTest {

    /**
     * Builds the one-key argument bundle that every loader in this file is given.
     */
    private static Bundle match(long id) {
        Bundle args = new Bundle();
        args.putLong(MatchDetailsLoader.KEY_MATCH_ID, id);
        return args;
    }

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void matchWithDetails() throws Exception {
        Match match = (Match) Load.result(MatchDetailsLoader.class, match(1001));

        assertTrue(match instanceof SetsMatch);
        assertEquals(Match.STATUS_STARTED, match.getStatusCode());
        assertEquals("Northern Cup", match.getTournamentName());
        assertEquals(2, ((SetsMatch) match).getSets().size());
        assertEquals(2, match.getDetails().getRounds().size());
        // The head-to-head list holds match ids.
        assertEquals(Arrays.asList(1005L), match.getDetails().getHeadToHead());
        // Records over the finished matches: team 1 lost 1005 to team 2.
        assertEquals(1, match.getDetails().getTeamAStats().getLostCount());
        assertEquals(1, match.getDetails().getTeamBStats().getWinCount());

        // Match is Serializable: the match, its teams, tournament and details come back whole.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws if anything reachable from the match cannot be serialized, so this
        // checks the whole object graph.
        new ObjectOutputStream(bytes).writeObject(match);
        Match copy = (Match) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Northern Cup", copy.getTournamentName());
        assertEquals("Alpha Wolves", copy.getTeamA().getName());
        assertEquals(2, copy.getDetails().getRounds().size());
    }

    @Test
    public void playersOfTheLiveMatch() throws Exception {
        // The result is discarded, and the call only fills the team cache.
        Load.result(MatchDetailsLoader.class, match(1001)); // caches the teams, as the match screen does
        MatchTeams teams = (MatchTeams) Load.result(MatchInfoLoader.class, match(1001));

        assertEquals("Alpha Wolves", teams.getTeamA().getName());
        assertEquals(5, teams.getTeamAPlayers().size());
        assertEquals("frost", teams.getTeamAPlayers().get(0).getName());
        assertEquals(31, teams.getTeamAPlayers().get(0).getKills());
        // The second player of team B is dead.
        assertTrue(!teams.getTeamBPlayers().get(1).isAlive());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void logLinesAsStyledTextNewestFirst() throws Exception {
        ArrayList<MatchEvent> events = (ArrayList<MatchEvent>) Load.result(MessageLoader.class, match(1001));

        List<String> texts = new ArrayList<>();
        for (MatchEvent event : events) texts.add(event.getText().toString());
        // ${n} become their values; an image becomes one "#" carrying the icon; ${9} is unknown.
        assertEquals(Arrays.asList("Alpha Wolves won the round", "frost planted the bomb #",
                "bolt # lynx", "frost # bolt", "Round 25 started"), texts);
        // The newest line, whose team name is bold.
        Spanned bold = (Spanned) events.get(0).getText();
        CharacterStyle[] styles = bold.getSpans(0, bold.length(), CharacterStyle.class);
        // getUnderlying returns the wrapped style, or the span itself, so the check holds either
        // way.
        assertEquals(Typeface.BOLD, ((StyleSpan) styles[0].getUnderlying()).getStyle());
        // The bold covers exactly the team name.
        assertEquals("Alpha Wolves", bold.subSequence(bold.getSpanStart(styles[0]), bold.getSpanEnd(styles[0])).toString());
        Spanned bomb = (Spanned) events.get(1).getText();
        // The "#" carries exactly one image span.
        assertEquals(1, bomb.getSpans(0, bomb.length(), ImageSpan.class).length);
        // Strictly greater, so the newest event comes first.
        assertTrue(events.get(0).getTimeMillis() > events.get(1).getTimeMillis());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void matchWithoutLogGivesNoLines() throws Exception {
        // A match without a log gives an empty list rather than an error, which Load.result would
        // throw.
        assertTrue(((ArrayList<MatchEvent>) Load.result(MessageLoader.class, match(1002))).isEmpty());
    }
}
