/*
 * Shows a list of Choice rows that toggle on tap. By default only one choice can be selected; once
 * a limit is enabled, several can be selected up to a cap. Selection is tracked in each Choice's
 * selected field, in a parallel boolean array indexed by position, and in a running count.
 * setChoices must run before any bind, toggle or restore, because it sizes that array. Each change
 * is posted on the default EventBus as a ChoiceWithIndex carrying the current count, and
 * getSelectedChoices reads the array back.
 */
package com.melratro.fender.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.fragment.bookingadd.ChoiceWithIndex;
import com.melratro.fender.util.Choice;
import com.melratro.fender.viewholder.ChoiceViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceAdapter extends RecyclerView.Adapter<BindableViewHolder<Choice>> {

    Context context;
    private List<Choice> choices;
    /**
     * Has the same length as choices and is rebuilt by setChoices; entry i mirrors
     * choices.get(i).selected.
     */
    private boolean[] selected;

    // Limits
    private Boolean limited = false;
    /**
     * Used only when limited is true; if enableLimit is called without setMaxSelections, the cap
     * stays at 1000.
     */
    private int maxSelections = 1000;
    private int selectedCount = 0;

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BindableViewHolder<Choice> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent, LayoutInflater.from(context));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Choice> holder, int position) {

        Choice choice = choices.get(position);
        // The click listener captures the position at bind time. Every toggle and setChoices
        // redraws all rows, which rebinds them with current positions.
        holder.itemView.setOnClickListener(view -> {
            toggleSelection(position);
        });

        // Update selection
        if (selected[position]) {
            ((ChoiceViewHolder) holder).showSelected();
        } else {
            ((ChoiceViewHolder) holder).showUnselected();
        }

        holder.bindItem(choice);

    }

    @Override
    public int getItemCount() {
        if (choices != null) {
            return choices.size();
        }
        return 0;
    }

    /* Setters */
    public void setChoices(List<Choice> choices) {
        this.choices = choices;
        selected = new boolean[choices.size()];
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public Choice getChoice(int position) {
        if (choices != null && position >= 0 && position < choices.size()) {
            return choices.get(position);
        }
        return null;
    }

    public void enableLimit() {
        limited = true;
    }

    public void setMaxSelections(int maxSelections) {
        limited = true;
        this.maxSelections = maxSelections;
    }

    public void toggleSelection(int position) {

        // Reset selections if we are single selection only
        if (!limited) {
            // Single-selection mode clears every choice and resets the count, so the tapped row
            // becomes the only selection.
            for (int i = 0; i < choices.size(); i++) {
                choices.get(i).selected = false;
                selected[i] = false;
            }
            selectedCount = 0;
        }

        // Selection Logic
        Choice choice = getChoice(position);
        // With a cap of 3 and 3 already selected, tapping an unselected row shows the error dialog
        // and changes nothing, while tapping a selected row still deselects it. The cast requires
        // context to be an Activity.
        if (limited && selectedCount == maxSelections && !choice.selected) {
            GTDialog.show((Activity) context, "Limit reached", "You may only select up to " + Integer.toString(maxSelections) + " options.", GTDialog.DialogType.ERROR);
            return;
        }

        // In unlimited mode this always selects: after the reset, the tapped row ends up selected
        // with a count of 1, even on a second tap. In limited mode it flips the current value and
        // adjusts the count by one.
        choice.selected = !choice.selected || !limited;
        selected[position] = choice.selected;

        if (choice.selected) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }

        // Notify
        notifyDataSetChanged();

        // Post Message
        EventBus.getDefault().post(new ChoiceWithIndex(choice, selectedCount));

    }

    /**
     * Reads the position array rather than the Choice fields; results keep list order.
     */
    public ArrayList<Choice> getSelectedChoices() {
        ArrayList<Choice> selected = new ArrayList<>();
        for (int i = 0; i < this.selected.length; i++) {
            if (this.selected[i]) {
                selected.add(choices.get(i));
            }
        }
        return selected;
    }

    /**
     * Selects each choice whose value appears in selectedIds. Each match posts an event with the
     * running count, so listeners see counts 1, 2 and so on up to the number of matches.
     */
    public void restoreSelection(List<String> selectedIds) {

        selectedCount = 0;
        for (int i = 0; i < choices.size(); i++) {

            Choice choice = choices.get(i);
            choice.selected = selectedIds.contains(choice.value);
            selected[i] = choice.selected;

            if (choice.selected) {
                selectedCount += 1;
                EventBus.getDefault().post(new ChoiceWithIndex(choice, selectedCount));
            }
        }

        notifyDataSetChanged();

    }

}
