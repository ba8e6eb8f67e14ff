package com.google.android.libraries.places.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolix.minor.util.LogWriter;

/**
 * The app's own compiler-outlined helpers (inflating a row, writing a log line), kept under the
 * name the adapters call. This is not the Places library.
 */
public final class b {

    private b() {
    }

    public static View f(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static void x(String text, int value) {
        LogWriter.write(text + value);
    }

    public static void y(String text, String value) {
        LogWriter.write(text + value);
    }

    public static void z(StringBuilder sb, String text) {
        sb.append(text);
        LogWriter.write(sb.toString());
    }
}
