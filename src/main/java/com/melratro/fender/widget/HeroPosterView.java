/*
 * Builds a poster tile with an image, a title, a subtitle and a price drawn over a shared overlay,
 * all inflated from one layout into this FrameLayout. Each constructor inflates and binds the
 * child views, and callers then fill them through the setters. Each setter does nothing when its
 * child is unbound. Whether the price shows depends on its value, and a caller can replace the
 * built-in title and price overlay with its own view.
 */
package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

public class HeroPosterView extends FrameLayout {


  public HeroPosterView(Context context) {
    super(context);
    initViews();
  }

  public HeroPosterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public HeroPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public HeroPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  private void initViews() {
    // View.inflate with a root attaches the layout and returns that root, so the binding target is
    // this view itself.
    ButterKnife.bind(inflate(getContext(), R.layout.view_hero_poster, this));
    // The per-hour label starts out hidden on the poster.
    priceView.setPerHourVisibility(false);
  }

  @Bind(R.id.poster_imageview)
  SimpleDraweeView posterImage;
  @Bind(R.id.title_textview)
  AutoResizeTextView titleText;
  @Bind(R.id.subtitle_textview)
  GTTextView subtitleText;
  @Bind(R.id.price)
  PriceView priceView;
  @Bind(R.id.titles_price_overlay)
  View titlesPriceOverlay;

  public void setTitle(String title) {
    if (titleText != null) {
      titleText.setText(title);
    }
  }


  public void setTitleMaxLines(int maxLines) {
    if (titleText != null) {
      titleText.setMaxLines(maxLines);
    }
  }

  public void setTitleTextSize(int unit, float size) {
    if (titleText != null) {
      titleText.setTextSize(unit, size);
    }
  }

  public void setSubtitle(String subtitle) {
    if (subtitleText != null) {
      subtitleText.setText(subtitle);
    }
  }

  public void setImage(String imageUrl) {
    if (posterImage != null && imageUrl != null) {
      posterImage.setImageURI(Uri.parse(imageUrl));
    }
  }

  public void setPrice(float price) {
    if (priceView != null) {
      // Only a positive price is shown. Zero or a negative value hides the price view, so
      // setPrice(0f) leaves it GONE.
      if (price > 0) {
        priceView.setPrice(price);
        showPrice();
      } else {
        hidePrice();
      }
    }
  }

  private void hidePrice() {
    if (priceView != null) {
      priceView.setVisibility(GONE);
    }
  }

  private void showPrice() {
    if (priceView != null) {
      priceView.setVisibility(VISIBLE);
    }
  }

  public void setPosterImagePlaceholder(int placeholder) {
    if (posterImage != null) {
      posterImage.getHierarchy().setPlaceholderImage(placeholder);
    }
  }


  /**
   * Hides the bound title and price overlay and adds the given view as the last child, so it is
   * drawn above the poster image.
   */
  public void setPosterOverlayView(View view) {
    if (titlesPriceOverlay != null) {
      titlesPriceOverlay.setVisibility(GONE);
    }
    addView(view);
  }
}
