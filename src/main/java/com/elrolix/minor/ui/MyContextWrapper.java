package com.elrolix.minor.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the user's language to a context: the locale is set on that context's resources in
 * place, and the screens attach the wrapper returned around it. An empty code changes nothing.
 * Codes are "en", "fr", ... or a region form such as "zh-rCN".
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        if (context != null && !TextUtils.isEmpty(language)) {
            String[] parts = language.split("-r|_|-");
            Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            Locale.setDefault(locale);
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return new MyContextWrapper(context);
    }
}
