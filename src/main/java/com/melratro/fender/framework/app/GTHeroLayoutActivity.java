/*
 * Abstract activity frame with a collapsing hero poster, a toolbar with an optional accessory
 * icon, an action button and a tabbed pager of list or scroll pages. onCreate sets the layout,
 * configures the toolbar, hides the accessory button and creates the pager, after which subclasses
 * add tabs and fill the poster through the protected setters. The tab strip stays hidden until a
 * second page exists. Taps reach subclasses through heroButtonTapped, heroPosterTapped and the
 * listener given to showAccessoryButton, and shouldShowActionButton is asked on each start.
 */
package com.melratro.fender.framework.app;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.adapter.BaseListAdapter;
import com.melratro.fender.adapter.ViewListPagerAdapter;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTButton;
import com.melratro.fender.widget.GTTabLayout;
import com.melratro.fender.widget.GTTextView;
import com.melratro.fender.widget.HeroPosterView;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

/**
 * Defines a common activity layout with a hero poster view and tabbed pages.
 */
public abstract class GTHeroLayoutActivity extends BaseActivity {
    @Bind(R.id.action_button) protected GTButton actionButton;

    /** The pager holding the tab pages. */
    @Bind(R.id.viewpager) protected ViewPager viewPager;

    /** The root coordinator layout. */
    @Bind(R.id.root_hero_layout) protected CoordinatorLayout rootHeroLayout;

    /** The hero poster artwork view. */
    @Bind(R.id.poster_view) protected HeroPosterView posterView;

    /** The app bar layout. */
    @Bind(R.id.appbar) AppBarLayout appBar;

    /** The view containing the tabs. */
    @Bind(R.id.tabs) GTTabLayout tabLayout;

    /** The toolbar view of the activity. */
    @Bind(R.id.toolbar) Toolbar toolbar;

    /** The collapsing toolbar layout. */
    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;

    /** The accessory icon to display on the toolbar */
    @Bind(R.id.accessory_icon) ImageView accessoryIcon;

    /** The button which responds to taps on the accessory icon. */
    @Bind(R.id.accessory_icon_tappable_area) View accessoryButtonView;

    /**
     * Created in setupViewPager; the add*Tab methods do nothing while it is null.
     */
    private ViewListPagerAdapter pagerAdapter;
    /**
     * Set by showAccessoryButton and kept after hideAccessoryButton; the wrapper listener forwards
     * to it only while the button is visible.
     */
    private View.OnClickListener accessoryClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bound views (toolbar, accessoryButtonView, viewPager, tabLayout) are used straight
        // after this call, so they must be populated by the time setContentView returns.
        setContentView(R.layout.activity_hero_layout);

        //
        // Setup toolbar
        //
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null; the action bar title is turned off so a title shows
        // only through setCollapsingTitle.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // One permanent listener guards the stored callback: a tap is forwarded only if the view
        // is visible and a callback has been set, so a hidden button or a null listener does
        // nothing.
        accessoryButtonView.setOnClickListener(v -> {
            Log.d("Accessory button clicked");

            if(accessoryButtonView.getVisibility() == View.VISIBLE &&
                accessoryClickListener != null) {
                accessoryClickListener.onClick(v);
            }
        });
        // The accessory button starts hidden and disabled until a subclass calls
        // showAccessoryButton.
        hideAccessoryButton();

