/*
 * Shows one chat message in a MessageView, with its text and the sender's picture or initials.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.User;
import com.melratro.fender.widget.MessageView;

public class MessageViewHolder extends BindableViewHolder {
  @Bind(R.id.message_view) MessageView messageView;

  @Override public void bindItem(Object item) {
    // The item is cast to Message, so binding any other type throws ClassCastException; a null
    // passes through and bindMessage ignores it.
    bindMessage((Message) item);
  }

  public MessageViewHolder(View itemView) {
    super(itemView);
  }

  public void bindMessage(Message message) {
    if (message != null) {
      messageView.setText(message.getContent());

      User user = message.getSender();
      // Only senders with an iconImage entry get an icon. A non-null URL loads the picture, and a
      // null URL draws the sender's initials instead.
      if (user != null && user.has("iconImage")) {
        String url = user.getIconUrl();

        if (url != null) {
          messageView.setIconImageUrl(url);
        } else {
          messageView.setInitials(user.getInitials());
        }
      }
    }
  }
}
