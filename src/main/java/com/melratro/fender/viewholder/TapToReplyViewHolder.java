/*
 * Offers message, call and email buttons for replying to a message. The message button is always
 * wired. Call and email are shown and wired only when showIcons is true and the perspective is not
 * ARTIST. Otherwise they are made invisible. All behaviour is fixed in the constructor, and
 * binding a model changes nothing on screen.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.BaseViewHolder;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;

public class TapToReplyViewHolder extends BaseViewHolder {

    /**
     * Any listener may be null; the matching button then ignores clicks.
     */
    CallClickListener callListener;
    MessageClickListener messageListener;
    EmailClickListener emailListener;

    @Bind(R.id.call_button) View callButton;
    @Bind(R.id.message_button) View messageButton;
    @Bind(R.id.email_button) View emailButton;

    VisualPerspective perspective;

    public TapToReplyViewHolder(View itemView, CallClickListener callListener, MessageClickListener messageListener, EmailClickListener emailListener, VisualPerspective perspective, boolean showIcons) {
        super(itemView);

        this.messageListener = messageListener;
        this.callListener = callListener;
        this.emailListener = emailListener;
        this.perspective = perspective;

        // The constructor dereferences the button fields right after super(itemView), so they must
        // already be bound to the layout by then.
        messageButton.setOnClickListener(v -> {
            if (messageListener != null) {
                Log.d("blip");
                messageListener.onClick();
            }
        });

        // Call and email use the same condition, so they are always shown or hidden together.
        if (showIcons && perspective != VisualPerspective.ARTIST) {
            callButton.setVisibility(View.VISIBLE);

            callButton.setOnClickListener(v -> {
                if (callListener != null) {
                    callListener.onClick();
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout. No click listener
            // is attached in this branch.
            callButton.setVisibility(View.INVISIBLE);
        }

        if (showIcons && perspective != VisualPerspective.ARTIST) {
            emailButton.setVisibility(View.VISIBLE);

            emailButton.setOnClickListener(v -> {
                if (emailListener != null) {
                    emailListener.onClick();
                }
            });
        } else {
            emailButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void bind(Object model) {
        // The model must be a Message, or the cast throws. bindMessage then leaves the row
        // unchanged.
        bindMessage((Message)model);
    }

    public void bindMessage(Message viewModel) {
    }

    /**
     * Each button gets its own no-argument interface, so callers can supply the three callbacks
     * independently. No message data is passed back.
     */
    public interface MessageClickListener {
        public void onClick();
    }

    public interface CallClickListener {
        public void onClick();
    }

    public interface EmailClickListener {
        public void onClick();
    }
}
