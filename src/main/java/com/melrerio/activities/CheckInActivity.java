package com.melrerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrerio.adapters.CheckInListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.social.foursquare.FoursquareListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a place for a check-in. The places are the addresses around the last known
 * device location, or those matching a typed search, both from the platform Geocoder.
 * The pick is handed back the way the caller expects it:
 * - "fromLive": as the result extra "fourSquearItem" (LiveBroadcastActivity);
 * - "callFromPost" "1": through PostingActivity.setFoursquareListItem, the posting screen being
 *   below this one;
 * - otherwise (the feed): a new post is opened with the place under "locationSelected", and the
 *   posting screen's result goes to whoever opened this screen.
 * Callers ask for the location permission before they open it.
 */
public class CheckInActivity extends Activity {

	private static final int MAX_PLACES = 10;

	private CheckInListAdapter checkInListAdapter;
	private ListView lvPlaces;
	private ProgressBar progressBar;
	private TextView txtEmpty;
	private EditText txtSearch;
	private Location currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_checkin);

		((MelrerioApplication) getApplication()).GALogScreen("Check in");

		lvPlaces = (ListView) findViewById(R.id.lvPlaces);
		progressBar = (ProgressBar) findViewById(R.id.checkInProgress);
		txtEmpty = (TextView) findViewById(R.id.txtPlacesEmpty);
		txtSearch = (EditText) findViewById(R.id.txtSearchPlace);

		findViewById(R.id.checkInBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		checkInListAdapter = new CheckInListAdapter(this);
		lvPlaces.setAdapter(checkInListAdapter);
		lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				placeSelected(checkInListAdapter.getItem(position));
			}
		});

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
					String query = txtSearch.getText().toString().trim();
					// An empty search goes back to the places around the device.
					loadPlaces(TextUtils.isEmpty(query) ? null : query);
					return true;
				}
				return false;
			}
		});

		currentLocation = getLastKnownLocation();
		loadPlaces(null);
	}

	/**
	 * The newest fix of the enabled providers, or null when there is none or the permission is
	 * missing.
	 */
	private Location getLastKnownLocation() {
		Location best = null;
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	/**
	 * With a null query the places around the current location are loaded.
	 */
	private void loadPlaces(final String query) {
		if (query == null && currentLocation == null) {
			checkInListAdapter.clear();
			txtEmpty.setText("Your location is not available. Type a place to search for it.");
			txtEmpty.setVisibility(View.VISIBLE);
			return;
		}

		txtEmpty.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new AsyncTask<Void, Void, List<FoursquareListItem>>() {
			@Override
			protected List<FoursquareListItem> doInBackground(Void... params) {
				List<FoursquareListItem> places = new ArrayList<>();
				List<Address> addresses = null;
				if (Geocoder.isPresent()) {
					try {
						Geocoder geocoder = new Geocoder(CheckInActivity.this, Locale.getDefault());
						if (query != null)
							addresses = geocoder.getFromLocationName(query, MAX_PLACES);
						else
							addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), MAX_PLACES);
					} catch (IOException | IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

				if (addresses != null) {
					for (Address address : addresses) {
						if (address.hasLatitude() && address.hasLongitude())
							places.add(toListItem(address));
					}
				}

				// Without any address the bare position can still be checked in.
				if (places.isEmpty() && query == null) {
					FoursquareListItem item = new FoursquareListItem();
					item.setDescription("Current location");
					item.setLongDesc("");
					item.setDistance("");
					item.setSrcPicture("");
					item.setCityName("");
					item.setCountryName("");
					item.setX(String.valueOf(currentLocation.getLatitude()));
					item.setY(String.valueOf(currentLocation.getLongitude()));
					places.add(item);
				}
				return places;
			}

			@Override
			protected void onPostExecute(List<FoursquareListItem> places) {
				if (isFinishing())
					return;

				progressBar.setVisibility(View.GONE);
				checkInListAdapter.clear();
				checkInListAdapter.addAll(places);
				checkInListAdapter.notifyDataSetChanged();

				if (places.isEmpty()) {
					txtEmpty.setText("No places found.");
					txtEmpty.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * X is the latitude and Y the longitude, as the posts' map links read them.
	 */
	private FoursquareListItem toListItem(Address address) {
		StringBuilder longDesc = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) == null)
				continue;
			if (longDesc.length() > 0)
				longDesc.append(", ");
			longDesc.append(address.getAddressLine(i));
		}

		String description = address.getFeatureName();
		if (TextUtils.isEmpty(description))
			description = address.getAddressLine(0);
		if (TextUtils.isEmpty(description))
			description = address.getLocality();

		FoursquareListItem item = new FoursquareListItem();
		item.setDescription(description != null ? description : "");
		item.setLongDesc(longDesc.toString());
		item.setSrcPicture("");
		item.setCityName(address.getLocality() != null ? address.getLocality() : "");
		item.setCountryName(address.getCountryName() != null ? address.getCountryName() : "");
		item.setX(String.valueOf(address.getLatitude()));
		item.setY(String.valueOf(address.getLongitude()));

		String distance = "";
		if (currentLocation != null) {
			float[] results = new float[1];
			Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
					address.getLatitude(), address.getLongitude(), results);
			// For example 350 gives "350 m" and 2500 gives "2.5 km".
			if (results[0] < 1000)
				distance = String.format(Locale.ENGLISH, "%d m", Math.round(results[0]));
			else
				distance = String.format(Locale.ENGLISH, "%.1f km", results[0] / 1000);
		}
		item.setDistance(distance);

		return item;
	}

	private void placeSelected(FoursquareListItem item) {
		Intent intent = getIntent();

		if (intent.getBooleanExtra("fromLive", false)) {
			Intent result = new Intent();
			result.putExtra("fourSquearItem", item);
			setResult(RESULT_OK, result);
		} else if ("1".equals(intent.getStringExtra("callFromPost"))) {
			PostingActivity.setFoursquareListItem(item);
		} else {
			// The posting screen answers the one who asked for this screen's result.
			Intent posting = new Intent(this, PostingActivity.class);
			posting.putExtra("locationSelected", item);
			posting.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(posting);
		}

		finish();
	}
}
