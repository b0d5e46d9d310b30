/*
 * Shows a price with an optional per-hour suffix, inflated from price_view into this FrameLayout.
 * setPrice writes the cost text and setPerHourVisibility shows or hides the suffix.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melratro.fender.R;
import com.melratro.fender.util.FormatUtil;

public class PriceView extends FrameLayout {
  public PriceView(Context context) {
    super(context);
    initViews();
  }

  public PriceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.price_view, this);
    costText = (TextView) findViewById(R.id.song_cost_textview);
    perHourText = (TextView) findViewById(R.id.per_hour);
  }

  private TextView costText;
  private TextView perHourText;

  public void setPrice(float price) {
    // Below 10000, the shared cost formatter is used. From 10000 up, the price is rounded up to
    // whole thousands with a k, so 12345 shows 13k and 10000 shows 10k.
    if (price < 10000) {
      costText.setText(FormatUtil.formatCost(price));
    }
    else {
      String priceText = (int)Math.ceil(price / 1000) + "k";
      costText.setText(priceText);
    }

  }
  public void setPerHourVisibility(boolean visible) {
    perHourText.setVisibility(visible ? VISIBLE : GONE);
  }
}
