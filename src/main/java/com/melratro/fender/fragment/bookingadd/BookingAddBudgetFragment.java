/*
 * Runs the questionnaire page of the booking flow that asks for a budget and keeps it as the total
 * cost of the host activity's event. onDetailShown fills the field from the event's current cost
 * when the page becomes visible, and onPageIndicatorShown writes the field back to the event. The
 * NEXT button validates the entry before saving it and moving the host's pager one page forward.
 * Back navigation and editor actions first turn the text into a plain integer.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Constants;
import com.melratro.fender.widget.edittext.GTEditText;

public class BookingAddBudgetFragment extends GTQuestionnaireFragment implements TextView.OnEditorActionListener {
    @Bind(R.id.posting_add_budget)
    public GTEditText budgetEditText;

    private BookingAddActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BookingAddActivity; its toolbar, pager and event are used throughout
        // the page.
        activity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_posting_add_budget, container, false);
        // The page's own layout goes inside the base class's contentContainer, and the base view
        // is what gets returned.
        contentContainer.addView(view);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("What is your budget?");
        onSetupQuestions();
        budgetEditText.setOnEditorActionListener(this);
    }

    @Override
    protected final void onSetupQuestions() {

    }

    @Override
    protected final Boolean isDetailVisible() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only once the view exists, since a visibility change can come before onViewCreated;
        // each time the page is shown the field is refilled from the event.
        if (isVisibleToUser && isViewCreated()) {
            activity.toolbar.setText("Budget");
            setDetailText("Not sure about budget? Just ask!");

            showKeyboard(budgetEditText);

            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_pricetag, null));
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");

        actionButton.setOnClickListener(view -> {
            // disable the budget being blank
            if (!hasText(budgetEditText)) {
                GTDialog.show(activity, "Invalid budget", "Please enter a positive dollar amount.", GTDialog.DialogType.ERROR);
                return;
            }

            int budget;
            try {
                budget = Integer.parseInt(budgetEditText.getText().toString());
            } catch (NumberFormatException e) {
                // Text that is not a valid int, such as a value above 2147483647, becomes
                // Integer.MAX_VALUE and so fails the range check below unless the limit equals
                // that value.
                budget = Integer.MAX_VALUE;
            }

            // Accepts 0 up to Constants.MAX_DOLLAR_AMOUNT_VALUE inclusive; only then is the value
            // stored and the pager advanced.
            if (budget < 0 || budget > Constants.MAX_DOLLAR_AMOUNT_VALUE) {
                GTDialog.show(activity, "Budget exceeded", "Your budget cannot exceed $999,999 USD. Please send an email to help@support.example for bookings over this amount.", GTDialog.DialogType.ERROR);
                return;
            }

            onPageIndicatorShown();
            int currentItemIndex = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(currentItemIndex + 1);

        });
    }

    @Override
    public void handleBackButtonPress() {
        // The text is normalised and saved to the event before leaving, so going back keeps the
        // entry.
        formatBudgetText((TextView) budgetEditText);
        onPageIndicatorShown();
    }

    @Override
    protected void onDetailShown() {
        String budgetString = "";

        // The cost is truncated toward zero, so 1500.75 shows as "1500"; a cost of 0 leaves
        // budgetString empty and clears the field.
        double budget = activity.event.getTotalCost();

        if (budget != 0) {
            int budgetInt = (int) budget;
            budgetEditText.setText(Integer.toString(budgetInt));
            budgetEditText.setSelection(budgetEditText.getText().length());
            budgetString = Integer.toString(budgetInt);

            if (budgetInt >= 0 && budgetString != null)
                budgetString.replaceAll("^0+", "");
        }

        // This last setText decides what the field shows, and the caret is then put at its end.
        budgetEditText.setText(budgetString);
        budgetEditText.setSelection(budgetEditText.getText().length());
    }

    @Override
    protected void onPageIndicatorShown() {
        String budget = budgetEditText.getText().toString().trim();

        // An empty field leaves the event's total cost unchanged.
        if (!budget.isEmpty()) {
            int budgetInt = Integer.parseInt(budget);
            activity.event.setTotalCost(budgetInt);
        }
    }

    private void formatBudgetText(TextView editText) {
        if (editText == null || editText.getText() == null || editText.getText().toString().isEmpty())
            return;

        // Parsing and printing again drops leading zeros: "0075" becomes 75 and is shown as "75".
        int budgetInt = Integer.valueOf(editText.getText().toString());
        String budget = Integer.toString(budgetInt);

        if (budgetInt >= 0 && budget != null)
            budget.replaceAll("^0+", "");

        budgetEditText.setText(budget);
        budgetEditText.setSelection(budgetEditText.getText().length());
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        formatBudgetText(view);
        // Returning false leaves the editor action unconsumed, so its default handling still runs.
        return false;
    }
}
