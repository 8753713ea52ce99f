/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, 0.9.x API), which no
 * registry serves: the header and pull settings of a PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    /** Default part of the layout's height to pull through before refreshing. */
    static final float DEFAULT_SCROLL_DISTANCE = 0.5f;

    int headerLayout;
    HeaderTransformer headerTransformer;
    float scrollDistance = DEFAULT_SCROLL_DISTANCE;
    /** Milliseconds of refreshing before onRefreshMinimized, or -1 for never. */
    int minimizeDelay = -1;

    Options() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {

        private final Options options = new Options();

        Builder() {
        }

        public Builder headerLayout(int layoutId) {
            options.headerLayout = layoutId;
            return this;
        }

        public Builder headerTransformer(HeaderTransformer transformer) {
            options.headerTransformer = transformer;
            return this;
        }

        /** Part (0 to 1) of the layout's height to pull through before refreshing. */
        public Builder scrollDistance(float scrollDistance) {
            options.scrollDistance = scrollDistance;
            return this;
        }

        /** Minimizes the header after {@code delay} milliseconds of refreshing. */
        public Builder minimize(int delay) {
            options.minimizeDelay = delay;
            return this;
        }

        public Options build() {
            Options built = new Options();
            built.headerLayout = options.headerLayout;
            built.headerTransformer = options.headerTransformer;
            built.scrollDistance = options.scrollDistance;
            built.minimizeDelay = options.minimizeDelay;
            return built;
        }
    }
}
