/*
 * Vertical, centred LinearLayout that inflates the hint layout into itself, binds its title,
 * subtitle and action button, and exposes setters for their content. Each setter checks its field
 * for null first, so a call made while a field is unbound is ignored.
 */
package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melratro.fender.R;

/**
 * A view to render a hint widget.
 */
public class GTHintView extends LinearLayout {
    /**
     * Assigned by the ButterKnife binding in initViews; package-private so the binder can write
     * them.
     */
    @Bind(R.id.title_message)
    AutoResizeTextView titleMessageText;
    @Bind(R.id.subtitle_message)
    AutoResizeTextView subtitleMessageText;
    @Bind(R.id.action_button)
    GTButton actionButton;

    public GTHintView(Context context) {
        super(context);

        initViews(null);
    }

    public GTHintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    public GTHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GTHintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflating with this as the root attaches the layout and returns this view, so bind
        // receives the GTHintView itself and fills its fields.
        View view = inflate(this.getContext(), R.layout.view_hint, this);
        ButterKnife.bind(view);
    }

    public void setTitleMessage(String message) {
        if (titleMessageText != null) {
            titleMessageText.setText(message);
        }
    }

    public void setSubtitleMessage(String message) {
        if (subtitleMessageText != null) {
            // Null hides the subtitle with INVISIBLE, which keeps its space so the title does not
            // shift, and clears the old text.
            if (message == null) {
                subtitleMessageText.setVisibility(View.INVISIBLE);
                subtitleMessageText.setText(null);
            } else {
                subtitleMessageText.setVisibility(View.VISIBLE);
                subtitleMessageText.setText(message);
            }
        }
    }

    public void setActionButtonListener(View.OnClickListener listener) {
        if (actionButton != null) {
            // A null listener hides the button while keeping its space and removes any previous
            // listener; a non-null listener shows it.
            if (listener != null) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(listener);
            } else {
                actionButton.setVisibility(View.INVISIBLE);
                actionButton.setOnClickListener(null);
            }
        }
    }

    public void setActionButtonTitle(String title) {
        if (actionButton != null) {
            // Goes through GTButton.setText, so the title appears upper-cased and null gives an
            // empty label.
            actionButton.setText(title);
        }
    }
}
