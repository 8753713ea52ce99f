/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, 0.9.x API), which no
 * registry serves: the set-up chain for a PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {

        private final Activity activity;
        private Options options;
        private View[] pullableViews;
        private ViewGroup insertInto;
        private OnRefreshListener listener;

        SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard options(Options options) {
            this.options = options;
            return this;
        }

        /** Every child of the layout can be pulled (the default). */
        public SetupWizard allChildrenArePullable() {
            pullableViews = null;
            return this;
        }

        /** Only these views (which may sit deeper in the layout) can be pulled. */
        public SetupWizard theseChildrenArePullable(View... views) {
            pullableViews = views;
            return this;
        }

        /** Moves the group's children into the layout and puts the layout into the group. */
        public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
            insertInto = viewGroup;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (insertInto != null) {
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                while (insertInto.getChildCount() > 0) {
                    View child = insertInto.getChildAt(0);
                    insertInto.removeViewAt(0);
                    layout.addView(child);
                }
                insertInto.addView(layout);
            }
            layout.setup(activity, options != null ? options : new Options(), pullableViews, listener);
        }
    }
}
