/*
 * Re-runs the grid's search with the chosen URL filter, keeping the current results type. When
 * showFilterTooltip is set, it also asks TooltipHelper to show the filter tooltip, passing 400.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.ui.UrlFilterListener;

class GridFilterListener implements UrlFilterListener {

    final CommonGrid grid;

    GridFilterListener(CommonGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onFilterSelected(UrlFilter filter) {
        grid.search(grid.resultsType, filter);

        // init tooltip
        if (grid.showFilterTooltip) {
            TooltipHelper.showTooltipIfNeeded(grid, 400);
        }
    }
}
