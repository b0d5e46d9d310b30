/*
 * Provides the tipping pager page where the user types a whole-dollar tip, hosted by
 * TipWorkflowActivity. A text watcher enables the action button for any positive number. On NEXT,
 * the amount is checked against a minimum of 1 and a maximum of 1000 before it is stored in the
 * activity's tipDetails and the pager advances. When the page becomes visible with its view
 * created, it shows the stored amount; the back button and editor actions rewrite the text through
 * an integer round trip before it is saved.
 */
package com.melratro.fender.fragment.tipping;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.widget.edittext.GTEditText;

public class TipAmountQuestionFragment extends GTQuestionnaireFragment implements TextWatcher, TextView.OnEditorActionListener {

    @Bind(R.id.tip_amount_edittext)
    public GTEditText tipAmountText;
    private TipWorkflowActivity activity;
    /**
     * Lowest accepted tip in whole dollars, used in the NEXT check and in its error message.
     */
    private final int minimumAmount = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TipWorkflowActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View derivedView = inflater.inflate(R.layout.fragment_tip_amount_question, container, false);
        contentContainer.addView(derivedView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to "the artist" when there is no artist or the name is empty.
        String artistName = activity.artist == null || activity.artist.getName().isEmpty() ? "the artist" : activity.artist.getName();
        setQuestionText("How much do you want to tip " + artistName + "?");

        onSetupQuestions();
        updateTipAmountVisibility();

        // listen to user input
        tipAmountText.addTextChangedListener(this);
        tipAmountText.setOnEditorActionListener(this);
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(
          getResources(), R.drawable.ic_tip_question, null));
    }

    @Override
    protected final void onSetupQuestions() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateTipAmountVisibility();
    }

    private void updateTipAmountVisibility() {
        // Both conditions are needed, since setUserVisibleHint can arrive before the views exist.
        if (getUserVisibleHint()
                && isViewCreated()) {
            activity.toolbar.setText("Tip Amount");
            setDetailText("");
            // show the keyboard after a short delay if the page is still visible
            new Handler().postDelayed(() -> {
                if (isVisible() && getUserVisibleHint()) {
                    showKeyboard(tipAmountText);
                }
            }, 500);
            // The stored amount is written into the field before the button state is set from it.
            onDetailShown();
            // Enabled only for a stored amount above zero; afterTextChanged keeps the state in
            // step while the user types.
            setActionButtonState(activity.tipDetails.getAmount() > 0);
        }
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(view -> {
            // Empty input is refused before parsing, because parseInt throws on an empty string.
            if (!hasText(tipAmountText)) {
                GTDialog.show(activity, "Invalid Tip Amount", "Please enter a positive dollar amount.", GTDialog.DialogType.ERROR);
                return;
            }
            // The field takes at most 9 digits, so parseInt cannot overflow.
            int intAmount = Integer.parseInt(tipAmountText.getText().toString());
            // Amounts above 1000 are rejected; minimumAmount is 1, so 0 is rejected too.
            if (intAmount > 1000) {
                GTDialog.show(activity, "Tip Amount Exceeded", "Maximum tip amount is $1000 USD. But feel free to tip the artist again and again!", GTDialog.DialogType.ERROR);
                return;
            }
            if (intAmount < minimumAmount) {
                GTDialog.show(activity, "Tip Amount", "Minimum tip amount is $" + String.valueOf(minimumAmount) + ".", GTDialog.DialogType.ERROR);
                return;
            }
            // Only an amount from 1 to 1000, e.g. 25, reaches this point; 0 or 1500 stop at a
            // dialog.
            onPageIndicatorShown();

            int currentPage = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(currentPage + 1);
        });
    }

    @Override
    protected void onDetailShown() {
        double val = activity.tipDetails.getAmount();
        String formattedTip;
        // A stored 0 shows as an empty field rather than "0".
        if (val == 0)
            formattedTip = "";
        else {
            // The cast truncates any fraction, e.g. 12.7 is shown as 12.
            int itipAmount = (int) val;
            formattedTip = Integer.toString(itipAmount);

            if (itipAmount >= 0 && formattedTip != null)
                formattedTip.replaceAll("^0+", "");
        }
        tipAmountText.setText(formattedTip);
        tipAmountText.setSelection(tipAmountText.getText().length());
    }

    @Override
    public void handleBackButtonPress() {
        // The text is rewritten before saving, e.g. "007" becomes "7" through the integer round
        // trip.
        formatTipText(tipAmountText);
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        String tipAmountStringValue = tipAmountText.getText().toString().trim();
        // An empty field leaves the stored amount as it was; text that is not a number makes
        // parseInt throw.
        if (!tipAmountStringValue.isEmpty()) {
            int value = Integer.parseInt(tipAmountStringValue);
            activity.tipDetails.setAmount(value);
        }
    }

    @Override
    public void afterTextChanged(Editable stringObject) {
        int stringLength = stringObject.length();
        if (stringLength > 0) {
            // Only positivity is checked here, e.g. "0" or "00" disables the button and "5"
            // enables it; the limits are checked on click.
            setActionButtonState(Integer.valueOf(stringObject.toString()) > 0);
        } else {
            setActionButtonState(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        formatTipText(view);
        // Returning false lets the editor action continue with its default handling after
        // formatting.
        return false;
    }

    private void formatTipText(TextView view) {
        if (view == null || view.getText() == null || view.getText().toString().isEmpty())
            return;
        int amount, length = 0;
        // Parsing and printing back drops leading zeros, e.g. "0042" becomes 42 and then "42"; the
        // result always goes into tipAmountText, whatever view was passed, and the cursor moves to
        // its end.
        amount = Integer.valueOf(view.getText().toString());
        String formattedTip = Integer.toString(amount);
        if (amount >= 0 && formattedTip != null)
            formattedTip.replaceAll("^0+", "");
        tipAmountText.setText(formattedTip);
        length = tipAmountText.getText().length();
        tipAmountText.setSelection(length);
    }
}
