/*
 * Robolectric tests for the chat, which is opened from MainActivity's menu and talks over
 * socket.io to a ChatStandIn. The ChatStandIn is started once and kept in a static field for every
 * test in the class. A second socket.io client posts messages as another user and collects what
 * the server sends back, so history, ordering and echo handling can be checked. Rows are read by
 * binding fresh view holders rather than by looking at laid-out views, so rows off screen are read
 * as well. Some tests bypass the screen and drive ChatCommandHandler or ChatAdapter directly.
 */
package com.pelvatro.chat;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.activity.LoginRegisterActivity;
import com.pelvatro.activity.MainActivity;
import com.pelvatro.loaders.ChatLoader;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.standin.ChatStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

import static com.pelvatro.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat, opened from the main screen's menu, against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Static so the chat server is started once and reused by every test instead of once per test.
     */
    private static ChatStandIn chat;
    private MainActivity activity;
    private RecyclerView list;
    private EditText input;
    private Socket other;
    /**
     * A StringBuffer because socket callbacks append to it while the test thread reads it inside
     * await.
     */
    private final StringBuffer otherHeard = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        if (chat == null) {
            chat = ChatStandIn.start();
        }
        // Both URLs are set again before every test because a test can replace the chat URL with
        // an unreachable one.
        ChatFragment.setChatUrl(chat.getSocketUrl());
        ChatLoader.setHistoryUrl(chat.getHistoryUrl());
    }

    @After
    public void tearDown() {
        // Disconnects the second client so its socket does not outlive the test.
        if (other != null) {
            other.disconnect();
        }
        if (activity != null) {
            // Pops the chat fragment off the back stack when a test has opened the main screen.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void openChat(String username) {
        if (username != null) {
            // Saves a username and user id 7; passing null leaves no username saved by this
            // helper, which tests use to send without one.
            UserPreferences.create().setUsername(username).setUserId(7).apply();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.chat);
        // Idling runs the fragment transaction the menu click starts, so the chat views can be
        // found below.
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) activity.findViewById(R.id.messages);
        input = (EditText) activity.findViewById(R.id.message_input);
    }

    /** Another chat client, as "zoe". */
    private void otherSays(String text) {
        if (other == null) {
            IO.Options options = new IO.Options();
            // forceNew gives this client its own connection instead of sharing one with the app's
            // socket, and websocket alone skips the polling transport.
            options.forceNew = true;
            options.transports = new String[] {"websocket"};
            other = IO.socket(java.net.URI.create(chat.getSocketUrl()), options);
            // Records every payload this client receives under KEY_LATEST_MESSAGES, so tests can
            // tell when the server has relayed a message.
            other.on(ChatFragment.KEY_LATEST_MESSAGES, args -> otherHeard.append(args[0]));
            other.connect();
        }
        // The connection is reused by later calls in the same test.
        other.emit("io:message", text, 9, 0, "zoe", 1);
    }

    private void type(String text) {
        // Clicks send only once; callers use it where the chat is already connected or the text
        // never reaches the server.
        input.setText(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    /** Sends as a user would: tries again until the chat is connected and takes the text. */
    private void send(final String text) throws Exception {
        input.setText(text);
        // Keeps clicking send until the input is cleared, and takes the empty input as the sign
        // that the chat accepted the text.
        await(() -> {
            activity.findViewById(R.id.send_button).performClick();
            return input.length() == 0;
        });
    }

    private String row(int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a new holder reads any position, including rows that are not laid
        // out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private String all(int id) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Ends each row with a newline, so tests can match runs of rows such as
            // "first\nsecond\n".
            text.append(row(i, id)).append('\n');
        }
        return text.toString();
    }

    private int last() {
        return list.getAdapter().getItemCount() - 1;
    }

    /** The first row whose text ends with the given text, or -1. */
    private int rowOf(String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(i, R.id.message).endsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void earlierMessagesShowFirst() throws Exception {
        // The nanoTime suffix keeps this text apart from messages earlier tests left on the shared
        // server.
        final String earlier = "earlier " + System.nanoTime();
        otherSays(earlier);
        // Waits until the server has relayed the message, so it is already in the history when the
        // chat opens.
        await(() -> otherHeard.toString().contains(earlier));
        openChat("anna");
        await(() -> all(R.id.message).contains(earlier));
        send("mine");
        otherSays("later");
        await(() -> all(R.id.message).contains("later"));
        String messages = all(R.id.message);
        assertTrue(messages.indexOf(earlier) < messages.indexOf("mine"));
        // Uses lastIndexOf so the newest "later" counts even if an older one is also on screen.
        assertTrue(messages.indexOf("mine") < messages.lastIndexOf("later"));
        // The username column shows the sender's name followed by a colon.
        assertEquals("zoe:", row(rowOf("later"), R.id.username));
    }

    @Test
    public void sentMessageShowsSendingThenSent() throws Exception {
        openChat("anna");
        send("hello there");
        final int mine = rowOf("hello there");
        // Right after sending, the message's time column shows "Sending..." until the server's
        // echo replaces it.
        assertEquals("Sending...", row(mine, R.id.textViewTime));
        await(() -> !row(mine, R.id.textViewTime).equals("Sending..."));
        assertEquals("hello there", row(mine, R.id.message));
    }

    @Test
    public void backRightAfterOpeningWithTheServerOutOfReachLeavesTheChat() throws Exception {
        // Set after setUp, so this unreachable URL replaces the one setUp gave.
        ChatFragment.setChatUrl("http://127.0.0.1:9");
        openChat("anna");
        // Heard after the fragment's own listener, which has then posted its message.
        final CountDownLatch error = new CountDownLatch(1);
        // The fragment keeps its socket in a private field, so it is read by reflection to add a
        // second connect_error listener.
        java.lang.reflect.Field field = ChatFragment.class.getDeclaredField("socket");
        field.setAccessible(true);
        ((Socket) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.pagerContainer))).on("connect_error", args -> error.countDown());
        // Waits up to 10 seconds for the failed connection before pressing back.
        assertTrue(error.await(10, TimeUnit.SECONDS));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With the fragment gone, no messages view is left in the activity.
        assertNull(activity.findViewById(R.id.messages));
    }

    @Test
    public void helpListsTheCommands() {
        openChat(null);
        // Commands are answered on the device: the reply comes from "console:" and the input is
        // cleared, with no server involved.
        type("/help");
        assertEquals("console:", row(last(), R.id.username));
        assertTrue(row(last(), R.id.message).contains("/sound [name] play sound"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void soundListsTheSounds() {
        openChat(null);
        type("/sound");
        String text = row(last(), R.id.message);
        // Each sound name is listed on its own line, indented by two spaces.
        assertTrue(text, text.contains("  mp5_shot\n") && text.contains("  headshot\n"));
    }

    @Test
    public void sendingWithoutAUsernameOpensTheLoginScreen() {
        openChat(null);
        // With no saved username, sending starts LoginRegisterActivity instead of posting the
        // message.
        type("hello");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void twoOwnMessagesBeforeTheEchoBothEndSent() throws Exception {
        openChat("anna");
        send("first");
        // The second message goes out without waiting, so it may be sent before the first one's
        // echo returns.
        type("second");
        await(() -> !all(R.id.textViewTime).contains("Sending..."));
        // Both messages must end as sent and appear in the order they were typed.
        assertTrue(all(R.id.message).contains("first\nsecond\n"));
    }

    @Test
    public void fifthQuickMessageStartsTheMute() throws Exception {
        openChat("anna");
        send("a1");
        // Four more sends right after the first make five quick messages.
        type("a2");
        type("a3");
        type("a4");
        type("a5");
        // The fifth message is refused, so its text stays in the input.
        assertEquals("a5", input.getText().toString());
        String toast = ShadowToast.getTextOfLatestToast();
        // Accepts 29 or 30 because a second may pass between the mute starting and the toast text
        // being built.
        assertTrue(toast, toast.matches("Please don't spam!\nMute for (29|30) sec"));
    }

    @Test
    public void aPlayedSoundStaysLoaded() throws Exception {
        // Built without an activity or chat, so only the command handling and its SoundPool are
        // exercised.
        ChatCommandHandler commands = new ChatCommandHandler();
        commands.executeCommand("/sound headshot");
        java.lang.reflect.Field field = ChatCommandHandler.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(commands);
        // Tells the shadow SoundPool that the sound finished loading.
        shadowOf(pool).notifyResourceLoaded(R.raw.sound_headshot, true);
        commands.executeCommand("/sound headshot");
        commands.executeCommand("/sound headshot");
        // Played once loaded, then twice from the cache, with no second load to wait for.
        assertEquals(3, shadowOf(pool).getResourcePlaybacks(R.raw.sound_headshot).size());
    }

    @Test
    public void historyAddedAfterRowsIsNotifiedAtTheEnd() {
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication());
        adapter.addMessage(new ChatMessage(ChatMessage.TYPE_NORMAL, "a", "zoe", 0, true));
        // Holds the start position and item count of the last insert notification.
        final int[] inserted = new int[2];
        // Registered after the first message, so only the later batch is recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        ArrayList<ChatMessage> more = new ArrayList<>();
        more.add(new ChatMessage(ChatMessage.TYPE_NORMAL, "b", "bob", 0, true));
        more.add(new ChatMessage(ChatMessage.TYPE_NORMAL, "c", "cid", 0, true));
        adapter.addMessages(more);
        // The batch goes after the one existing row: it starts at position 1 and counts 2 rows.
        assertEquals(1, inserted[0]);
        assertEquals(2, inserted[1]);
    }
}
