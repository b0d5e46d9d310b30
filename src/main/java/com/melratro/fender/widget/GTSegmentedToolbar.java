/*
 * Toolbar frame holding a title, a navigation icon, an accessory icon and a segmented radio
 * control, with a clear or light background read from the GTToolbar attributes. initView inflates
 * the layout and sets defaults. Outside the layout editor it also wires the icon actions, and it
 * locates the segmented group last. Once that group is found, the addView overrides send
 * RadioButton children into it with equal widths, while other children stay in this frame. The
 * navigation icon decides its action at click time from the listener and drawer fields, falling
 * back to up navigation on the hosting activity.
 */
package com.melratro.fender.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.util.Log;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * A widget to render the toolbar containing a segment control.
 */
public class GTSegmentedToolbar extends FrameLayout {
    private ImageView iconView;
    /**
     * Read on every icon click, so a listener set after construction still takes effect, and it
     * takes priority over the drawer.
     */
    private View.OnClickListener iconClickListener;
    private ImageView accessoryIconView;
    private View.OnClickListener accessoryClickListener;

    private DrawerLayout drawerLayout;

    /**
     * The ordinals matter: the style attribute is used as an index into values(), with 0 for CLEAR
     * and 1 for LIGHT.
     */
    enum SegmentedToolbarStyle {
        CLEAR, LIGHT;
    }

    /**
     * Stays null until the end of initView, which is what lets the inflated layout itself be added
     * to this frame rather than into the group.
     */
    private SegmentedGroup segmentedGroup;

    private SegmentedToolbarStyle style = SegmentedToolbarStyle.LIGHT;

    public GTSegmentedToolbar(Context context) {
        super(context);

        initView(null);
    }

