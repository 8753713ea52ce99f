/*
 * Smoothly scrolls the comment list to a stored position when run later, and does nothing if the
 * fragment has been destroyed by then.
 */
package com.peltanix.snapdish;

class ScrollToPositionRunnable implements Runnable {

    final CommentListFragment fragment;
    final int position;

    ScrollToPositionRunnable(CommentListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (!fragment.destroyed)
            fragment.getListView().smoothScrollToPosition(position);
    }
}
