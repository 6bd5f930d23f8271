/*
 * Static discovery page: it only inflates its layout and has no logic of its own.
 */
package com.briverix.flashlight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briverix.flashlight.R;

/**
 * The discovery tab's page.
 */
public class DiscoveryFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }
}
