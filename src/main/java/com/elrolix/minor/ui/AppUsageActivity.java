/*
 * Shows a server-backed list of app usage entries for the account stored under Config.USERID,
 * loaded ten at a time as the user scrolls, with a search box and a filter dialog. Every request
 * goes through getAppUsageResponce, whose callback updates mHasMore, clears mScrollLoading and
 * hands the page to updateApplicationArrayList, which replaces or appends adapter items. Paging
 * state (mOffSet, mHasMore, mScrollLoading, mSearchStr, filterType) is shared by the scroll
 * listener, the search handlers and CustomFilterDialog.
 * Server search saves the paging values and clearing the query restores them.
 */
package com.elrolix.minor.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAppHistory;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.AppUsageData;
import com.elrolix.minor.networkresponce.GetAppUsageResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.lang.reflect.Field;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with ErrorHandler in onCreate so that onRefresh can reissue the current
 * request.
 */
public class AppUsageActivity extends AppCompatActivity implements ErrorHandler.OnRefreshListener {

	public RecyclerView recyclerView;

	public boolean mControlsVisible = true;
	public RelativeLayout emptyView;
	public TextView emptyMessage;
	public ImageView emptyImage;
	public AdapterAppHistory adapter;
	/**
	 * Snapshot of the layout manager taken on each downward scroll; only used by the load-more
	 * check.
	 */
	public int visibleItemCount, firstVisibleItem, totalItemCount;
	public SearchView searchView = null;
	public MenuItem filterMenuItem;
	public String filterType = "";
	public ProgressDialog progressDialog = null;

	/**
	 * Running sum of dy, added only while the scroll goes against the current mControlsVisible
	 * direction.
	 */
	private int mScrolledDistance = 0;
	private boolean mScrollLoading = false;
	/**
	 * Set from the server's hasMore string; only the value 1 lets the scroll listener request
	 * another page.
	 */
	private int mHasMore = 0;
	/**
	 * Start index of the most recent page request; 0 means the next response replaces the
	 * non-search list instead of appending.
	 */
	private int mOffSet = 0;
	private String mSearchStr = "";
	/**
	 * Number of items from the end at which the next page is requested.
	 */
	private int mVisibleThreshold = 1;

	/**
	 * Paging values saved by setFilterValues when server search starts, put back by
	 * getOldFilterValues when the query is cleared.
	 */
	private int mOldHasMore;
	private int mOldOffset;

	@Override
	public final void attachBaseContext(Context newBase) {
		// Reads the stored language choice before the base context is attached, so it is available
		// for the context wrap.
		String lang = Config.getValue("key_language_support", "");
		super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
	}

