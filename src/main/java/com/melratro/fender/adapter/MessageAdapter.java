/*
 * Feeds a message thread to a RecyclerView. Positions inside the message list show as sent or
 * received bubbles, chosen by Message.isFromMe. Positions past the end show as an empty
 * placeholder at position 0 or as a tap-to-reply row. getItemCount adds one trailing row when
 * loaded is set or the perspective is HOST, and one placeholder slot when the list is empty.
 * getItemViewType and onBindViewHolder follow that same layout. Taps on the reply row's three
 * buttons are routed to the listeners held by the adapter.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.viewholder.MessageViewHolder;
import com.melratro.fender.viewholder.TapToReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseListAdapter<BindableViewHolder<Message>> {
    private List<Message> messages = new ArrayList<>();
    /**
     * setLoaded must be given a non-null value, because getItemCount unboxes this field in its
     * condition.
     */
    private Boolean loaded = false;

    Context context;
    public boolean busy = true;
    MessageEventListener listener;

    /**
     * perspective and replyEnabled are both overwritten by the constructor. They are handed to
     * each TapToReplyViewHolder when it is created, so a later change reaches only holders created
     * afterwards. A HOST perspective also adds the trailing row.
     */
    public VisualPerspective perspective = VisualPerspective.ARTIST;
    public boolean replyEnabled = false;

    TapToReplyListener replyListener;
    public interface TapToReplyListener {
        void onReply();
    }

    PostingListener postingListener;
    public interface PostingListener {
        void onEmail();
    }

    public MessageAdapter(Context context, MessageEventListener listener, TapToReplyListener replyListener, PostingListener postingListener, VisualPerspective perspective, boolean replyEnabled) {
        this.context = context;
        this.listener = listener;
        this.replyListener = replyListener;
        this.postingListener = postingListener;
        this.perspective = perspective;
        this.replyEnabled = replyEnabled;
        showLoading();
    }

    /**
     * The code is what getItemViewType returns and what onCreateViewHolder receives as viewType.
     * fromCode maps it back, giving NONE for an unknown code.
     */
    public enum MessageType {
        SENT("sent", 0),
        RECEIVED("received", 1),
        POSTING_NOTE("postingNote", 2),
        BID_NOTE("bidNote", 3),
        TAP_TO_REPLY("tapToReply", 4),
        EMPTY_VIEW("empty", 5),
        NONE("none", 6);

        private final String label;
        private final int code;

        MessageType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public static MessageType fromCode(int code) {
            for (MessageType e : values()) {
                if (e.code == code) return e;
            }
            return NONE;
        }

        int getCode() {
            return code;
        }
    }

    @Override
    public BindableViewHolder<Message> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types without a case here, NONE among them, fall through to the exception below.
        MessageType type = MessageType.fromCode(viewType);
        switch (type) {
            case SENT:
                View unreadView = inflater.inflate(R.layout.list_item_sent_message, parent, false);
                return new MessageViewHolder(unreadView);
            case RECEIVED:
                View readView = inflater.inflate(R.layout.list_item_received_message, parent, false);
                return new MessageViewHolder(readView);
            case TAP_TO_REPLY:
                View tapToReplyView = inflater.inflate(R.layout.list_item_tap_to_reply, parent, false);
                // Each of the three callbacks checks its listener for null at tap time, so a
                // missing listener makes that button do nothing. The middle callback goes to
                // MessageEventListener.onCall.
                return new TapToReplyViewHolder(tapToReplyView, () -> {
                    if (replyListener != null) {
                        replyListener.onReply();
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onCall();
                    }
                }, () -> {
                    if (postingListener != null) {
                        postingListener.onEmail();
                    }
                }, perspective, replyEnabled);
            case EMPTY_VIEW:
                View emptyView = inflater.inflate(R.layout.list_item_no_messages, parent, false);
                // The placeholder's binding does nothing. It is bound with null, since its
                // position lies past the message list.
                return new BindableViewHolder(emptyView) {
                    @Override
                    public void bindItem(Object item) {
                        bindMessage((Message) item);
                    }

                    public void bindMessage(Message item) {

                    }
                };
                
        }
        throw new RuntimeException("Invalid Message type: "+viewType);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Message> viewHolder, int position) {
        // Positions past the list, meaning the placeholder and the reply row, are bound with null,
        // so those holders must accept a null item.
        if (position <= messages.size()-1) {
            Message bid = messages.get(position);
            viewHolder.bindItem(bid);
        } else {
            viewHolder.bindItem(null);
        }
    }

    @Override
    public int getItemCount() {
        // Worked example: 3 messages with loaded false and ARTIST perspective give 3 rows. With
        // loaded true they give 4, the last being the reply row. An empty list with loaded true
        // gives 2 rows: the placeholder at 0 and the reply row at 1.
        int offset = ((loaded || perspective == VisualPerspective.HOST) ? 1 : 0);
        if (messages == null || messages.isEmpty()) {
            return offset+1;
        } else {
            return offset+messages.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When messages is non-empty, a position past the end is never 0, so it always gets the
        // reply row.
        if (messages == null || position > messages.size()-1) {
            if (position == 0) {
                return MessageType.EMPTY_VIEW.getCode();
            } else {
                return MessageType.TAP_TO_REPLY.getCode();
            }
        } else {
            Message message = messages.get(position);
            if (message.isFromMe()) {
                return MessageType.SENT.getCode();
            } else {
                return MessageType.RECEIVED.getCode();
            }
        }
    }

    /**
     * Stores the caller's list reference itself, so a later addMessage appends to that same list.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        showData();
    }

    /**
     * Drops the current messages before a reload.
     */
    public void clear() {
        // Replaces the list with a fresh one, so a list given earlier to setMessages is left
        // untouched.
        this.messages = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public void retry() {
        // busy stays true when no listener is set. With a listener, it is reset right after
        // onRetry returns.
        busy = true;
        if (listener != null) {
            listener.onRetry();
            busy = false;
        }
    }

    /**
     * Does not notify the view, so the new value changes the row count only at the next refresh.
     */
    public void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }

    public interface MessageEventListener {
        void onRetry();
        void onCall();
    }

}