        // Runs last so pagerAdapter exists before a subclass adds tabs after super.onCreate
        // returns.
        setupViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-evaluated each time the activity starts, so an override of shouldShowActionButton can
        // depend on state that changed while the activity was stopped.
        updateActionButtonVisibility();
    }

    private void setAccessoryIcon(int iconResId) {
        accessoryIcon.setImageResource(iconResId);
    }

    private void setAccessoryIconTint(int colorResId) {
        // The filter stays on the icon through later showAccessoryButton calls with another icon,
        // since nothing here clears it.
        accessoryIcon.setColorFilter(getCompatColor(colorResId));
    }

    /**
     * Makes the button visible and enabled, then sets the icon and replaces any earlier callback;
     * passing null leaves it visible but inert.
     */
    public void showAccessoryButton(int iconResId, View.OnClickListener onClickListener) {
        accessoryButtonView.setVisibility(View.VISIBLE);
        accessoryButtonView.setEnabled(true);
        setAccessoryIcon(iconResId);
        setAccessoryClickListener(onClickListener);
    }

    public void showAccessoryButtonWithTint(int iconResId, int colorResId,
                                            View.OnClickListener onClickListener) {
        showAccessoryButton(iconResId, onClickListener);
        setAccessoryIconTint(colorResId);
    }

    /**
     * The stored callback is kept; visibility GONE alone makes the click wrapper ignore taps.
     */
    public void hideAccessoryButton() {
        accessoryButtonView.setVisibility(View.GONE);
        accessoryButtonView.setEnabled(false);
    }

    private void setAccessoryClickListener(View.OnClickListener listener) {
        accessoryClickListener = listener;
    }

    protected void updateActionButtonVisibility() {
        // shouldShowActionButton returns a Boolean that is unboxed here, so an override must not
        // return null; GONE also removes the button from layout.
        if(shouldShowActionButton()) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    protected Boolean shouldShowActionButton() {
        return true;
    }

    //--------------------------------------------------------------------------------
    // Setup tabs for display of different types of layouts
    //--------------------------------------------------------------------------------
    protected void setupViewPager() {
        // setupWithViewPager builds the tabs from the adapter's page titles; the strip stays
        // hidden until an add*Tab call sees more than one page.
        pagerAdapter = new ViewListPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Initially hide the tab
        tabLayout.setVisibility(View.GONE);
    }

    protected void addRefreshableTab(String title, BaseListAdapter adapter) {
        addRefreshableTab(title, adapter, true);
    }

    protected void addRefreshableTab(String title, BaseListAdapter adapter, boolean swipeRefreshEnabled) {
        // Before setupViewPager has run there is no adapter, and the tab is silently dropped.
        if(pagerAdapter == null) {
            return;
        }

        // Each tab gets its own inflated copy of the list layout; the swipe layout and empty text
        // are null-checked, but the RecyclerView further down is used without a check, so the
        // layout must provide it.
        View view = getLayoutInflater().inflate(R.layout.recyclerview_with_empty_placeholder, null);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(swipeRefreshEnabled);
        }
        GTTextView emptyText = (GTTextView)view.findViewById(R.id.empty_text);
        if(emptyText != null) {
            // The placeholder text is taken from the adapter once here, so it is set even when
            // refresh is off and no callbacks are registered.
            emptyText.setText(adapter.getEmptyTitle());
        }
        // Only with refresh enabled does the adapter become the pull-to-refresh listener and
        // receive callbacks that start and stop the spinner and refresh the placeholder text;
        // otherwise this method sets no callbacks on the adapter.
        if(swipeRefreshEnabled) {
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(adapter);
            }
            adapter.setCallbacks(new BaseListAdapter.StateCallbacks() {
                @Override
                public void onStartLoading() {
                    // Show the refresh spinner while loading
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }

                    // Indicate with the empty placeholder text
                    if(emptyText != null) {
                        emptyText.setText(adapter.getEmptyTitle());
                    }
                }

                @Override
                public void onDataChanged() {
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Indicate with the empty placeholder text
                    if(emptyText != null) {
                        emptyText.setText(adapter.getEmptyTitle());
                    }
                }
            });
        }

        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport)view.findViewById(R.id.recyclerview);
        View emptyView = view.findViewById(R.id.empty_placeholder);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(emptyView);

        pagerAdapter.addPage(view, title);
        // Tabs appear only once there is a choice: the first page gives count 1 and keeps the
        // strip GONE, the second gives 2 and shows it.
        tabLayout.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        pagerAdapter.refreshPages();
    }

    protected void addScrollTab(String title, NestedScrollView scrollView) {
        if(pagerAdapter == null) {
            return;
        }

        // Scroll pages are added as given, with no refresh or empty-placeholder wiring.
        pagerAdapter.addPage(scrollView, title);
        tabLayout.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        pagerAdapter.refreshPages();
    }

    //--------------------------------------------------------------------------------
    // Setup poster hero view
    //--------------------------------------------------------------------------------
    protected void setCollapsingTitle(String title) {
        if(collapsingToolbarLayout != null) {
            // The title is shown by the collapsing toolbar, matching the action bar title turned
            // off in onCreate.
            collapsingToolbarLayout.setTitleEnabled(true);
            collapsingToolbarLayout.setTitle(title);
        }
    }

    protected void setExpandedTitleMargin(int pixels) {
        if(collapsingToolbarLayout != null) {
            // Only the bottom margin of the expanded title changes, and the value is in raw
            // pixels, not dp.
            collapsingToolbarLayout.setExpandedTitleMarginBottom(pixels);
        }
    }

    protected void setPosterTitleMaxLines(int maxLines) {
        // Each poster setter does nothing when posterView is null, as after unbinding.
        if(posterView != null) {
            posterView.setTitleMaxLines(maxLines);
        }
    }

    protected void setPosterSubtitleLines(int lines) {
        if(posterView != null) {
            posterView.setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, lines);
        }
    }

    protected void setPosterSubtitle(String subtitle) {
        if(posterView != null) {
            posterView.setSubtitle(subtitle);
        }
    }

    protected void setPosterPrice(float price) {
        if(posterView != null) {
            posterView.setPrice(price);
        }
    }

    protected void setPosterImage(final String posterUrl) {
        if(posterView != null) {
            posterView.setImage(posterUrl);
        }
    }

    protected void setPosterPlaceholder(int resId) {
        if(posterView != null) {
            posterView.setPosterImagePlaceholder(resId);
        }
    }

    protected void setPosterOverlay(View view) {
        if(posterView != null) {
            posterView.setPosterOverlayView(view);
        }
    }

    protected void setActionButtonText(String text) {
        if(actionButton != null) {
            actionButton.setText(text);
        }
    }

    /**
     * The binder wires this as a debounced click on action_button and calls it through the
     * activity, so a subclass override runs instead of this default log.
     */
    @OnClick(R.id.action_button)
    protected void heroButtonTapped() {
        Log.d("GTHeroLayoutActivity", "Hero button tapped! Override this!");
    }

    @OnClick(R.id.poster_view)
    protected void heroPosterTapped() {
        Log.d("GTHeroLayoutActivity", "Hero poster tapped! Override this!");
    }
}
