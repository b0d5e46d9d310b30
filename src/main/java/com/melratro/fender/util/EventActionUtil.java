/*
 * Builds bottom-sheet menus of event actions and reports the chosen item id through
 * EventActionListener. Two methods inflate menus from resources and forward only their two known
 * ids. postingAccessoryActions builds its items from ids the caller supplies and forwards any
 * selection unchanged. Each method returns without showing anything when the activity is null.
 */
package com.melratro.fender.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.cocosw.bottomsheet.BottomSheet;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;

public class EventActionUtil {
    private static final String TAG = "EventActionUtil";

    public static void showConfirmDeclineActions(BaseActivity activity, final EventActionListener listener) {
        if (activity == null) { return; }
        new BottomSheet.Builder(activity)
                .title("Response Options")
                .sheet(R.menu.manager_event_actions_bottom_sheet)
                .listener((dialog, which) -> {
                    // Any other item id is ignored, so the listener sees only confirm or decline.
                    if (which == R.id.confirm_booking) {
                        listener.onActionSelected(R.id.confirm_booking);
                    } else if (which == R.id.decline_booking) {
                        listener.onActionSelected(R.id.decline_booking);
                    }
                })
                .show();
    }

    /**
     * The caller's ids become the item ids and are passed back as they are, so they need to differ
     * for the listener to tell the items apart.
     */
    public static void postingAccessoryActions(BaseActivity activity, boolean cancelEnabled, int EDIT_NAME_ID, int EDIT_BUDGET_ID, int CANCEL_ID, final EventActionUtil.EventActionListener listener) {
        if (activity == null) { return; }
        BottomSheet.Builder builder = new BottomSheet.Builder(activity)
                .title("Actions")
                .listener((dialog, which) -> listener.onActionSelected(which));

        // mutate() gives the wrapped drawable its own state, so the black tint does not change
        // other uses of ic_edit; the same tinted drawable serves both edit rows.
        Drawable d = DrawableCompat.wrap(activity.getResources().getDrawable(R.drawable.ic_edit)).mutate();
        DrawableCompat.setTint(d, 0xff000000);

        builder.sheet(EDIT_NAME_ID, d, "Edit Event Name")
                .sheet(EDIT_BUDGET_ID, d, "Edit Budget");

        // The cancel row is added only when cancelEnabled is true.
        if (cancelEnabled) {
            builder.sheet(CANCEL_ID, R.drawable.ic_clear_black, R.string.cancel_event);
        }

        builder.show();
    }

    public static void eventAccessoryActions(BaseActivity activity, final EventActionListener listener) {
        if (activity == null) { return; }
        new BottomSheet.Builder(activity)
                .title("More Options")
                .sheet(R.menu.event_accessory_actions)
                .listener((dialog, which) -> {
                    // Items other than report and tip are not forwarded.
                    if (which == R.id.report_problem) {
                        listener.onActionSelected(R.id.report_problem);
                    } else if (which == R.id.tip) {
                        listener.onActionSelected(R.id.tip);
                    }
                })
                .show();
    }

    /**
     * Receives either a menu resource id or a caller-supplied id, depending on which method built
     * the sheet.
     */
    public interface EventActionListener {
        void onActionSelected(int id);

    }
}
