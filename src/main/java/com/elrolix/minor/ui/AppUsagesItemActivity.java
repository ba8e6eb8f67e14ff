package com.elrolix.minor.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.KeyValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One app's usage entries of the period shown in the report, newest first, under a header with
 * the app and its total usage. Started from the report tabs with the Bundle extra
 * "app_usage_bundle" holding the entries as the Serializable "app_usage".
 */
public class AppUsagesItemActivity extends AppCompatActivity {

    private final ArrayList<AppListItem> entries = new ArrayList<>();

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle args = getIntent().getBundleExtra("app_usage_bundle");
        if (args != null && args.getSerializable("app_usage") != null) {
            entries.addAll((ArrayList<AppListItem>) args.getSerializable("app_usage"));
        }
        Collections.sort(entries, new Comparator<AppListItem>() {
            @Override
            public int compare(AppListItem o1, AppListItem o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });

        TextView appName = findViewById(R.id.txtAppName);
        TextView totalUsage = findViewById(R.id.app_details);
        ImageView appIcon = findViewById(R.id.imgApp);
        long total = 0;
        for (AppListItem item : entries) {
            total += item.getUsageSeconds();
        }
        if (!entries.isEmpty()) {
            AppListItem first = entries.get(0);
            String name = !TextUtils.isEmpty(first.getName()) ? first.getName() : first.getAppId();
            appName.setText(name);
            setTitle(name);
            if (!TextUtils.isEmpty(first.getImageUrl())) {
                Helper.updateFeatureImageFromUrlGlide(first.getImageUrl(), appIcon, KeyValues.IMAGE_SOURSE.APP, this);
            }
        }
        totalUsage.setText(Helper.getHourMinFormattedStringFromSeconds(total));

        RecyclerView recyclerView = findViewById(R.id.recycler_appitem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new EntryAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per entry: when it was recorded and how long the app was used.
     */
    private class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView date;
            final TextView usage;

            Holder(View view) {
                super(view);
                date = view.findViewById(R.id.appusage_date);
                usage = view.findViewById(R.id.text_time_title);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_appusage_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AppListItem item = entries.get(position);
            holder.date.setText(Helper.getDateStrFromMillisNormal(item.getTime(), "dd MMM yyyy, hh:mm aaa"));
            holder.usage.setText(Helper.getHourMinFormattedStringFromSeconds(item.getUsageSeconds()));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