    public GTSegmentedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public GTSegmentedToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    /**
     * text must not be null. An empty string hides the title with GONE and any other text shows
     * it; initView passes "" when no android:text is given, so the title then starts hidden.
     */
    public void setText(String text) {
        TextView textView = (TextView) findViewById(ResourceIds.id.toolbarTitle);
        textView.setText(text);

        if (!text.isEmpty()) {
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Sets the text size of the toolbar title.
     *
     * @param size text size to set
     */
    public void setTextSize(Float size) {
        // The size is in scaled pixels, and the Float is unboxed, so null cannot be passed.
        TextView textView = (TextView) findViewById(ResourceIds.id.toolbarTitle);
        textView.setTextSize(size);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    private void setAccessoryIcon(int resId) {
        accessoryIconView.setImageResource(resId);
    }

    /**
     * Disabled as well as hidden, so a caller that shows it again through getAccessoryIcon must
     * also re-enable it before clicks arrive.
     */
    public void hideAccessoryIcon() {
        accessoryIconView.setVisibility(GONE);
        accessoryIconView.setEnabled(false);
    }

    /**
     * True only when the activity was started with ACTION_VIEW, which navigateUp treats like a
     * foreign task.
     */
    private boolean isViewIntent(Activity activity) {
        String action = activity.getIntent().getAction();
        return action != null && action.equals(Intent.ACTION_VIEW);
    }

    private void initView(AttributeSet attrs) {
        // Set default values
        int iconResId = ResourceIds.drawable.ic_arrow_back;
        int accessoryIconResId = ResourceIds.drawable.ic_menu;
        String text = null;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.styleable.GTToolbar);
            // A missing attribute gives 1, which is LIGHT; any stored value must be 0 or 1.
            int style = array.getInt(ResourceIds.styleable.GTToolbar_style, 1);
            this.style = SegmentedToolbarStyle.values()[style];

            text = array.getString(ResourceIds.styleable.GTToolbar_android_text);
            iconResId = array.getResourceId(ResourceIds.styleable.GTToolbar_android_icon, ResourceIds.drawable.ic_arrow_back);
            accessoryIconResId = array.getResourceId(ResourceIds.styleable.GTToolbar_android_icon, ResourceIds.drawable.ic_menu);

            array.recycle();
        }

        // Load the view hierarchy from the XML
        View contentView = inflate(this.getContext(), ResourceIds.layout.segmented_toolbar, this);

        // Set the layout style
        if (this.style == SegmentedToolbarStyle.CLEAR) {
            // inflate with this as the root returns this frame, so the transparent background is
            // applied to the toolbar itself.
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Initialize the view
        this.iconView = (ImageView) contentView.findViewById(ResourceIds.id.toolbarIcon);
        this.accessoryIconView = (ImageView) contentView.findViewById(ResourceIds.id.toolbar_accessory_icon);

        // Null text is mapped to "" because setText calls isEmpty on its argument.
        setText(text != null ? text : "");
        setIcon(iconResId);
        setAccessoryIcon(accessoryIconResId);

        // Disable toolbar action when in Preview Mode.
        if (!isInEditMode()) {
            // Set default action
            this.iconView.setOnClickListener((View v) -> {
                // Click priority: the explicit listener, then the drawer, then up navigation. If
                // the context is neither an Activity nor a wrapper directly around one, the click
                // does nothing.
                if (iconClickListener != null) {
                    iconClickListener.onClick(v);
                } else if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    // Utilize android support library to determine if an upNavigation exists
                    if (getContext() instanceof Activity) {
                        navigateUp((Activity) getContext());
                    } else if (getContext() instanceof ContextWrapper) {
                        // Handles a view inflated with a wrapped context, but unwraps only one
                        // level.
                        Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
                        if (baseContext instanceof Activity) {
                            navigateUp((Activity) baseContext);
                        }
                    }
                }
            });

            this.accessoryIconView.setOnClickListener((View v) -> {
                Log.d("Accessory button clicked");
                // The listener runs only while the icon is VISIBLE and a listener has been set.
                if (this.accessoryIconView.getVisibility() == View.VISIBLE && accessoryClickListener != null) {
                    this.accessoryClickListener.onClick(v);
                }

            });

            // The accessory icon starts hidden and disabled.
            hideAccessoryIcon();
        }

        // Hack to add children to SegmentedControl
        this.segmentedGroup = (SegmentedGroup) contentView.findViewById(ResourceIds.id.segmented_control);
        // From this point on, segmentedGroup is non-null and the addView overrides route
        // RadioButtons into it.
        this.segmentedGroup.setTintColor(Color.WHITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the XML children have been added through addView, so updateBackground
        // restyles the group together with the RadioButtons it now contains.
        if (this.segmentedGroup != null) {
            this.segmentedGroup.updateBackground();
        }
    }

    @Override
    public void addView(View child) {
        // Only RadioButtons are redirected, and only once segmentedGroup exists; any other child
        // goes to this frame.
        if (this.segmentedGroup != null && child instanceof RadioButton) {
            this.segmentedGroup.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (this.segmentedGroup != null && child instanceof RadioButton) {
            this.segmentedGroup.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (this.segmentedGroup != null && child instanceof RadioButton) {

            // Width 0 with weight 1 splits the group's width equally, so three buttons each get
            // one third; the height comes from the given params.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(params);
            lp.width = 0;
            lp.weight = 1.0F;
            this.segmentedGroup.addView(child, index, lp);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (this.segmentedGroup != null && child instanceof RadioButton) {

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(params);
            lp.width = 0;
            lp.weight = 1.0F;
            this.segmentedGroup.addView(child, lp);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (this.segmentedGroup != null && child instanceof RadioButton) {
            // The explicit sizes pass through unchanged, without the equal-weight layout used by
            // the params overloads.
            this.segmentedGroup.addView(child, width, height);
        } else {
            super.addView(child, width, height);
        }
    }

    /**
     * The parent comes from the activity's declared parent. A new task with a synthesized back
     * stack is built when NavUtils says so or when the activity was opened by ACTION_VIEW;
     * otherwise it navigates up within the current task. With no parent declared, it falls back to
     * a back press.
     */
    private void navigateUp(Activity currentActivity) {
        Intent upIntent = NavUtils.getParentActivityIntent(currentActivity);
        if (upIntent != null) {
            Log.d("GTSegmentedToolbar", "upIntent not null: " + upIntent);

            if (NavUtils.shouldUpRecreateTask(currentActivity, upIntent) || isViewIntent(currentActivity)) {
                Log.d("GTSegmentedToolbar", "Re-create task stack");
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(currentActivity)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                Log.d("GTSegmentedToolbar", "Navigate up to parent activity");
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(currentActivity, upIntent);
            }
        } else {
            // Nothing in the stack, so default to back button press
            Log.d("GTSegmentedToolbar", "upIntent is null, trigger back button press");
            currentActivity.onBackPressed();
        }
    }

    public void setIconOnClickListener(OnClickListener listener) {
        this.iconClickListener = listener;
    }

    private void setAccOnClickListener(OnClickListener listener) {
        this.accessoryClickListener = listener;
    }

    /**
     * Sets the drawer layout and switches the icon to the menu icon.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // From now on, icon clicks open the drawer unless an icon listener is set, since the
        // listener still takes priority.
        setIcon(ResourceIds.drawable.ic_menu);
    }

    /**
     * Returns the view itself, so callers can change its image, visibility or enabled state.
     */
    public ImageView getAccessoryIcon() {
        return this.accessoryIconView;
    }
}
