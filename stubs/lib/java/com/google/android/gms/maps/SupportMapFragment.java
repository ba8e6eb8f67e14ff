/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps): the real SDK needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the members
 * the app uses.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** A fragment (declared in layouts) whose view draws its GoogleMap. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (map == null) {
            map = new GoogleMap(context.getApplicationContext());
        }
        for (OnMapReadyCallback callback : waiting) {
            GoogleMap.deliver(callback, map);
        }
        waiting.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(requireContext(), map);
    }

    @Override
    public void onDestroy() {
        map.release();
        super.onDestroy();
    }

    /** Hands the map to the callback later on the main looper (once the fragment is attached). */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            GoogleMap.deliver(callback, map);
        }
    }
}
