/*
 * Shows the live chat over a socket.io connection and sends the user's lines. onCreate builds the
 * adapter and an unconnected websocket-only socket. onResume registers the socket listeners, asks
 * the child ProviderFragment for history while the list is empty, and connects; onPause undoes all
 * of that, so listeners and the connection exist only while resumed. Incoming events are parsed
 * off the UI thread, posted to it, and routed by sender and moderator flag. sendMessage runs slash
 * commands locally, rate-limits chat lines, and shows each sent line as a pending row that the
 * server's echo later replaces.
 */
package com.pelvatro.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartario.util.ViewUtils;
import com.gartario.util.logging.Log2;
import com.pelvatro.R;
import com.pelvatro.activity.LoginRegisterActivity;
import com.pelvatro.api.endpoints.TagsEndpoint;
import com.pelvatro.loaders.ChatLoader;
import com.pelvatro.loaders.ErrorResult;
import com.pelvatro.loaders.LoaderCallback;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.util.CalendarProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;

import static java.lang.System.currentTimeMillis;

public class ChatFragment extends Fragment implements LoaderCallback<ArrayList<TagsEndpoint.Tag>> {
	public static final String KEY_USERNAME = "username";
	public static final String KEY_USER_ID = "userId";

	/**
	 * Also used as the socket event name for incoming chat messages.
	 */
	public static final String KEY_LATEST_MESSAGES = "chat:messages:latest";

	/**
	 * The chat server; runs and tests point it elsewhere with setChatUrl.
	 */
	private static String chatUrl = "http://chat.sample-host.example";

	private ProviderFragment providerFragment;

	private ChatAdapter adapter;
	private RecyclerView messageList;
	private EditText messageInput;

	/**
	 * Created in onCreate and reused across every resume and pause cycle.
	 */
	private Socket socket;

	@Nullable
	private String username;
	/**
	 * Null stands for no user id; a stored 0 is read back as null.
	 */
	@Nullable
	private Integer userId;

	/**
	 * Count of consecutive send attempts made within 5 seconds of lastSendTime; see sendMessage.
	 */
	private int spamCount;
	/**
	 * Time of the last emitted line, or a moment 25 seconds ahead while the user is muted.
	 */
	private long lastSendTime;

	private ChatCommandHandler commands = new ChatCommandHandler();

