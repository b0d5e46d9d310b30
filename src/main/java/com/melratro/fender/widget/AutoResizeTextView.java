package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.melratro.resources.ResourceIds;

/**
 * Text view that picks the largest whole-pixel size between minTextSize and the requested size at
 * which the text fits the inner box and maxLines.
 */
public class AutoResizeTextView extends GTTextView {

	private interface TextSizeTester {
		/**
		 * 
		 * @param suggestedSize
		 *            Size of text to be tested
		 * @param availableSpace
		 *            available space in which text must fit
		 * @return an integer < 0 if after applying {@code suggestedSize} to
		 *         text, it takes less space than {@code availableSpace}, > 0
		 *         otherwise
		 */
		public int compareToBounds(final int suggestedSize, final RectF availableSpace);
	}

	private TextPaint textPaint;

	private final RectF sizeBounds = new RectF();

	private float targetTextSize;
	private int availableWidth;

	/**
	 * Keyed by text length only, so strings of equal length share one result. A stored 0 cannot be
	 * told apart from a missing key.
	 */
	private final SparseIntArray sizeCache = new SparseIntArray();

	private float lineSpacingMultiplier = 1f;
	private float lineSpacingAdd = 0f;

	private final TextSizeTester sizeTester;

	private float minTextSize;

	/**
	 * -1 means no line limit in the tester below.
	 */
	private int maxLines;

	private boolean sizeCacheEnabled = true;

	private boolean initialized = false;

	public AutoResizeTextView(final Context context) {
		this(context, null);
	}

