/*
 * Shows dishes in a paged grid whose column count follows the screen width, with an optional row
 * of radio-button filters. newInstance stores the result type, filter configuration and parent id
 * as arguments, and onCreate reads them back. setupFilters runs once the view exists, and
 * dispatchRequest asks ApiClient for each page using the current selectedFilter. The dishes list
 * is shared with DishGridAdapter.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.FilterConfiguration;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.UrlFilterListener;
import com.peltanix.snapdish.ui.adapter.DishGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class DishListFragment extends BaseListFragment<Dish> {
    public static final String TAG = DishListFragment.class.getSimpleName();
    /**
     * 175 dp in pixels, computed once when the class loads; it is the target thumbnail width for
     * the column count.
     */
    private static final int thumbWidth = App.dpToPx(175);

    UrlFilterListener listener;
    /**
     * True only while setupFilters applies the initial check.
     */
    boolean suppressCheckChange;

    private List<Dish> dishes = new ArrayList<Dish>();
    protected DishResultsType resultsType;
    protected String parentObjectId = null;
    protected FilterConfiguration filters;
    protected UrlFilter selectedFilter;
    protected int pageSize;
    protected int columns = 2; //Default value
    private View.OnClickListener itemClickListener = null;

    static DishListFragment newInstance(DishResultsType resultsType, FilterConfiguration filters, String parentObjectId) {
        DishListFragment f = new DishListFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", resultsType);
        args.putParcelable("filters", filters);
        args.putString("parentObjectId", parentObjectId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentObjectId = getArguments().getString("parentObjectId");
        // The arguments must have been set, as newInstance does, for these reads to work.
        resultsType = (DishResultsType) getArguments().getSerializable("type");
        filters = getArguments().getParcelable("filters");

        // Screen width divided by the thumbnail width, clamped to 2..3. A 1080 px screen at
        // density 3 gives 1080/525 ≈ 2.06, so 2 columns; 1600 px at density 2 gives 1600/350 ≈
        // 4.57, so 3. A width of 0 gives 2.
        columns = (App.getScreenWidth() == 0) ? 2 : Math.min(Math.max((int) ((float) App.getScreenWidth() / (float) DishListFragment.thumbWidth), 2), 3);

        // Five rows' worth, e.g. 15 for three columns.
        pageSize = columns * 5;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retaining the instance keeps dishes and filter state across configuration changes.
        setRetainInstance(true);

        setupFilters();
    }

    @Override
    public void onStart() {
        super.onStart();
        // consumeRemoveFlag is read on each start, and when it is set the list is reset.
        if (Utils.consumeRemoveFlag()) {
            resetList();
        }
    }

    public void setupFilters() {
        if (filters == null || filters.getFilters() == null) {
            return;
        }

        selectedFilter = filters.getSelectedFilter();

        // A single filter is still stored as selectedFilter but gets no radio row.
        if (filters.getFilters().length > 1) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            RadioGroup filtersLayout = (RadioGroup) getView().findViewById(R.id.filters);
            RadioButton selected = null;
            for (UrlFilter filter : filters.getFilters()) {
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.zzz_filter, filtersLayout, false);
                // Compared by reference, so only the same UrlFilter object from the configuration
                // is marked.
                if (selected == null && filter == selectedFilter) {
                    selected = radioButton;
                }
                // The label resource id doubles as the view id so that check() can find the
                // button. Two filters with the same label would share an id.
                radioButton.setId(filter.getLabelResId());
                radioButton.setText(getText(filter.getLabelResId()));
                radioButton.setTag(filter);
                radioButton.setOnCheckedChangeListener(new FilterCheckedListener(this));
                filtersLayout.addView(radioButton);
            }

            if (selected != null) {
                // The flag is true only during this programmatic check(), so a check-change
                // callback fired by this call sees it set.
                suppressCheckChange = true;
                filtersLayout.check(selected.getId());
                suppressCheckChange = false;
            }
        }
    }

    public void setListener(UrlFilterListener listener) {
        this.listener = listener;
    }

    @Override
    protected ListAdapter createAdapter() {
        DishGridAdapter adapter = new DishGridAdapter(getActivity(), dishes, columns, new FragmentRefreshListener(this));
        adapter.setActionListener(new DishActionForwarder(this));

        // A listener set after the adapter is built does not reach it.
        if (itemClickListener != null) {
            adapter.setClickListener(itemClickListener);
        }

        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dishes_list;
    }

    @Override
    protected List<Dish> getItems() {
        return dishes;
    }

    @Override
    protected int getMinPageSize() {
        // Eight rows per request, e.g. 24 dishes with three columns.
        return columns * 8;
    }

    @Override
    protected boolean hasSearch() {
        return false;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected void onPageLoaded(List<Dish> page) {
        // With three columns, a page must hold more than 24 dishes to trigger this. Null or
        // smaller pages leave paging as it was.
        if (page != null && page.size() > getMinPageSize()) {
            // More items than requested: no further pages are loaded
            setEndReached(true);
        }

        super.onPageLoaded(page);
    }

    @Override
    public void dispatchRequest(int page, String filter) {
        // page == 0 forces a refresh. The limit is getMinPageSize() and the offset is page times
        // that, so with three columns page 2 asks for 24 items from offset 48. selectedFilter may
        // be null when there are no filters.
        ApiClient.INSTANCE.getDishes(
                getRequestTag(),
                createSuccessListener(),
                createErrorListener(),
                page == 0,
                resultsType,
                parentObjectId,
                new UrlFilter[]{selectedFilter},
                getMinPageSize(),
                getMinPageSize() * page,
                null);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