	private Handler handler = new Handler();
	/**
	 * Posted by connectErrorListener to retry the connection after a delay; onPause removes it.
	 */
	private Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			socket.connect();
		}
	};
	/**
	 * Registered for both connect_error and connect_timeout.
	 */
	private Emitter.Listener connectErrorListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			// The fragment may already be detached when an error arrives.
			final Activity activity = getActivity();
			if (null == activity) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The fragment may already be paused or detached when the posted error runs;
					// onPause has then disconnected, and no retry may follow.
					if (!isResumed()) {
						return;
					}
					// Removing first keeps at most one retry pending when errors repeat.
					handler.removeCallbacks(reconnectRunnable);
					handler.postDelayed(reconnectRunnable, 1200);
					Toast.makeText(getActivity(), R.string.error_connect, Toast.LENGTH_LONG)
					     .show();
				}
			});
		}
	};

	/**
	 * Expects a JSON string with keys n, m, mod and t; t is in seconds and becomes milliseconds
	 * below. A missing key or bad JSON throws, and the event is logged and dropped.
	 */
	private Emitter.Listener chatMessageListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			try {
				final JsonElement json = new JsonParser().parse((String) args[0]);
				final String user = json.getAsJsonObject().get("n").getAsString();
				final String message = json.getAsJsonObject().get("m").getAsString();
				final int moderator = json.getAsJsonObject().get("mod").getAsInt();
				final long time = json.getAsJsonObject().get("t").getAsLong();

				if (null == getActivity()) {
					return;
				}

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addMessage(user, message, moderator, time * 1000l);
					}
				});

			} catch (Exception e) {
				Log2.logException(e);
			}
		}
	};

	public static void setChatUrl(final String chatUrl) {
		ChatFragment.chatUrl = chatUrl;
	}

	/**
	 * Arguments survive recreation, so onCreate reads the user from them.
	 */
	public static ChatFragment newInstance(final String username, final int userId) {
		final ChatFragment fragment = new ChatFragment();
		final Bundle arguments = new Bundle(2);
		arguments.putString(KEY_USERNAME, username);
		arguments.putInt(KEY_USER_ID, userId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		adapter = new ChatAdapter(getActivity());

		if (getArguments() != null) {
			username = getArguments().getString(KEY_USERNAME);
			userId = getArguments().getInt(KEY_USER_ID);
			// getInt returns 0 for a missing key, so 0 is treated as no user id.
			userId = userId == 0 ? null : userId;
		} else {
			Log2.error("This isn't working!");
		}

		// Saved state is used only when the arguments left either value unset.
		if (savedInstanceState != null) {
			if (username == null || userId == null) {
				username = savedInstanceState.getString(KEY_USERNAME);
				userId = savedInstanceState.getInt(KEY_USER_ID);
				userId = userId == 0 ? null : userId;
			}
		}

		try {
			// Only the websocket transport is allowed; connecting waits for onResume.
			IO.Options opts = new IO.Options();
			opts.transports = new String[] { "websocket" };
			socket = IO.socket(chatUrl, opts);
		} catch (URISyntaxException e) {
			// A malformed chatUrl fails here, before any view exists.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putString(KEY_USERNAME, username);
		// Null is stored as 0, which onCreate maps back to null.
		outState.putInt(KEY_USER_ID, userId == null ? 0 : userId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         @Nullable final ViewGroup container,
	                         @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		messageList = (RecyclerView) view.findViewById(R.id.messages);
		final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		messageList.setLayoutManager(manager);
		messageList.setAdapter(adapter);
		messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				// Starting to drag the list hides the keyboard.
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
					CalendarProvider.hideKeyboard(getActivity());
				}
			}
		});

		messageInput = (EditText) view.findViewById(R.id.message_input);
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				final boolean result;
				// Either action id sends; IME_NULL is what an Enter key reports.
				if (actionId == R.id.send || actionId == EditorInfo.IME_NULL) {
					sendMessage();
					result = true;
				} else {
					result = false;
				}
				return result;
			}
		});

		final ImageButton button = (ImageButton) view.findViewById(R.id.send_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendMessage();
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child is looked up by tag first, so recreation reuses the existing loader host
		// instead of adding a second one.
		providerFragment = (ProviderFragment) getChildFragmentManager().findFragmentByTag(ProviderFragment.TAG);
		if (providerFragment == null) {
			providerFragment = ProviderFragment.newInstance(ChatLoader.class);
			getChildFragmentManager().beginTransaction().add(providerFragment, ProviderFragment.TAG).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Falls back to stored preferences when neither arguments nor saved state supplied a user.
		if (userId == null || username == null) {
			username = UserPreferences.getUsername();
			userId = UserPreferences.getUserId();
		}

		// Listeners are added here and removed in onPause, so repeated resumes never register them
		// twice.
		socket.on("connect_error", connectErrorListener);
		socket.on("connect_timeout", connectErrorListener);
		socket.on(KEY_LATEST_MESSAGES, chatMessageListener);
		// History is asked for once, while the list is empty, just before connecting; it is
		// added to the list when it arrives.
		providerFragment.setCallback(this);
		if (adapter.getItemCount() == 0) {
			providerFragment.loadProvider();
		}
		socket.connect();
		commands.reset();
	}

	@Override
	public void onPause() {
		socket.off("connect_error", connectErrorListener);
		socket.off("connect_timeout", connectErrorListener);
		socket.off(KEY_LATEST_MESSAGES, chatMessageListener);
		socket.disconnect();

		// Frees the sound pool; the next sound after resuming builds a new one.
		commands.release();
		// Cancelling the pending retry keeps a late runnable from reconnecting a paused fragment.
		handler.removeCallbacks(reconnectRunnable);
		super.onPause();
	}

	/**
	 * type is the server's mod flag: 0 is normal, 1 is moderator, and any other value adds no row.
	 * atBottom is read before the change, so the list follows new rows only if the user was
	 * already at the end.
	 */
	private void addMessage(final String user, final String text, final int type, final long time) {
		final boolean atBottom = isAtBottom();

		// Own lines from the server are echoes: they replace the matching pending row through
		// updateSentMessage rather than adding a new one.
		if (user.equals(username)) {
			adapter.updateSentMessage(new ChatMessage(ChatMessage.TYPE_OWN, text, user, time, true));

		} else if (type == 0) {
			adapter.addMessage(new ChatMessage(ChatMessage.TYPE_NORMAL, text, user, time, true));

		} else if (type == 1) {
			adapter.addMessage(new ChatMessage(ChatMessage.TYPE_MODERATOR, text, user, time, true));
		}

		if (atBottom) {
			scrollToBottom();
		}
	}

	private void addLocalMessage(final String text) {
		final boolean atBottom = isAtBottom();

		// Marked unsent, so ChatAdapter neither merges it into the previous row nor shows a time
		// until the echo arrives.
		adapter.addMessage(new ChatMessage(ChatMessage.TYPE_OWN, text, username, currentTimeMillis(), false));

		if (atBottom) {
			scrollToBottom();
		}
	}

	private void sendMessage() {
		final String text = messageInput.getText().toString().trim();

		try {
			// Every input, command or not, is checked for sound art first; a sound failure is only
			// logged.
			commands.playSoundForText(text);
		} catch (CommandException e) {
			Log2.logException(e);
		}

		if (commands.isCommand(text)) {
			try {
				final String response = commands.executeCommand(text);
				if (!TextUtils.isEmpty(response)) {
					// Console replies use type 1, so they show in moderator style.
					addMessage("console", response, 1, currentTimeMillis());
				}
				// The input is cleared only when the command succeeds, so a failed one stays for
				// editing.
				messageInput.setText("");

			} catch (CommandException e) {
				addMessage("console", e.getMessage(), 1, currentTimeMillis());

			} catch (Exception e) {
				addMessage("console", "Command fail", 1, currentTimeMillis());
			}

		} else if (TextUtils.isEmpty(text)) {
			messageInput.requestFocus();

		} else if (TextUtils.isEmpty(username)) {
			startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
			Toast.makeText(getActivity(), "You need to login first", Toast.LENGTH_LONG).show();

		} else {
			// Messages sent less than 5 seconds apart count as spam; too many of them mute the user
			if (currentTimeMillis() - lastSendTime < 5000) {
				spamCount++;

			} else {
				spamCount = 0;
			}

			if (spamCount > 3) {
				// While muted, now minus lastSendTime is negative, so every try raises spamCount;
				// this guard keeps those tries from pushing the end of the mute further out.
				if (lastSendTime <= currentTimeMillis()) {
					final long coolDown = 25000;
					lastSendTime = currentTimeMillis() + coolDown;
				}

				// For that fifth try, lastSendTime becomes 29000 and now is 4000, so the toast reads
				// (29000 + 5000 - 4000) / 1000 = 30 sec, when the count resets.
				final String message = "Please don't spam!\n" + "Mute for " + ((lastSendTime + 5000 - currentTimeMillis()) / 1000) + " sec";
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

			} else if (!socket.connected()) {
				socket.connect();
				Log2.warning("Not connected");

			} else {
				// The pending row is added before emitting, so the echo has a row to replace.
				messageInput.setText("");
				addLocalMessage(text);
				socket.emit("io:message", text, userId, 0, username, 1);
				// Only emitted lines move the spam window.
				lastSendTime = currentTimeMillis();
			}
		}
	}

	private boolean isAtBottom() {
		// False until the view exists.
		return messageList == null ? false : ViewUtils.isScrolledToBottom(messageList);
	}

	private void scrollToBottom() {
		if (messageList != null) {
			messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
		}
	}

	@Override
	public void onDownloaded(final ArrayList<TagsEndpoint.Tag> tags) {
		onHistoryLoaded(tags);
	}

	@Override
	public void onError(final ErrorResult errorResult) {
		Log2.logException(errorResult.getException());
	}

	@Override
	public void onStartLoading() {
	}

	@Override
	public void onStopLoading() {
	}

	/**
	 * Called with the loader's result; returns early if onCreate has not yet built the adapter.
	 */
	public void onHistoryLoaded(final ArrayList<TagsEndpoint.Tag> tags) {
		if (adapter == null) {
			return;
		}

		final ArrayList<ChatMessage> messages = new ArrayList<>(tags.size());

		for (TagsEndpoint.Tag tag : tags) {
			// Timestamps are rewritten in place: seconds become milliseconds, and a missing one
			// becomes -1, which ChatAdapter shows as no time.
			if (tag.timestamp == null) {
				tag.timestamp = -1l;
			} else {
				tag.timestamp *= 1000l;
			}

			// Own history lines are added as sent rows directly, since no pending row exists for
			// them; modified equal to 1 marks a moderator.
			if (username != null && tag.name != null && username.equals(tag.name)) {
				messages.add(new ChatMessage(ChatMessage.TYPE_OWN, tag.code, tag.name, tag.timestamp, true));

			} else if (tag.modified != null && tag.modified == 1) {
				messages.add(new ChatMessage(ChatMessage.TYPE_MODERATOR, tag.code, tag.name, tag.timestamp, true));

			} else {
				messages.add(new ChatMessage(ChatMessage.TYPE_NORMAL, tag.code, tag.name, tag.timestamp, true));
			}
		}

		adapter.addMessages(messages);

		if (messageList != null) {
			// Jumps without animation to the last row once history is appended.
			messageList.scrollToPosition(adapter.getItemCount() - 1);
		}
	}
}