	private boolean isFilterActive = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_usage);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.apps));
		// An app-usage notification names its child under Config.USERID; that child becomes current.
		String userId = getIntent().getStringExtra(Config.USERID);
		if (!TextUtils.isEmpty(userId) && !userId.equals(Config.getValue(Config.USERID)))
			Helper.setCurrentUserConfig(userId);
		// The listener is registered before the first fetch so a refresh from the error handler
		// can reach this activity.
		ErrorHandler.setOnRefreshListener(this);

		emptyView = findViewById(R.id.postempty);
		emptyMessage = findViewById(R.id.text_msg);
		emptyImage = findViewById(R.id.postempty_image);

		recyclerView = findViewById(R.id.recycler_apphistory);
		recyclerView.setHasFixedSize(false);
		final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);

		// Starts with an empty list; rows arrive only through updateApplicationArrayList after the
		// first response.
		adapter = new AdapterAppHistory(this, new ArrayList<AppListItem>());
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Accumulates distance only when scrolling down with controls visible or up with
				// them hidden.
				if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
					mScrolledDistance += dy;
				}

				// Pagination is checked only on downward scrolls, so scrolling up never requests a
				// page.
				if (dy > 0) {
					visibleItemCount = AppUsageActivity.this.recyclerView.getChildCount();
					totalItemCount = manager.getItemCount();
					firstVisibleItem = manager.findFirstVisibleItemPosition();

					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("Comments onScrolled" + "visibleItemCount [" + visibleItemCount + "] , firstVisibleItem [" + firstVisibleItem + "], totalItemCount [" + totalItemCount
								+ "]" + "\nhasMore [" + mHasMore + "], scrollLoading [" + mScrollLoading + "]");
					}

					// Example: 10 items loaded, first visible 3, 6 on screen: 3 + 6 = 9 >= 10 - 1,
					// so the next page is requested.
					if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - mVisibleThreshold)) {
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("setOnScrollChangeListener--> scrollLoading [" + mScrollLoading + "], hasMore [" + mHasMore + "]");
						}

						// mScrollLoading blocks repeat requests while one is in flight; the
						// callback clears it.
						if (!mScrollLoading && mHasMore == 1) {
							mScrollLoading = true;
							// The offset moves forward by the page size of 10 before the call,
							// e.g. 0 to 10, then 20.
							mOffSet += 10;
							getAppUsageResponce(Config.getValue(Config.USERID), mOffSet, mSearchStr, filterType);
						}
					}
				}
			}
		});

		adapter.setOnClickListener(new AdapterAppHistory.OnClickListener() {
			@Override
			public void onClick(View v, int pos) {
				// Opens the app store details page for the tapped row's app id; a failure to start
				// the activity is only logged.
				AppListItem item = adapter.getApp(pos);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.getAppId()));
					startActivity(intent);
				} catch (Exception e) {
					LogWriter.err(e);
				}

			}
		});

		// The first page uses offset 0, an empty search string and the current filterType.
		getAppUsageResponce(Config.getValue(Config.USERID), mOffSet, mSearchStr, filterType);
	}

	/**
	 * Restores the paging values saved by setFilterValues so browsing continues where it was
	 * before the search.
	 */
	public void getOldFilterValues() {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("getOldFilterValues :: oldHasMore [" + mOldHasMore + "], oldOffset [" + mOldOffset + "]");
		}
		mHasMore = mOldHasMore;
		mOffSet = mOldOffset;
	}

	/**
	 * Saves the current paging values; doSearchOnServer calls it only when the adapter is not yet
	 * in search mode, so a second search keeps the first snapshot.
	 */
	private void setFilterValues() {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("setFilterValues :: hasMore [" + mHasMore + "], offSet [" + mOffSet + "]");
		}
		mOldHasMore = mHasMore;
		mOldOffset = mOffSet;
	}

	@Override
	public void onRefresh(int requestCode) {
		// Only request code 442 triggers a reload, using whatever offset, search string and filter
		// are current.
		if (requestCode == 442) {
			getAppUsageResponce(Config.getValue(Config.USERID), mOffSet, mSearchStr, filterType);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.appusage_menu, menu);

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		filterMenuItem = menu.findItem(R.id.action_filter);
		menu.removeItem(R.id.action_done);

		// mutate keeps the accent tint on this icon from spreading to other users of the same
		// drawable.
		if (isFilterActive) {
			Drawable filterIcon = filterMenuItem.getIcon();
			if (filterIcon != null) {
				filterIcon.mutate();
				filterIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
			}
			filterMenuItem.setIcon(filterIcon);
		} else {
			filterMenuItem.setIcon(ContextCompat.getDrawable(AppUsageActivity.this, R.drawable.ic_filter));
		}

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
			searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.search_go) + "...</font>"));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				// On submit the query goes to the server when connected; offline it falls back to
				// filtering the loaded rows.
				@Override
				public boolean onQueryTextSubmit(String searchText) {
					if (Connectivity.isConnected(AppUsageActivity.this)) {
						doSearch(searchText, true);
					} else {
						doSearch(searchText, false);
					}
					searchView.clearFocus();
					Helper.hideKeyboardFromWindow(AppUsageActivity.this);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					if (LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("onQueryTextChange query : " + newText);
					}
					// Typing only filters the rows already in the adapter; it never calls the
					// server.
					doSearch(newText, false);
					return true;
				}
			});
		}

		if (searchView != null) {
			try {
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
				// Sets the search field's cursor drawable through the hidden TextView field
				try {
					Field textCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
					textCursorDrawable.setAccessible(true);
					textCursorDrawable.set(searchEditText, R.drawable.cursor_color);
				} catch (Exception e) {
					LogWriter.err(e);
				}
			} catch (Exception e) {
				LogWriter.err(e);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the keyboard first so it does not stay open after leaving the screen.
			Helper.hideKeyboardFromWindow(AppUsageActivity.this);
			onBackPressed();
			break;
		case R.id.action_filter:
			FragmentManager fm = getSupportFragmentManager();
			CustomFilterDialog customFilterDialog = new CustomFilterDialog();
			// The dialog reads and writes this activity's filterType and offset directly.
			customFilterDialog.show(fm, "");

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An empty query leaves search mode, restoring saved paging only if the adapter was in search
	 * mode. onServer picks a server search or a local adapter filter.
	 */
	private void doSearch(String newText, Boolean onServer) {
		if (TextUtils.isEmpty(newText)) {
			if (adapter.getSearchMode()) {
				getOldFilterValues();
			}
			adapter.removeFilter();
			mSearchStr = "";
			setEmptyView();
		} else {
			mSearchStr = newText;
			if (onServer) {
				// The empty view is hidden while the server search is in flight; the callback
				// shows it again if no rows came back.
				emptyView.setVisibility(View.GONE);
				doSearchOnServer(mSearchStr);
			} else {
				adapter.setFilter(mSearchStr);
				setEmptyView();
			}
		}
	}

	/**
	 * Resets the offset to 0 so the search starts from its first page.
	 */
	private void doSearchOnServer(String searchStr) {
		if (!adapter.getSearchMode()) {
			setFilterValues();
		}
		adapter.setSearchMode(true);
		this.mSearchStr = searchStr;
		mOffSet = 0;

		getAppUsageResponce(Config.getValue(Config.USERID), mOffSet, this.mSearchStr, filterType);

	}

	@Override
	public void onBackPressed() {
		// An expanded search view is collapsed and the empty view refreshed; the back action then
		// still runs.
		if (searchView != null && !searchView.isIconified()) {
			searchView.setIconified(true);
			setEmptyView();
		}
		super.onBackPressed();
	}

	private void getAppUsageResponce(String userId, int offSet, String searchStr, String type) {
		// Offline, only an alert is shown: no request and no progress dialog.
		if (!Connectivity.isConnected(AppUsageActivity.this)) {
			Connectivity.showNetworkAlertMessage(AppUsageActivity.this);
			releaseScrollPage();
			return;
		}

		startProgressDialog();
		// Page size is fixed at 10, matching the offset step in the scroll listener.
		Call<GetAppUsageResponce> call = ApiUtils.getSafeMonitorService().getAppUsageResponce(Config.getAuthId(), userId, offSet, 10, searchStr, type);
		call.enqueue(new Callback<GetAppUsageResponce>() {
			@Override
			public void onResponse(Call<GetAppUsageResponce> call, Response<GetAppUsageResponce> response) {
				stopProgressDialog();
				if (response.isSuccessful()) {
					// A body the error handler treats as an error status is ignored; the empty
					// view is still refreshed below.
					if (response.body() != null && !ErrorHandler.isErrorResponse("", response.body().getStatus())) {
						AppUsageData appUsageData = response.body().getData();
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("appUsageData : " + appUsageData);
						}
						if (appUsageData != null) {
							// hasMore arrives as a string and is parsed; the page came, so scroll
							// loading is cleared with the offset kept.
							AppUsageActivity.this.mHasMore = Integer.parseInt(appUsageData.getHasMore());
							AppUsageActivity.this.mScrollLoading = false;
							ArrayList<AppListItem> appList = (ArrayList<AppListItem>) appUsageData.getAppList();
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("appLists : " + appList);
							}
							if (appList != null) {
								updateApplicationArrayList(appList);
							}
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("appLists DATA RESPONCE : " + response.body());
							}

							// Clears the unread count stored for this user's app usage feature
							// once data has loaded.
							Config.setValue("feature_unread_countappusage" + Config.getValue(Config.USERID), "");

							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("appLists DATA RESPONCE : " + response.body());
							}
							// -1 is the default when no notification id is stored; any other value
							// is cancelled.
							int notification_id = Config.getIntValue("appusage" + Config.KEY_NOTIFICATION_ID + Config.getValue(Config.USERID), -1);
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("notification_id ; " + notification_id);
							}
							if (notification_id != -1) {
								NotificationActivity.cancelNotificationForEvent(notification_id);
							}

						}
					}
				}
				// After a 442 ErrorHandler logs in again and onRefresh asks for the same page.
				if (response.body() == null || response.body().getStatus() != 442) {
					releaseScrollPage();
				}
				// Runs for every response, including failed or error ones, so the empty state
				// matches the adapter.
				setEmptyView();
			}

			@Override
			public void onFailure(Call<GetAppUsageResponce> call, Throwable t) {
				stopProgressDialog();
				releaseScrollPage();
				setEmptyView();
			}
		});
	}

	/** A page the scroll asked for that did not come is asked for again on the next scroll. */
	private void releaseScrollPage() {
		if (mScrollLoading) {
			mScrollLoading = false;
			mOffSet -= 10;
		}
	}

	private void startProgressDialog() {
		// No dialog is shown for a finishing or destroyed activity, and none is added while one is
		// already showing.
		if (!Helper.isFinishingOrIsDestroyed(AppUsageActivity.this)) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = Helper.getProgressDialog(AppUsageActivity.this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
				if (progressDialog != null) {
					progressDialog.show();
				}
			}
		}
	}

	private void stopProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			LogWriter.err(e);
		} finally {
			// Always cleared, even if dismiss throws, so the next start builds a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * Shows the placeholder with its message, icon and gray tint when the adapter has no items;
	 * hides it otherwise.
	 */
	private void setEmptyView() {
		if (adapter != null) {
			if (adapter.getItemCount() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyMessage.setText(getResources().getString(R.string.no_app_usage));
				emptyImage.setImageResource(R.drawable.ic_apps);
				emptyImage.setColorFilter(getResources().getColor(R.color.Gray));
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Search results go to the adapter's search list. Either way offset 0 clears the shown list
	 * first, so a fresh load or filter change replaces the rows and later pages append.
	 */
	private void updateApplicationArrayList(ArrayList<AppListItem> appList) {
		if (appList != null) {
			if (adapter.getSearchMode()) {
				if (mOffSet == 0) {
					adapter.setSearchMode(true);
				}
				adapter.addSearchedItems(appList);
			} else {
				if (mOffSet == 0) {
					adapter.removeAllApps();
				}
				adapter.addItems(appList);
			}
		}
		// Runs even when the list is null so the placeholder always matches the adapter count.
		setEmptyView();
	}

	/**
	 * Lets the user choose between the time and usage radio buttons; submitting reloads the list
	 * from offset 0 with the chosen type.
	 */
	public static class CustomFilterDialog extends DialogFragment {

		public static CustomFilterDialog newInstance() {
			return new CustomFilterDialog();
		}

		public RadioButton timeRadioButton, usageRadioButton;
		public Button submitButton, cancelButton;
		public String filterValue = "";
		public AppUsageActivity activity;

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Assumes the host activity is an AppUsageActivity; the cast fails for any other host.
			activity = (AppUsageActivity) getActivity();
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.appusage_filter, container, false);

			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			timeRadioButton = v.findViewById(R.id.filter_time_radio_button);
			usageRadioButton = v.findViewById(R.id.filter_usage_radio_button);
			submitButton = v.findViewById(R.id.btn_submit);
			cancelButton = v.findViewById(R.id.btn_cancel);
			filterValue = activity.filterType;

			// Time is checked only when filterType equals "time" ignoring case; any other value,
			// including "", checks usage.
			if (activity.filterType.equalsIgnoreCase("time")) {
				timeRadioButton.setChecked(true);
				usageRadioButton.setChecked(false);
			} else {
				timeRadioButton.setChecked(false);
				usageRadioButton.setChecked(true);
			}

			usageRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (usageRadioButton.isChecked()) {
						// Usage maps to an empty filter string, time to "time".
						filterValue = "";
					}
				}
			});

			timeRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (timeRadioButton.isChecked()) {
						filterValue = "time";
					}
				}
			});

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Offset 0 makes updateApplicationArrayList replace the current rows with the
					// filtered result.
					activity.mOffSet = 0;
					activity.filterType = filterValue;
					// Reuses the current search string, so an active search stays applied under
					// the new filter.
					activity.getAppUsageResponce(Config.getValue(Config.USERID), activity.mOffSet, activity.mSearchStr, activity.filterType);
					getDialog().dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});
			return v;

		}

		@Override
		public void onDismiss(final DialogInterface dialog) {
			super.onDismiss(dialog);
			LogWriter.write("dialog dismiss dialog");
		}

	}

}
