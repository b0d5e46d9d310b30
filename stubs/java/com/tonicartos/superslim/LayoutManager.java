/*
 * Stand-in for com.tonicartos.superslim.LayoutManager (SuperSLiM). SuperSLiM is not served here (no
 * artifact in the registries), so this is a small working replacement: a vertical list layout manager
 * whose item views carry SuperSLiM's LayoutParams (section layout id and first position of the section).
 * Sections are laid out one after another as a plain vertical list; headers do not stick.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private int slmId = LinearSLM.ID;
        private int firstPosition = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams other) {
            super(other);
            copySectionFields(other);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            copySectionFields(other);
        }

        /**
         * Section params built from any params; margins are kept when the source has them.
         */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                Log.w("SuperSLiM", "Null value passed in call to LayoutManager.LayoutParams.from().");
                return new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            }
            if (other instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) other);
            }
            return new LayoutParams(other);
        }

        /** Id of the section layout manager for this item's section, e.g. LinearSLM.ID. */
        public void setSlm(int id) {
            slmId = id;
        }

        /** Adapter position of the first item (the header) of this item's section. */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        private void copySectionFields(ViewGroup.LayoutParams other) {
            if (other instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) other;
                slmId = lp.slmId;
                firstPosition = lp.firstPosition;
            }
        }
    }
}
