package com.elrolix.minor.core;

import android.accessibilityservice.AccessibilityService;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.elrolix.minor.BlankActivity;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.AppLimit;
import com.elrolix.minor.networkresponce.CategoryResponse;
import com.elrolix.minor.networkresponce.DownTime;
import com.elrolix.minor.networkresponce.GetCategoryResponse;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.ScreenTime;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Watches which app comes to the front on a signed-in child device and blocks it with
 * BlankActivity when the cached screen-time rules (CallService) say so: during a downtime, or
 * when the app's (or its category's) daily limit is used up. Always allowed apps, this app, the
 * home screen and the system UI are never blocked, nor is anything while task bonus time runs
 * (CallService.mScreenTimeListener) or while a request of the app that the parent allowed is in
 * use. Rules with one entry apply every day; rules with one entry per day are indexed by the day
 * of the week, Sunday first.
 */
public class MyAccessibilityService extends AccessibilityService {

    /** True when this service is switched on in the system's accessibility settings. */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled))
            return false;
        ComponentName me = new ComponentName(context, MyAccessibilityService.class);
        for (String service : enabled.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(service);
            if (me.equals(component))
                return true;
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null)
            return;
        Intent blockIntent = getBlockIntent(this, event.getPackageName().toString(), System.currentTimeMillis());
        if (blockIntent != null) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("MyAccessibilityService :: blocking " + event.getPackageName());
            startActivity(blockIntent);
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * The BlankActivity intent that blocks the app in front, or null when it may run now. Extras:
     * appName, appId, warning, isDowntime and currentDowntime ("HH:mm HH:mm"), and, when a request
     * for this app is already waiting, isAlreadySent, txtStatus and taskRequestData.
     */
    public static Intent getBlockIntent(Context context, String packageName, long now) {
        try {
            if (Config.isParent() || !Config.getBoolValue(Config.IS_AUTHENTICATED, false))
                return null;
            if (packageName.equals(context.getPackageName()) || packageName.equals("com.android.systemui")
                    || packageName.equals(getHomePackage(context)))
                return null;
            String imei = Config.getValue(Config.DEVICE_IMEI);
            GetDeviceSettingResponce settings = Config.getSettingResponseConfig(imei);
            if (settings == null || settings.getData() == null || settings.getData().getDeviceSetting() == null)
                return null;
            ScreenTime screenTime = settings.getData().getDeviceSetting().getScreenTime();
            if (screenTime == null)
                return null;
            List<String> alwaysAllowed = null;
            try {
                alwaysAllowed = screenTime.getAlwaysAllowed();
            } catch (NullPointerException e) {
                // Settings without an always-allowed list give an empty one: none is allowed.
            }
            if (alwaysAllowed != null && alwaysAllowed.contains(packageName))
                return null;
            if (CallService.mScreenTimeListener != null && CallService.mScreenTimeListener.isRunning())
                return null;
            GetTaskRequestResponse requests = Config.getIncomingRequestsResponse(imei);
            if (getRequest(requests, packageName, 3, now) != null)
                return null;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

            Intent intent = null;
            String downtime = getCurrentDowntime(screenTime.getDownTime(), dayIndex, calendar);
            if (downtime != null) {
                intent = new Intent(context, BlankActivity.class);
                intent.putExtra("isDowntime", true);
                intent.putExtra("currentDowntime", downtime);
                intent.putExtra("warning", context.getString(R.string.blocked_app_downTime));
            } else if (isLimitReached(context, screenTime.getAppLimit(), packageName, dayIndex, now, imei)) {
                intent = new Intent(context, BlankActivity.class);
                intent.putExtra("warning", context.getString(R.string.blocked_app_appLimit));
            }
            if (intent == null)
                return null;
            intent.putExtra("appName", getAppName(context, packageName));
            intent.putExtra("appId", packageName);
            TaskRequestData pending = getRequest(requests, packageName, 0, now);
            if (pending != null) {
                intent.putExtra("isAlreadySent", true);
                intent.putExtra("txtStatus", context.getString(R.string.request_sent));
                intent.putExtra("taskRequestData", new Gson().toJson(pending));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        } catch (Exception e) {
            LogWriter.err(e);
            return null;
        }
    }

    /**
     * The request of the app with the given status; for status 3 (in use) only while its allowed
     * duration, counted from its last update, has not run out.
     */
    private static TaskRequestData getRequest(GetTaskRequestResponse requests, String packageName, int status, long now) {
        if (requests == null || requests.getData() == null)
            return null;
        for (TaskRequestData request : requests.getData()) {
            if (request != null && packageName.equals(request.getAppId()) && request.getStatus() == status
                    && (status != 3 || request.getUpdatetime() + request.getDuration() * 1000 > now))
                return request;
        }
        return null;
    }

    /** The rule of the given day: the only entry, or the day's entry; null when there is none. */
    private static String entryForDay(List<String> entries, int dayIndex) {
        if (entries == null || entries.isEmpty())
            return null;
        if (entries.size() == 1)
            return entries.get(0);
        return dayIndex < entries.size() ? entries.get(dayIndex) : null;
    }

    private static int minutesOf(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The downtime running now ("HH:mm HH:mm"), or null; a "from" after "to" runs over midnight. */
    static String getCurrentDowntime(DownTime downTime, int dayIndex, Calendar now) {
        if (downTime == null || !downTime.isEnabled())
            return null;
        String entry = entryForDay(downTime.getDays(), dayIndex);
        if (entry == null)
            return null;
        String[] fromTo = entry.replace("[", "").replace("]", "").trim().split(" ");
        if (fromTo.length < 2)
            return null;
        int from = minutesOf(fromTo[0]), to = minutesOf(fromTo[1]);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean inDowntime = from <= to ? (minute >= from && minute < to) : (minute >= from || minute < to);
        return inDowntime ? fromTo[0] + " " + fromTo[1] : null;
    }

    /** True when an enabled limit covering the app (by package or category) is used up today. */
    private static boolean isLimitReached(Context context, List<AppLimit> limits, String packageName, int dayIndex, long now, String imei) {
        if (limits == null || limits.isEmpty())
            return false;
        String category = getCategory(imei, packageName);
        Long usedSeconds = null;
        for (AppLimit limit : limits) {
            if (limit == null || !limit.isEnabled())
                continue;
            boolean covers = (limit.getAppsList() != null && limit.getAppsList().contains(packageName))
                    || (category != null && limit.getCategoryList() != null && limit.getCategoryList().contains(category));
            String seconds = covers ? entryForDay(limit.getDuration(), dayIndex) : null;
            if (TextUtils.isEmpty(seconds))
                continue;
            if (usedSeconds == null)
                usedSeconds = getUsedSecondsToday(context, packageName, now);
            if (usedSeconds >= Long.parseLong(seconds.trim()))
                return true;
        }
        return false;
    }

    private static String getCategory(String imei, String packageName) {
        CategoryResponse categories = Config.getCategoryResponce(imei);
        if (categories == null || categories.getData() == null)
            return null;
        for (GetCategoryResponse item : categories.getData()) {
            if (item != null && packageName.equals(item.getId()))
                return item.getCategory();
        }
        return null;
    }

    /** Seconds the app has been in front since midnight, from the usage statistics. */
    private static long getUsedSecondsToday(Context context, String packageName, long now) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null)
            return 0;
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(midnight.getTimeInMillis(), now);
        UsageStats usage = stats == null ? null : stats.get(packageName);
        return usage == null ? 0 : usage.getTotalTimeInForeground() / 1000;
    }

    private static String getHomePackage(Context context) {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        return home == null || home.activityInfo == null ? "" : home.activityInfo.packageName;
    }

    private static String getAppName(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
