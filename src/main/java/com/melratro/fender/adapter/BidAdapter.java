/*
 * Lists bids in a RecyclerView and, for each row, shows or hides a chat indicator based on the
 * bid's chat flag and unread count. The owner supplies bids through setBids, which redraws through
 * the base showData. Row taps go to BidListener.onBidClick and retry requests go to
 * BidListener.retry. ApplicantState holds the empty-state texts. Chat visibility is set on every
 * bind, before bindItem, so a recycled holder does not keep the look left by the previous bid.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Bid;
import com.melratro.fender.viewholder.BidViewHolder;

import java.util.List;

public class BidAdapter extends BaseListAdapter<BindableViewHolder<Bid>> {

    Context context;
    List<Bid> bids;
    BidListener listener;

    public BidAdapter(Context context, BidListener listener) {
        this.context = context;
        this.listener = listener;
        showLoading();
    }

    @Override
    public void retry() {
        if (listener != null) {
            listener.retry();
        }
    }

    @Override
    public BindableViewHolder<Bid> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tap lambda reads listener at tap time and calls it without a check, so a row tap
        // needs the listener passed to the constructor to be non-null.
        return new BidViewHolder(parent, LayoutInflater.from(context), bid -> listener.onBidClick(bid));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Bid> holder, int position) {

        // Bind Chat Callbacks
        if (position < bids.size()) {
            // There are three outcomes. Chat enabled with unread messages shows the layout with
            // chat enabled. Chat enabled with none unread shows the layout with chat disabled. A
            // null bid or chat turned off hides the layout. For example, an unread count of 3
            // picks showUnreadChat.
            Bid bid = bids.get(position);
            if (bid != null && bid.isChatEnabled()) {
                int unreadCount = bid.getUnreadMessagesUser();
                if (unreadCount > 0) {
                    showUnreadChat(holder);
                } else {
                    setCallbacks(holder);
                }
            } else {
                hideChat(holder);
            }
        }

        // Bind Item
        if (bids != null && position < bids.size()) {
            holder.bindItem(bids.get(position));
        }

    }

    /**
     * Sets no listener; it shows the chat layout in its disabled look, used when chat is on but
     * nothing is unread. Like the two helpers below, it does nothing for a holder that is not a
     * BidViewHolder.
     */
    private void setCallbacks(BindableViewHolder<Bid> holder) {

        if (holder instanceof BidViewHolder) {

            BidViewHolder bidViewHolder = (BidViewHolder) holder;

            bidViewHolder.setChatEnabledLayoutVisible(true);
            bidViewHolder.setChatEnabled(false);

        }
    }

    private void hideChat(BindableViewHolder<Bid> holder) {

        if (holder instanceof BidViewHolder) {

            BidViewHolder bidViewHolder = (BidViewHolder) holder;
            bidViewHolder.setChatEnabledLayoutVisible(false);

        }

    }
    private void showUnreadChat(BindableViewHolder<Bid> holder) {

        if (holder instanceof BidViewHolder) {

            BidViewHolder bidViewHolder = (BidViewHolder) holder;
            bidViewHolder.setChatEnabledLayoutVisible(true);
            bidViewHolder.setChatEnabled(true);

        }
    }

    @Override
    public int getItemCount() {
        if (bids != null) {
            return bids.size();
        }
        return 0;
    }

    /**
     * Keeps the caller's list by reference; getItemCount reports 0 for a null list.
     */
    public void setBids(List<Bid> bids) {
        this.bids = bids;
        showData();
        notifyDataSetChanged();
    }

    public interface BidClickListener {
        void onBidClick(Bid bid);
    }

    public enum ApplicantState implements EmptyStateText {
        LOADING("Loading Applicants...", null, null),
        ERROR("Error Loading Applicants.", null, "Reload"),
        /**
         * READY has no action label, so getEmptyActionLabel returns null for it rather than the
         * base default of Reload.
         */
        READY("Artists who apply will show up here.", null, null);

        private final String title;
        private final String subtitle;
        private final String action;

        ApplicantState(String title, String subtitle, String action) {
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String getActionLabel() {
            return action;
        }
    }

    public interface BidListener {
        void onBidClick(Bid bid);
        void retry();
    }
}
