package com.elrolix.minor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Install guide for a parent whose account has no child device yet: two slides (install the app
 * on the child's phone, then add the child from it). The last slide's button signs in again to
 * fetch the account's devices; once a child device is there the parent home opens, otherwise the
 * guide stays with a "child not found" message.
 */
public class ChildNavigaterActivity extends AppCompatActivity {

    private static final int[] SLIDES = {R.layout.child_navigater_slide1, R.layout.child_navigater_slide2};

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnNext, btnPrevious;
    public ProgressDialog progressDialog = null;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_navigater);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnNext = findViewById(R.id.btn_next);
        btnPrevious = findViewById(R.id.btn_previous);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return SLIDES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View slide = LayoutInflater.from(container.getContext()).inflate(SLIDES[position], container, false);
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < SLIDES.length - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    checkChildDevices();
                }
            }
        });
        showPosition(0);
    }

    /**
     * Dots for the slides (the current one in the active colour) and the buttons of that slide.
     */
    private void showPosition(int position) {
        TypedArray active = getResources().obtainTypedArray(R.array.array_dot_active);
        TypedArray inactive = getResources().obtainTypedArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < SLIDES.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(35);
            dot.setTextColor(i == position ? active.getColor(i % active.length(), 0) : inactive.getColor(i % inactive.length(), 0));
            dotsLayout.addView(dot);
        }
        active.recycle();
        inactive.recycle();
        btnPrevious.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        btnNext.setText(position == SLIDES.length - 1 ? R.string.continues : R.string.next);
    }

    /**
     * Signs in again with the stored account and stores what the server returns, as the login
     * does; the last device listed becomes the current child.
     */
    private void checkChildDevices() {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getRegisterResponce(Config.getValue(Config.EMAIL_ID),
                Config.getValue(Config.USER_PASS),
                Helper.getIMEI(this),
                Config.getValue(Config.C2DM_REG_ID),
                String.valueOf(Build.VERSION.SDK_INT),
                SafeMinor.CLIENT_VERSION,
                Build.MODEL,
                "", "0").enqueue(new Callback<GetRegisterResponce>() {
            @Override
            public void onResponse(Call<GetRegisterResponce> call, Response<GetRegisterResponce> response) {
                stopProgressDialog();
                if (!response.isSuccessful() || response.body() == null || response.body().getStatus() != 200
                        || response.body().getData() == null) {
                    Helper.showAlertMessage("", getResources().getString(R.string.fail), 1, ChildNavigaterActivity.this);
                    return;
                }
                Config.setAuthId(response.body().getData().getAuthID());
                Config.setLongValue("features_res_last_time", Helper.getCurrTimeInGMT());
                Config.setFeaturesResponseConfig(response.body());
                List<RegisterDevice> devices = response.body().getData().getDevices();
                String lastImei = null;
                if (devices != null) {
                    for (RegisterDevice device : devices) {
                        if (device != null) {
                            UserInterface.getInstance().insertOrUpdateUser(device.getImei(), device);
                            lastImei = device.getImei();
                        }
                    }
                }
                if (TextUtils.isEmpty(lastImei)) {
                    Helper.showAlertMessage("", getResources().getString(R.string.child_not_found), 1, ChildNavigaterActivity.this);
                    return;
                }
                Helper.setCurrentUserConfig(lastImei);
                Intent intent = new Intent(ChildNavigaterActivity.this, FeatureTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<GetRegisterResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t.getMessage());
                stopProgressDialog();
            }
        });
    }

    private void startProgressDialog() {
        if (Helper.isFinishingOrIsDestroyed(this))
            return;
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
        if (progressDialog != null)
            progressDialog.show();
    }

    private void stopProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            progressDialog = null;
        }
    }
}
