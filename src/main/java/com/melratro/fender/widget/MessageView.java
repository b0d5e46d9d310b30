/*
 * Shows a chat message with its text, a relative timestamp and either an avatar image or initials.
 * The avatar side is fixed once, during construction. init takes it from an explicit constructor
 * argument or a styled attribute, then inflates the received-message layout for LEFT or the
 * sent-message layout for RIGHT and binds the children. Later setters change only text, images and
 * whether the avatar image or the initials are visible.
 */
package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.Styleables;

import java.util.Date;

public class MessageView extends LinearLayout {

  @Bind(R.id.date_time_textview)
  GTTextView dateTimeText;
  @Bind(R.id.message_textview)
  GTTextView messageText;
  @Bind(R.id.avatar_imageview)
  SimpleDraweeView avatarImage;
  @Bind(R.id.initials_textview)
  GTTextView initialsText;

  /**
   * Decided in init. Changing it later through setAvatarPosition does not re-inflate the layout.
   */
  private AvatarPosition avatarPosition;

  public enum AvatarPosition { LEFT, RIGHT }

  public MessageView(Context context) {
    super(context);
    init(null);
  }

  public MessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  /**
   * The position is stored before init, so init keeps it and ignores the styled attribute.
   */
  public MessageView(Context context, AvatarPosition avatarPosition) {
    super(context);
    setAvatarPosition(avatarPosition);
    init(null);
  }

  public AvatarPosition getAvatarPosition() {
    return avatarPosition;
  }

  public void setAvatarPosition(AvatarPosition avatarPosition) {
    this.avatarPosition = avatarPosition;
  }

  private void init(AttributeSet attrs) {
    setOrientation(VERTICAL);
    Context ctx = getContext();
    TypedArray args = ctx.obtainStyledAttributes(attrs, Styleables.ViewStyleable.MessageView, 0, 0);
    // Attribute index 0 holds the avatar position as an ordinal, with 0 as the default.
    int ydx = args.getInt(0, 0);
    args.recycle();
    // Ordinal 0 maps to LEFT, 1 to RIGHT, and a larger value falls back to LEFT, so ydx 5 gives
    // LEFT.
    if (avatarPosition == null) {
      avatarPosition = ydx < AvatarPosition.values().length ? AvatarPosition.values()[ydx] : AvatarPosition.LEFT;
    }

    // inflate returns this view, so this view is what gets bound.
    ButterKnife.bind(avatarPosition == AvatarPosition.LEFT
                     ? inflate(getContext(), R.layout.view_received_chat_message, this)
                     : inflate(getContext(), R.layout.view_sent_chat_message, this));
  }

  /**
   * A null date clears and hides the timestamp so no stale value stays on screen.
   */
  public void setDateTime(Date date) {
    if (date != null) {
      dateTimeText.setText(DateUtils.getRelativeDateTimeString(getContext(), date.getTime(),
                                                               DateUtils.DAY_IN_MILLIS, DateUtils.DAY_IN_MILLIS,
                                                               DateUtils.FORMAT_SHOW_TIME));
      dateTimeText.setVisibility(VISIBLE);
    }
    else {
      dateTimeText.setText("");
      dateTimeText.setVisibility(GONE);
    }
  }

  /**
   * The avatar image and the initials exclude each other: showing the image clears and hides the
   * initials, and setInitials does the reverse.
   */
  public void setIconImageUrl(String imageUrl) {
    avatarImage.setVisibility(VISIBLE);
    avatarImage.setImageURI(Uri.parse(imageUrl));
    initialsText.setText("");
    initialsText.setVisibility(GONE);
  }

  public void setInitials(String initials) {
    avatarImage.setVisibility(GONE);
    initialsText.setVisibility(VISIBLE);
    initialsText.setText(initials);
  }

  public void setText(String messageText) {
    this.messageText.setText(messageText);
  }
}
