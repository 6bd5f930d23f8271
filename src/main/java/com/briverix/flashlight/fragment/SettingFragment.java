/*
 * Settings page with one switch bound to the stored "autoopenlight" flag.
 */
package com.briverix.flashlight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.briverix.flashlight.R;

import unnamed.SpUtils;

/**
 * Stores "autoopenlight", which the splash reads to decide whether to light the torch.
 */
public class SettingFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        SwitchCompat autoOpen = view.findViewById(R.id.auto_open_light);
        // Unset counts as on, as in FirstScreenActivity.
        autoOpen.setChecked(SpUtils.getInstance().getBoolean("autoopenlight", true));
        // The listener is attached after setChecked, so showing the stored value does not write it
        // back. Each later toggle is saved immediately.
        autoOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance().putBoolean("autoopenlight", isChecked);
            }
        });
        return view;
    }
}
