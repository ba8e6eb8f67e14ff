/*
 * Shows the details of one SOS event for a device and lets the user switch that SOS off. onCreate
 * fills the title, accuracy, coordinates and time from the static location fields and from the
 * IMEI in the launching intent. Drawing the map marker and accuracy circle waits for the map to be
 * ready, and a background geocoder task then fills the address. Because the map callback reads the
 * static fields later than onCreate does, the map can show newer values than the text views. The
 * menu's disable item sends the disable request under a progress dialog; a 200 status hides the
 * item and cancels the event's notification.
 */
package com.elrolix.minor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetSOSResponce;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.ui.NotificationActivity;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity shown when SOS event took place
 * This activity will show each and every information of event and
 * user can stop current SOS event.
 */
public class PanicMode extends AppCompatActivity {
	private TextView address;
	/**
	 * Static state shared by onCreate, the map callback and the geocoder task, read but never
	 * assigned here; latitude and longitude both zero means no known location.
	 */
	public static double currentlat, currentlng, currentacc;
	/**
	 * Event time in epoch milliseconds, used for both the header text and the marker title.
	 */
	public static long notificationTime;
	/**
	 * Comes from the intent extras; it stays null when there are no extras, and the user lookup
	 * below is then skipped.
	 */
	private String imei;
	/**
	 * When non-empty, this text is shown directly and the geocoder task is not started.
	 */
	private String addressToShow;

	/* Menu item used to disable the SOS */
	public MenuItem sosDisableItem = null;
	/**
	 * Title name used when no stored friendly name exists for the IMEI.
	 */
	private String sender = "SafeMinor";

	public ProgressDialog progressDialog = null;

