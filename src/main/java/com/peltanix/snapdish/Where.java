/*
 * Lets the user pick where a dish was eaten. It builds a fixed list of place options, then
 * searches nearby venues with VenueSearchTask using the last known location. If there is none, or
 * a new search is forced, it first asks the GPS and network providers for updates while a wait
 * panel is shown. The listeners and the gpsReady and networkReady flags are shared with the
 * listener classes; onPause unregisters both listeners and clears the flags. The search field, the
 * location menu button and an emptied query all lead into searchPlaces.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Where extends BaseActivity implements SearchView.OnQueryTextListener {
	/**
	 * Both listeners are created once per activity so the same instances can be removed in
	 * onPause.
	 */
	public final LocationListener gpsListener = new LocationUpdateListener( this );

	public final LocationListener networkListener = new FallbackLocationListener( this );

	/**
	 * Stays null until searchPlaces needs a fresh location; onPause checks this before removing
	 * updates.
	 */
	LocationManager locationManager;
	LinearLayout placesList;
	/*package*/ Location lastLocation;
	/*package*/ boolean gpsReady;
	/*package*/ boolean networkReady;
	/*package*/ String query;
	/**
	 * Set to 1 when the intent carries the CURRENT extra and 0 otherwise; when it is 1, the home
	 * option is never listed.
	 */
	private int currentOnly;
	LinearLayout waitLayout;
	TextView waitText;
	/*package*/ List<Venue> places = new ArrayList<Venue>();
	private String placeName;
	private SearchView searchView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.where);
		setTitle(R.string.where);
		
        if (getIntent().hasExtra("com.peltanix.snapdish.CURRENT")) {
        	currentOnly = 1;
        } else {
        	currentOnly = 0;
        }
		
		placesList = (LinearLayout)findViewById( R.id.list_places );

		waitLayout = (LinearLayout)findViewById(R.id.layout_where_wait);
		waitLayout.setVisibility( View.GONE );
		waitText = ((TextView)waitLayout.findViewById(R.id.text_cmn_wait));
		locationManager = null;
        
	    placeName = getIntent().getStringExtra( "com.peltanix.snapdish.PLACE" );
	    
	    int option = getIntent().getIntExtra( "com.peltanix.snapdish.OPTION", 0);
	    // The option extra defaults to 0; showPlaceOptions treats 1 and 2 as special values.
	    showPlaceOptions(option);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		addMultiItemWithIcon(menu, R.string.location, R.drawable.ic_action_location_found);
		getMenuInflater().inflate( R.menu.search, menu );
		MenuItem item = menu.findItem(R.id.menu_search);
        if( item!= null ) {
            searchView = attachSearchView( (SearchView) MenuItemCompat.getActionView(item) );
	    }
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchPlaces(query, false);
	    return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the search box re-runs the search with an empty query. Returning false leaves
		// the SearchView's default handling in place.
		if( "".equals(newText) ) {
			resetSearch();
		}
	    return false;
	}
	
	protected void resetSearch() {
		searchPlaces("", false);
	}
	protected SearchView attachSearchView( SearchView mSearchView ) {
		mSearchView.setOnQueryTextListener(this);
		return mSearchView;
	}

	@Override
	public boolean onMultiButtonSelected() {
		// The location menu button forces a new location lookup even when a location is already
		// known.
		searchPlaces("", true);
		return true;
	}
	
    void showPlaceOptions( int option ) {
    	LinearLayout l;
    	TextView t;
		LayoutInflater inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    

		// The list is rebuilt from scratch in this order: the given place, home, no place, the
		// current-location search, then the nearby label. For example, option 1 with no CURRENT
		// extra and a place name gives all five rows, while option 2 drops the home row.
		placesList.removeAllViewsInLayout();

        if( this.placeName!=null ) {
        	l = (LinearLayout)inflater.inflate(R.layout.zzz_where, null);
        	t = (TextView)l.findViewById(R.id.text_name);
        	t.setText( this.placeName );
        	t= (TextView)l.findViewById(R.id.text_address);
        	t.setVisibility(View.GONE);
        	
    	    l.setOnClickListener(new BackClickListener(this));
    	    placesList.addView( l );
        }
        if (option != 2 && currentOnly == 0) {
        	l = (LinearLayout)inflater.inflate(R.layout.zzz_where, null);
        	t = (TextView)l.findViewById(R.id.text_name);
        	t.setText( R.string.home );
        	t= (TextView)l.findViewById(R.id.text_address);
        	t.setText( R.string.location_will_never_be_sent_or_used );
        	
    	    l.setOnClickListener(new ConfirmPlaceClickListener(this));
    	    placesList.addView( l );
        }
		if (option == 1) {
        	l = (LinearLayout)inflater.inflate(R.layout.zzz_where, null);
        	t = (TextView)l.findViewById(R.id.text_name);
        	t.setText( R.string.no_place );
        	t= (TextView)l.findViewById(R.id.text_address);
        	t.setVisibility(View.GONE);
        	
    	    l.setOnClickListener(new NoPlaceClickListener(this));
        	placesList.addView( l );
		}
	    l = (LinearLayout)inflater.inflate(R.layout.zzz_where, null);
    	t = (TextView)l.findViewById(R.id.text_name);
    	t.setText( R.string.search_current_location );
    	t= (TextView)l.findViewById(R.id.text_address);
    	t.setVisibility(View.GONE);
    	
	    l.setOnClickListener(new RetryClickListener(this));
	    placesList.addView( l );
        
        l = (LinearLayout)inflater.inflate(R.layout.zzz_label, null);
        t = (TextView)l.findViewById(R.id.text_label);
        t.setText( R.string.nearby );
	    placesList.addView( l );
    }

    public void onPause() {
        super.onPause();
      
        // locationManager is only set once searchPlaces has requested updates, so before that
        // there is nothing to remove.
        if( locationManager!=null ) {
            locationManager.removeUpdates( gpsListener );
            locationManager.removeUpdates( networkListener );
            // Listeners have been removed so reset gps/network ready.
        	gpsReady = false;
        	networkReady = false;
        }

	    // The wait panel is hidden and its text reset so it does not stay up after the listeners
	    // stop.
	    waitText.setText( R.string.progress_get_where );
        waitLayout.setVisibility( View.GONE );
    }
    
    void searchPlaces( String query, boolean force ) {
    	if (query != null) {
    		this.query = query;
    	} else {
    		this.query = "";
    	}

	    ((TextView)findViewById( R.id.text_no_update_title )).setVisibility(View.INVISIBLE);

        // If we have a location already then use that rather than finding a new one,
        // unless a new location search is forced.
        if( !force && lastLocation != null ) {
    	    new VenueSearchTask(this).execute( query );
        } else {
	        // Getting LocationManager object from System Service
	        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	
	        // Requesting the location updates
		    if( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
		        // Updates are requested every 5000 ms with no minimum distance, and a provider is
		        // used only when it is enabled.
		        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0, gpsListener);
	            gpsReady = false;
		    }
		    if( locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
		        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 0, networkListener);
	            // Listeners have been reset so clear any time outs.
	            networkReady = false;
		    }
		    
			    // The wait panel stays visible while the activity waits for a location fix.
			    waitText.setText( R.string.progress_get_where );
		        waitLayout.setVisibility( View.VISIBLE );
        }
    }

}
