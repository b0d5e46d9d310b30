/*
 * Toolbar frame with a title and a navigation icon whose background is clear or light according to
 * the GTToolbar attributes. initView inflates the toolbar layout, applies the text and icon, and
 * wires the icon click outside the layout editor. It records the inner content container last.
 * Once that container is known, every addView overload forwards children into it regardless of
 * type, so views declared inside this toolbar in XML end up in the content area. Icon clicks use,
 * in order, a set listener, the drawer, or up navigation on the hosting activity.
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
import android.widget.TextView;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.util.Log;

/**
 * A widget to render the toolbar.
 */
public class GTToolbar extends FrameLayout {
    private ImageView iconView;
    private View.OnClickListener iconClickListener;
    /**
     * Null while the layout is being inflated, so the inflated layout attaches to this frame
     * itself; it is assigned last in initView.
     */
    private ViewGroup contentView;

    private DrawerLayout drawerLayout;

    /**
     * The ordinals matter: the style attribute is used as an index into values(), with 0 for CLEAR
     * and 1 for LIGHT.
     */
    enum ToolbarStyle {
        CLEAR, LIGHT;
    }

    private ToolbarStyle style = ToolbarStyle.LIGHT;

    public GTToolbar(Context context) {
        super(context);

        initView(null);
    }

    public GTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public GTToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    /**
     * Unlike the segmented toolbar, this leaves the title's visibility unchanged.
     */
    public void setText(String text) {
        TextView textView = (TextView) findViewById(ResourceIds.id.toolbarTitle);
        textView.setText(text);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Hides the icon with GONE, but its click listener stays attached.
     */
    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    private boolean isViewIntent(Activity activity) {
        String action = activity.getIntent().getAction();
        return action != null && action.equals(Intent.ACTION_VIEW);
    }

    private void initView(AttributeSet attrs) {
        // Set default values
        int iconResId = ResourceIds.drawable.ic_arrow_back;
        String text = null;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.styleable.GTToolbar);
            // A missing attribute gives 1, which is LIGHT; any stored value must be 0 or 1.
            int style = array.getInt(ResourceIds.styleable.GTToolbar_style, 1);
            this.style = ToolbarStyle.values()[style];

            text = array.getString(ResourceIds.styleable.GTToolbar_android_text);
            iconResId = array.getResourceId(
                    ResourceIds.styleable.GTToolbar_android_icon, ResourceIds.drawable.ic_arrow_back
            );

            array.recycle();
        }

        // Load the view hierarchy from the XML
        View contentView = inflate(this.getContext(), ResourceIds.layout.toolbar, this);

        // Set the layout style
        if (this.style == ToolbarStyle.CLEAR) {
            // inflate with this as the root returns this frame, so the transparent background is
            // applied to the toolbar itself.
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Initialize the view
        this.iconView = (ImageView) findViewById(ResourceIds.id.toolbarIcon);

        // A missing android:text becomes an empty title.
        setText(text != null ? text : "");
        setIcon(iconResId);

        // Disable toolbar action when in Preview Mode.
        if (!isInEditMode()) {
            // Set default action
            this.iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction wins over
                    // the drawer and over up navigation.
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
                            // level; otherwise the click does nothing.
                            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
                            if (baseContext instanceof Activity) {
                                navigateUp((Activity) baseContext);
                            }
                        }
                    }
                }
            });
        }

        // Save the content view object reference
        this.contentView = (ViewGroup) findViewById(ResourceIds.id.toolbar_content);
    }

    private void navigateUp(Activity currentActivity) {
        Intent upIntent = NavUtils.getParentActivityIntent(currentActivity);
        if (upIntent != null) {
            Log.d("GTToolbar", "upIntent not null: " + upIntent);

            // A launch through ACTION_VIEW is treated like a foreign task, so a fresh back stack
            // is built from the declared parent chain.
            if (NavUtils.shouldUpRecreateTask(currentActivity, upIntent) || isViewIntent(currentActivity)) {
                Log.d("GTToolbar", "Re-create task stack");
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(currentActivity)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                Log.d("GTToolbar", "Navigate up to parent activity");
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(currentActivity, upIntent);
            }
        } else {
            // Nothing in the stack, so default to back button press
            Log.d("GTToolbar", "upIntent is null, trigger back button press");
            // With no parent activity declared, the icon acts as a back press.
            currentActivity.onBackPressed();
        }
    }

    @Override
    public void addView(View child) {
        // Every child type is redirected once contentView is set, not only particular view
        // classes.
        if (this.contentView != null) {
            this.contentView.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (this.contentView != null) {
            this.contentView.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (this.contentView != null) {

            this.contentView.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (this.contentView != null) {
            this.contentView.addView(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (this.contentView != null) {
            this.contentView.addView(child, width, height);
        } else {
            super.addView(child, width, height);
        }
    }

    public void setIconOnClickListener(OnClickListener listener) {
        this.iconClickListener = listener;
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
}