	@Override
	public final void attachBaseContext(final Context newBase) {
		super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panic_mode);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		TextView time = findViewById(R.id.time_checkin);
		address = findViewById(R.id.address_checkin);
		TextView accuracy = findViewById(R.id.accuracy_checkin);
		TextView latlng = findViewById(R.id.latlng_checkin);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imei = extras.getString(Config.DEVICE_IMEI);
		}

		// Both coordinates at zero are taken as no location yet, so a location request for this
		// device and event time is issued; the views below still show the zero values.
		if (currentlat == 0 && currentlng == 0) {
			MyFirebaseMessagingService.getLocationResponce(imei, notificationTime);
		}

		if (!TextUtils.isEmpty(imei)) {
			Helper.setCurrentUserConfig(imei);
			RegisterDevice device = UserInterface.getInstance().getUserFromId(imei);
			if (device != null && !TextUtils.isEmpty(device.getFriendlyName())) {
				sender = device.getFriendlyName();
			}
		}

		/* Replace friendly string */
		String strPanicBy = (getString(R.string.panic_by).replace("xxxxxx", sender));
		// The xxxxxx placeholder in the resource string is replaced by the sender, so a stored
		// friendly name overrides the default name.
		ab.setTitle(strPanicBy);
		String accuracyText = getResources().getString(R.string.accuracy_within).replace("xxxxxx", String.valueOf(currentacc));
		accuracy.setText(accuracyText);
		// Zero accuracy hides the whole range row instead of showing a radius of 0.
		findViewById(R.id.layout_range).setVisibility((currentacc == 0) ? View.GONE : View.VISIBLE);

		String msg = getResources().getString(R.string.latitude) + "  : " +
				currentlat + "\n" + getResources().getString(R.string.longitide) + " : " + currentlng;

		latlng.setText(msg);

		Date date = new Date(notificationTime);
		// hh is the 12-hour clock paired with the a marker, and Locale.US keeps day and month
		// names in English on any device language.
		SimpleDateFormat formatter = new SimpleDateFormat("E hh:mm a - MMM dd, yyyy", Locale.US);
		time.setText(formatter.format(date));

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.checkin_map);

		// Runs later on the main thread, once the map is ready.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				Date date = new Date(notificationTime);
				SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
				String time = formatter.format(date);

				LatLng coordinate = new LatLng(currentlat, currentlng);
				googleMap.addMarker(new MarkerOptions().position(coordinate).title(time)).showInfoWindow();

				// The circle radius, in metres, equals the reported accuracy, so the circle
				// outlines the accuracy range around the marker.
				CircleOptions circleOptions = new CircleOptions().center(coordinate)
						.radius(currentacc)
						.strokeColor(getResources().getColor(R.color.stroke_color))
						.strokeWidth(3)
						.fillColor(0x668FBAF3);
				googleMap.addCircle(circleOptions);

				// The camera first jumps to zoom 15 on the point, then a 2000 ms animation to the
				// same zoom level follows.
				CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 15);
				googleMap.moveCamera(yourLocation);
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

				// The address lookup starts only after the map is ready, and only when no address
				// text is already known.
				if (TextUtils.isEmpty(addressToShow)) {
					CityAsyncTask addressTask = new CityAsyncTask();
					addressTask.execute(new String[0]);
				} else {
					address.setText(addressToShow);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.panic_menu, menu);
		// Kept so onPrepareOptionsMenu can tint it and a successful disable response can hide it.
		this.sosDisableItem = menu.findItem(R.id.sos_disable);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.sos_disable:
				getSOSResponce();
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		// Returning true marks every item as handled, including unknown ones.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu( final Menu menu ) {
		if (this.sosDisableItem != null){
			//Change color for disable button
			Drawable drawable = sosDisableItem.getIcon();
			// SRC_ATOP paints white only over the icon's opaque pixels, so its shape is kept.
			drawable.setColorFilter( getResources().getColor( R.color.white ), PorterDuff.Mode.SRC_ATOP );
		}

		return super.onPrepareOptionsMenu( menu );
	}

	private void getSOSResponce() {
		// Offline, an alert is shown and neither a dialog nor a request is started.
		if (!Connectivity.isConnected(this)) {
			Connectivity.showNetworkAlertMessage(this);
			return;
		}

		startProgressDialog();
		long updateTime = System.currentTimeMillis();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getSOSResponce username : " + Config.getValue(Config.USERID)
					+ ", imei : " + Helper.getIMEI(PanicMode.this)
					+ ", time : " + updateTime);

		// The request sends the parent's email and password, the event's IMEI, the current time
		// and the Config.DISABLE action.
		Call<GetSOSResponce> sosCall = ApiUtils.getSafeMonitorService()
				.getSOSResponce(Config.getValue(Config.EMAIL_ID), Config.getValue(Config.USER_PASS),
						imei, updateTime, Config.DISABLE);

		sosCall.enqueue(new Callback<GetSOSResponce>() {
			@Override
			public void onResponse(Call<GetSOSResponce> call, Response<GetSOSResponce> response) {
				// Dismissed first, so the dialog closes on any response, including error codes.
				stopProgressDialog();
				if (response.isSuccessful() && null != response.body() ) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("SOS responce code : " + response.body().getStatus());
					// Only a status of 200 in the body counts; any other status leaves the item
					// visible and the notification in place, so the user can retry.
					if (response.body().getStatus() == 200) {
						sosDisableItem.setVisible(false);
						// The SOS notification's id is stored under "SOS" + KEY_NOTIFICATION_ID + IMEI,
						// matching the event this screen shows.
						int id = Config.getIntValue("SOS" + Config.KEY_NOTIFICATION_ID + imei, -1);
						NotificationActivity.cancelNotificationForEvent(id);
					}
				}
			}

			@Override
			public void onFailure(Call<GetSOSResponce> call, Throwable t) {
				stopProgressDialog();
			}
		});
	}

	private void startProgressDialog(){
		if (!Helper.isFinishingOrIsDestroyed(this)) {
			// Guards against stacking a second dialog while one is already showing.
			if (null == progressDialog || !progressDialog.isShowing()) {
				progressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
				if (null != progressDialog)
					progressDialog.show();
			}
		}
	}

	/* Dismiss progress dialog */
	private void stopProgressDialog() {
		try {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception exception) {
			LogWriter.err(exception);
		} finally {
			// Cleared even when dismiss throws, so the next start always builds a new dialog.
			progressDialog = null;
		}
	}

	/**
	 * get address for current location
	 */
	public class CityAsyncTask extends AsyncTask {

		@Override
		public final Object doInBackground(final Object[] params) {
			String ret;
			Geocoder gcd;
			StringBuilder addressBuilder = new StringBuilder();
			if (Connectivity.isConnected(PanicMode.this)) {
				gcd = new Geocoder(PanicMode.this, Locale.getDefault());

				List<Address> list = null;

				try {
					// Asks for at most one result for the event coordinates.
					list = gcd.getFromLocation(currentlat, currentlng, 1);
				} catch (IOException e) {
					// lookup failure leaves the list empty
				}
				if (null != list) {
					if (list.size() > 0) {
						Address address = list.get(0);

						// join up to the first three address lines
						String addressLine1 = address.getAddressLine(0);
						String addressLine2 = address.getAddressLine(1);
						String addressLine3 = address.getAddressLine(2);
						if (null != addressLine1)
							addressBuilder.append(addressLine1);
						// Each later line is preceded by a newline; lines "A" and "B" give "A\nB",
						// and a missing first line leaves the text starting with a newline.
						if (null != addressLine2) {
							addressBuilder.append("\n");
							addressBuilder.append(addressLine2);
						}
						if (null != addressLine3) {
							addressBuilder.append("\n");
							addressBuilder.append(addressLine3);
						}

						ret = addressBuilder.toString();
					} else {
						// The geocoder answered but found nothing for these coordinates.
						ret = getResources().getString(R.string.address_not_found);
					}
				} else {
					// A null list means the lookup threw, and an empty text is shown.
					ret = "";
				}
			} else {
				// No network: the geocoder is not attempted.
				ret = getResources().getString(R.string.address_not_found);
			}
			return ret;
		}

		@Override
		public final void onPostExecute(final Object result) {
			super.onPostExecute(result);
			// doInBackground always returns a String, so the cast holds.
			address.setText((String) result);
		}
	}
}
