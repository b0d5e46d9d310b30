/*
 * Base class for question pages. onCreateView inflates one shared questionnaire layout and keeps
 * its content group for subclasses. onViewCreated then sets placeholder question text and shows or
 * hides the question section, icon, action button, detail text and page indicator, following
 * overridable Boolean hooks. The keyboard helpers share one InputMethodManager that is fetched
 * lazily; setUserVisibleHint fetches it again and hides the keyboard when a page with an existing
 * view becomes visible. Subclasses must implement onSetupQuestions and may override the hooks and
 * callbacks.
 */
package com.melratro.fender.framework.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.widget.GTButton;
import com.melratro.fender.widget.GTTextView;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class GTQuestionnaireFragment extends BaseFragment implements BackButtonSupport {

    @Bind(R.id.questionnaire_action_button) protected GTButton actionButton;

    @Bind(R.id.questionnaire_detail_textview) GTTextView detailTextView;

    @Bind(R.id.question_section) ViewGroup questionSection;

    @Bind(R.id.question_section_icon) public ImageView questionSectionIcon;

    @Bind(R.id.instructions_text_view) GTTextView questionTextView;

    @Bind(R.id.titles) protected CirclePageIndicator pageIndicator;
    protected ViewGroup contentContainer;

    /**
     * Stays null until the page first becomes visible with a view, or until a keyboard helper
     * needs it.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Read only in onViewCreated, so setFabPlaceholderVisible must be called before the view is
     * created to have any effect.
     */
    boolean fabPlaceholderVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_questionnaire, container, false);
        contentContainer = (ViewGroup) v.findViewById(R.id.questionnaire_content);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs inside the base onViewCreated, so a subclass has to set its real text after calling
        // super.onViewCreated, or this placeholder overwrites it.
        setQuestionText("Insert Question Here");

        updateFabPlaceholder(fabPlaceholderVisible);

        // The icon is checked only when the section is visible. When the section is hidden, the
        // icon keeps its layout visibility and onQuestionIconShown is not called.
        if (isQuestionSectionVisible()) {
            questionSection.setVisibility(View.VISIBLE);
            if (isQuestionIconVisible()) {
                questionSectionIcon.setVisibility(View.VISIBLE);
                onQuestionIconShown();
            } else {
                questionSectionIcon.setVisibility(View.GONE);
            }
        } else {
            questionSection.setVisibility(View.GONE);
        }

        if (isActionButtonVisible()) {
            actionButton.setVisibility(View.VISIBLE);
            // The callback runs each time the view is created, and only after the button has been
            // made visible.
            onActionButtonVisible();
        } else {
            actionButton.setVisibility(View.GONE);
        }

        if (isDetailVisible()) {
            detailTextView.setVisibility(View.VISIBLE);
        } else {
            detailTextView.setVisibility(View.GONE);
        }

        pageIndicator.setOnClickListener(null); // make indicator non-clickable
        if (isPageIndicatorVisible()) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Waits until the view exists, because hideKeyboard reads the activity's current focus.
        if (isVisibleToUser && isViewCreated()) {
            initInputMethodManager();
            hideKeyboard();
        }
    }

    private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * These defaults show the section, icon and action button and hide the detail text and page
     * indicator. The if tests unbox the result, so an override must not return null.
     */
    protected Boolean isQuestionSectionVisible() {
        return true;
    }

    protected Boolean isQuestionIconVisible() {
        return true;
    }

    protected Boolean isActionButtonVisible() {
        return true;
    }

    protected Boolean isDetailVisible() {
        return false;
    }

    protected Boolean isPageIndicatorVisible() {
        return false;
    }

    protected void onQuestionIconShown() {
    }

    protected void onActionButtonVisible() {
    }

    protected void onDetailShown() {
    }

    protected void onPageIndicatorShown() {
    }

    protected abstract void onSetupQuestions();

    protected void setQuestionText(String newText) {
        questionTextView.setText(newText);
    }

    /**
     * Drops the text silently while isDetailVisible is false. A subclass that uses details must
     * override that hook.
     */
    protected void setDetailText(String newText) {
        if (isDetailVisible()) {
            detailTextView.setText(newText);
        }
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view. getActivity must not be null, so call this only while attached.
     */
    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            if (inputMethodManager == null) {
                initInputMethodManager();
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the field focusable in touch mode first, because requestFocus fails on a view that
     * cannot take focus in touch mode.
     */
    protected void showKeyboard(EditText view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (inputMethodManager == null) {
            initInputMethodManager();
        }
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Whitespace-only input counts as empty: "  " trims to "".
     */
    protected boolean hasText(EditText view) {
        return !view.getText().toString().trim().isEmpty();
    }

    /**
     * The platform pattern is matched against the untrimmed text, so leading or trailing spaces
     * make the check fail.
     */
    protected boolean isValidEmail(EditText view) {
        String email = view.getText().toString();
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Changes the text colour along with the enabled flag, so a disabled button also looks grey.
     * getContext must not be null.
     */
    public void setActionButtonState(boolean isEnabled) {
        if (isEnabled) {
            actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_dark));
        }
        actionButton.setEnabled(isEnabled);
    }

    /**
     * The default is empty, so back presses routed here do nothing unless a subclass overrides
     * this.
     */
    @Override
    public void handleBackButtonPress() {
    }

    public void setFabPlaceholderVisible(boolean fabPlaceholderVisible) {
        this.fabPlaceholderVisible = fabPlaceholderVisible;
    }

    private void updateFabPlaceholder(boolean visible) {
        if (getView() == null) return; // view not created yet

        View fabPlaceHolder = getView().findViewById(R.id.fab_placeholder);
        // The placeholder view is optional in the layout; when it is absent, the flag is ignored.
        if (fabPlaceHolder != null) {
            if (visible) {
                fabPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                fabPlaceHolder.setVisibility(View.GONE);
            }
        }
    }
}
