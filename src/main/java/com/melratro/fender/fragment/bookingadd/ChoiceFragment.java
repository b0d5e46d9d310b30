/*
 * Abstract questionnaire page that shows choices in a vertical list inside the base layout's
 * content container. The adapter is created once and attached whenever the view exists and the
 * fragment is visible, both when the view is created and each time the page becomes visible.
 * Choice events update the detail text and, when skipping is enabled, the action button label.
 */
package com.melratro.fender.fragment.bookingadd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ChoiceAdapter;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.util.Choice;

import org.greenrobot.eventbus.Subscribe;

public abstract class ChoiceFragment extends GTQuestionnaireFragment {
    /**
     * Set only through updateFabPlaceholder; while false, choice events never change the action
     * button label.
     */
    private boolean skipEnabled = false;

    @Bind(R.id.choice_recycler_view)
    RecyclerView choiceRecyclerView;

    /**
     * Created on the first setup and reused afterwards, so the same instance is attached each
     * time.
     */
    protected ChoiceAdapter choiceAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        View fieldView = inflater.inflate(R.layout.view_choice_recycler, container, false);
        contentContainer.addView(fieldView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onSetupQuestions();
        setupRecyclerViewIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            setupRecyclerViewIfVisible();
        }
    }

    @Override
    protected final void onSetupQuestions() { }

    @Override
    protected void onActionButtonVisible() { }

    @Subscribe
    public void onEvent(ChoiceWithIndex choiceWithIndex) {
        // Only a selected choice changes the detail text, so deselecting leaves the previous text
        // showing.
        final Choice choice = choiceWithIndex.getChoice();
        if (choice.selected) {
            setDetailText(choice.detailText);
        }

        if (skipEnabled) {
            // With skipping on, choosing index 0 labels the button SKIP, and any other index, such
            // as 2, labels it NEXT.
            if (choiceWithIndex.getIndex() == 0) {
                actionButton.setText("SKIP");
            } else {
                actionButton.setText("NEXT");
            }
        }
    }

    protected void setupRecyclerView() {
        if (choiceAdapter == null) {
            choiceAdapter = new ChoiceAdapter(getContext());
        }
        if (isViewCreated()) {
            choiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            choiceRecyclerView.setAdapter(choiceAdapter);
        }
    }

    private void setupRecyclerViewIfVisible() {
        // isVisible needs the fragment to be added and not hidden, so setup waits until the page
        // is actually shown.
        if (isViewCreated() && isVisible()) {
            setupRecyclerView();
        }
    }

    @Override
    public void handleBackButtonPress() {

    }

    public void updateFabPlaceholder(boolean iconSkip) {
        this.skipEnabled = iconSkip;
    }
}
