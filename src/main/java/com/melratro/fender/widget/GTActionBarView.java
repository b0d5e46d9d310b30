/*
 * Frame layout with an icon and a text view. A non-null URL is parsed into a Uri for the icon, and
 * null clears the image.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

public class GTActionBarView extends FrameLayout {

    @Bind(R.id.icon)
    SimpleDraweeView icon;

    @Bind(R.id.textView)
    GTTextView textView;

    public void setImageURI(String iconImageUrl) {
        if (iconImageUrl != null) {
            icon.setImageURI(Uri.parse(iconImageUrl));
        } else {
            icon.setImageURI((String) null);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Nothing here inflates a layout or binds the fields, so icon and textView stay null until a
     * binder fills them.
     */
    protected GTActionBarView(Context context) {
        super(context);
    }
}