	public AutoResizeTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// The default floor is 5sp in pixels. For example, a scaled density of 2 gives 10px. The
		// minimumTextSize attribute overrides it.
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());

		if (attrs != null) {
			final TypedArray a = this.getContext().obtainStyledAttributes(attrs, ResourceIds.styleable.AutoResizeTextView, 0,
					0);
			minTextSize = a.getDimension(ResourceIds.styleable.AutoResizeTextView_minimumTextSize, minTextSize);
			a.recycle();
		}
		targetTextSize = getTextSize();
		if (maxLines == 0) {
			// No line setter ran during super construction, so apply the default of 2.
			maxLines = 2;
		}

		sizeTester = new TextSizeTester() {
			final RectF textBounds = new RectF();

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@SuppressWarnings("deprecation")
			@Override
			public int compareToBounds(final int suggestedSize, final RectF availableSpace) {
				// Update the text paint object
				textPaint.setTextSize(suggestedSize);
				final String text = getText().toString();
				// One line is measured as its width by the font spacing, with no wrapping.
				final boolean singleLine = getMaxLines() == 1;
				if (singleLine) {
					textBounds.bottom = textPaint.getFontSpacing();
					textBounds.right = textPaint.measureText(text);
				} else {

					// Wraps at availableWidth. More lines than maxLines counts as too big,
					// whatever the height.
					final StaticLayout layout = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
							lineSpacingMultiplier, lineSpacingAdd, true);

					if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
						return 1;
					}

					textBounds.bottom = layout.getHeight();
					// The bounds take the width of the widest wrapped line.
					int maxWidth = -1;
					for (int i = 0; i < layout.getLineCount(); i++) {
						if (maxWidth < layout.getLineWidth(i)) {
							maxWidth = (int) layout.getLineWidth(i);
						}
					}
					textBounds.right = maxWidth;
				}

				textBounds.offsetTo(0, 0);

				// Both rectangles are anchored at the origin, so this compares width and height
				// only.
				if (availableSpace.contains(textBounds)) {
					// may be too small, don't worry, we will find the best match
					return -1;
				}
				// else, too big
				return 1;
			}

		};

		// Set last because the superclass constructor can call the overridden setters before
		// sizeTester exists. resizeText returns early until this is true.
		initialized = true;
	}

	@Override
	public void setTypeface(final Typeface tf) {
		if (textPaint == null) {
			textPaint = new TextPaint(getPaint());
		}
		textPaint.setTypeface(tf);
		super.setTypeface(tf);
	}

	/**
	 * @see android.widget.TextView#setTextSize(float)
	 */
	@Override
	public void setTextSize(final float size) {
		// Kept as the upper bound for the search. The size actually applied goes to super in
		// resizeText.
		targetTextSize = size;
		sizeCache.clear();
		resizeText();
	}

	/**
	 * @see android.widget.TextView#getMaxLines()
	 */
	@Override
	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * @see android.widget.TextView#setMaxLines(int)
	 */
	@Override
	public void setMaxLines(final int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		requestResize();
	}

	/**
	 * @see android.widget.TextView#setSingleLine()
	 */
	@Override
	public void setSingleLine() {
		super.setSingleLine();
		maxLines = 1;
		requestResize();
	}

	/**
	 * @see android.widget.TextView#setSingleLine(boolean)
	 */
	@Override
	public void setSingleLine(final boolean singleLine) {
		super.setSingleLine(singleLine);
		if (singleLine) {
			maxLines = 1;
		} else {
			maxLines = -1;
		}
		requestResize();
	}

	/**
	 * @see android.widget.TextView#setLines(int)
	 */
	@Override
	public void setLines(final int lines) {
		super.setLines(lines);
		maxLines = lines;
		requestResize();
	}

	/**
	 * @see android.widget.TextView#setTextSize(int, float)
	 */
	@Override
	public void setTextSize(final int unit, final float size) {
		final Context c = getContext();
		Resources r;

		if (c == null) {
			r = Resources.getSystem();
		} else {
			r = c.getResources();
		}
		// Converts any unit to pixels. Falls back to system metrics when there is no context.
		targetTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		sizeCache.clear();
		resizeText();
	}

	/**
	 * @see android.widget.TextView#setLineSpacing(float, float)
	 */
	@Override
	public void setLineSpacing(final float add, final float mult) {
		super.setLineSpacing(add, mult);
		// Only records the spacing and does not re-run the fit.
		lineSpacingMultiplier = mult;
		lineSpacingAdd = add;
	}

	/**
	 * Set the lower text size limit and invalidate the view
	 */
	public void setMinTextSize(final float minTextSize) {
		this.minTextSize = minTextSize;
		requestResize();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Text resize and invalidate
	// functions
	private void requestResize() {
		resizeText();
	}

	/**
	 * Resize the text size with default width and height
	 */
	private void resizeText() {
		if (!initialized) {
			return;
		}

		final int minTextSizeInt = (int) minTextSize;
		// Uses compound padding, so space taken by drawables and padding is excluded.
		final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
		availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Width is 0 before the first measure, so the fit is skipped. onSizeChanged runs it again
		// later.
		if (availableWidth <= 0) {
			return;
		}
		sizeBounds.right = availableWidth;
		sizeBounds.bottom = heightLimit;
		// The search works in pixels, hence COMPLEX_UNIT_PX. Calling super keeps targetTextSize
		// unchanged.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				lookupSize(minTextSizeInt, (int) targetTextSize, sizeTester, sizeBounds));
	}

	/**
	 * Set the flag to use the text size cache or not
	 */
	public void setEnableSizeCache(final boolean isEnable) {
		sizeCacheEnabled = isEnable;
		sizeCache.clear();
		resizeText();
	}

	/**
	 * Get the text size from the cache. Create one if the cache is missing
	 */
	private int lookupSize(final int start, final int end, final TextSizeTester sizeTester, final RectF availableSpace) {
		if (!sizeCacheEnabled) {
			return searchSize(start, end, sizeTester, availableSpace);
		}

		// Check cache
		final int textLength = getText().toString().length();
		// SparseIntArray returns 0 for a missing key, so 0 means "not cached".
		int lastBest = sizeCache.get(textLength);

		if (lastBest != 0) {
			return lastBest;
		}

		// If not in cache, search the text size and store the result to the cache
		lastBest = searchSize(start, end, sizeTester, availableSpace);
		sizeCache.put(textLength, lastBest);

		return lastBest;
	}

	/**
	 * Text size search with binary search
	 */
	private int searchSize(int start, int end, final TextSizeTester sizeTester, final RectF availableSpace) {
		// Searches start to end - 1 inclusive. For example, start 10 and end 40 test sizes 10
		// through 39. The tester never returns 0, so the loop ends when the range is empty.
		int lastBest = start, lastCompare = 0, middle = 0;
		end = end - 1;
		while (start <= end) {
			// + binds tighter than >>>, so this is (start + end) >>> 1. The unsigned shift keeps
			// the midpoint non-negative even if the sum overflows.
			middle = start + end >>> 1;
			lastCompare = sizeTester.compareToBounds(middle, availableSpace);
			if (lastCompare < 0) {
				lastBest = start;
				start = middle + 1;
			} else if (lastCompare > 0) {
				lastBest = end = middle - 1;
			} else {
				return middle;
			}
		}
		return lastBest;
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		requestResize();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// View and utils section

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldwidth, final int oldheight) {
		// Cached sizes depend on the box, so the cache is cleared on every size change, even an
		// unchanged one.
		sizeCache.clear();
		super.onSizeChanged(width, height, oldwidth, oldheight);
		if (width != oldwidth || height != oldheight) {
			requestResize();
		}
	}
}
