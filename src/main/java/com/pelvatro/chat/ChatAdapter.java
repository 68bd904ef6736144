/*
 * Holds the chat rows for a RecyclerView and picks a row layout from each message's type. The
 * fragment appends live and local lines through addMessage, appends history in bulk through
 * addMessages, and swaps a pending own line for its server echo through updateSentMessage. Each
 * change fires the matching notify call, so only affected rows rebind. Holders are inner classes,
 * so they share the adapter's inflater and one StringBuilder reused by every bind.
 */
package com.pelvatro.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.util.CalendarProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static java.lang.System.currentTimeMillis;

public class ChatAdapter extends RecyclerView.Adapter {
	private final LayoutInflater inflater;
	/**
	 * Backing list in display order; an index here is the adapter position.
	 */
	private ArrayList<ChatMessage> messages = new ArrayList<>(128);
	/**
	 * Reused by MessageViewHolder.bind to build the "user:" label and cleared before each use.
	 */
	private StringBuilder textBuilder = new StringBuilder(256);

	public void onBindViewHolder(final BaseViewHolder holder, final int position) {
		holder.bind(messages.get(position));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Every holder comes from createMessageViewHolder, so the cast to BaseViewHolder holds.
		onBindViewHolder((BaseViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return createMessageViewHolder(parent, viewType);
	}

	public ChatAdapter(final Context context) {
		inflater = LayoutInflater.from(context);
	}

	public BaseViewHolder createMessageViewHolder(final ViewGroup parent, final int viewType) {
		final BaseViewHolder result;
		// viewType is the value getItemViewType returned, a ChatMessage type constant; any unknown
		// value falls through to the normal layout.
		switch (viewType) {
			case ChatMessage.TYPE_OWN:
				result = new SelfMessageViewHolder(inflater.inflate(R.layout.item_message_my, parent, false));
				break;

			case ChatMessage.TYPE_MODERATOR:
				// Moderator rows reuse the normal layout; their holder restyles the name instead.
				result = new AdminMessageViewHolder(inflater.inflate(R.layout.item_message, parent, false));
				break;

			case ChatMessage.TYPE_NORMAL:
			default:
				result = new MessageViewHolder(inflater.inflate(R.layout.item_message, parent, false));
		}
		return result;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public int getItemViewType(final int position) {
		return messages.get(position).getType();
	}

	/**
	 * Consecutive sent messages from the same user are merged into one row instead of adding a new
	 * one. A message still sending keeps its own row, so its echo finds it by its exact text.
	 */
	public void addMessage(final ChatMessage message) {
		ChatMessage last = null;
		if (!messages.isEmpty()) {
			last = messages.get(messages.size() - 1);
		}

		// Merging needs both rows confirmed and from one user; for example, sent lines "hi" then
		// "yo" become one row "hi\nyo", and only that last position is rebound.
		if (null != last && last.isSent() && message.isSent() && last.isSameUser(message)) {
			last.appendText(message);
			notifyItemChanged(messages.size() - 1);

		} else {
			messages.add(message);
			notifyItemInserted(messages.size() - 1);
		}
	}

	public void updateSentMessage(final ChatMessage message) {
		ChatMessage buffer;
		// Walks from newest to oldest and replaces every own row whose user and text both match,
		// not just the first; each replaced position is rebound.
		for (int index = messages.size() - 1; index > -1; index--) {
			buffer = messages.get(index);
			if (buffer.getType() == ChatMessage.TYPE_OWN
					&& buffer.getUser().equals(message.getUser())
					&& message.getText().equals(buffer.getText())) {
				messages.set(index, message);
				notifyItemChanged(index);
			}
		}
	}

	public void addMessages(final ArrayList<ChatMessage> newMessages) {
		final int count = messages.size();
		messages.addAll(newMessages);
		// New rows start at the old size, so only the appended range is announced.
		notifyItemRangeInserted(count, newMessages.size());
	}

	public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(final View itemView) {
			super(itemView);
		}

		/**
		 * Times below 100 ms, such as the -1 the fragment stores for history without a timestamp,
		 * show no time. Otherwise a message whose day of year equals today's shows a short clock
		 * time, and any other day a medium date.
		 */
		protected String formatTime(final long time) {
			final String result;
			if (time < 100) {
				result = "";

			} else {
				final Calendar calendar = CalendarProvider.getCalendar();
				calendar.setTimeInMillis(currentTimeMillis());
				final int today = calendar.get(Calendar.DAY_OF_YEAR);
				calendar.setTimeInMillis(time);
				final int messageDay = calendar.get(Calendar.DAY_OF_YEAR);

				final Date date = CalendarProvider.getDate();
				date.setTime(time);
				if (today == messageDay) {
					result = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(date);

				} else {
					result = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(date);
				}
			}
			return result;
		}

		public abstract void bind(ChatMessage message);
	}

	public class MessageViewHolder extends BaseViewHolder {
		private TextView usernameView;
		private TextView timeView;
		private TextView messageView;

		public MessageViewHolder(final View itemView) {
			super(itemView);
			usernameView = (TextView) itemView.findViewById(R.id.username);
			messageView = (TextView) itemView.findViewById(R.id.message);
			timeView = (TextView) itemView.findViewById(R.id.textViewTime);
		}

		@Override
		public void bind(final ChatMessage message) {
			timeView.setText(formatTime(message.getTime()));
			textBuilder.setLength(0);
			textBuilder.append(message.getUser()).append(":");
			usernameView.setText(textBuilder.toString());
			messageView.setText(message.getText());
		}
	}

	/**
	 * Styling is applied once at creation; RecyclerView reuses a holder only for rows of the same
	 * view type, so the red bold name stays on moderator rows.
	 */
	public class AdminMessageViewHolder extends MessageViewHolder {
		public AdminMessageViewHolder(final View itemView) {
			super(itemView);
			final TextView usernameView = (TextView) itemView.findViewById(R.id.username);
			usernameView.setTextColor(Color.RED);
			usernameView.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * Own rows show no user name, only the text and the time.
	 */
	public class SelfMessageViewHolder extends BaseViewHolder {
		private TextView messageView;
		private TextView timeView;

		public SelfMessageViewHolder(final View itemView) {
			super(itemView);
			messageView = (TextView) itemView.findViewById(R.id.message);
			timeView = (TextView) itemView.findViewById(R.id.textViewTime);
		}

		@Override
		public void bind(final ChatMessage message) {
			messageView.setText(message.getText());
			// Until the echo replaces it, an unsent row shows the sending label instead of a time.
			if (message.isSent()) {
				timeView.setText(formatTime(message.getTime()));

			} else {
				timeView.setText(R.string.sending);
			}
		}
	}
}
