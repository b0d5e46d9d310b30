/*
 * Adjusts app bar flings from a nested scrolling child. It records the direction of the last
 * pre-scroll and flips a fling's velocity to match it, so onNestedPreScroll must run before
 * onNestedFling.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Class for handling auto scrolling of the appbar
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * True when the last pre-scroll had a positive dy; starts false.
     */
    private boolean scrollingDown;

    public FlingBehavior() { }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Flip the velocity when it points against the last scroll direction
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            // Example: the last dy was 5, so scrollingDown is true, and a fling of -800 becomes
            // 800.
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // An upward fling counts as consumed once the first visible item's adapter position is
            // past 3: position 10 gives true, position 2 gives false.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(parent, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingDown = dy > 0;
    }
}
