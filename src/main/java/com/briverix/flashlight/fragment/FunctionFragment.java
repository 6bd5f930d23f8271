/*
 * Menu of function screens. Every button in BUTTONS gets this fragment as its click listener, and
 * a click is turned into an Intent for the class at the same index in SCREENS.
 */
package com.briverix.flashlight.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briverix.flashlight.BulbActivity;
import com.briverix.flashlight.R;
import com.briverix.flashlight.activity.FeelActivity;
import com.briverix.flashlight.activity.HeartActivity;
import com.briverix.flashlight.activity.LoverActivity;
import com.briverix.flashlight.activity.SpiritActivity;

/**
 * One control for each function screen; the buttons and screens pair up by index.
 */
public class FunctionFragment extends Fragment implements View.OnClickListener {
    /**
     * Must stay the same length and order as SCREENS: BUTTONS[i] opens SCREENS[i], e.g. index 2
     * pairs function_heart with HeartActivity.
     */
    private static final int[] BUTTONS = {R.id.function_bulb, R.id.function_spirit, R.id.function_heart,
            R.id.function_feel, R.id.function_lover, R.id.function_parity};
    private static final Class<?>[] SCREENS = {BulbActivity.class, SpiritActivity.class, HeartActivity.class,
            FeelActivity.class, LoverActivity.class, ParityFragment.class};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Linear search by view id. A click whose id is not in BUTTONS starts nothing.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                startActivity(new Intent(getActivity(), SCREENS[i]));
            }
        }
    }
}
