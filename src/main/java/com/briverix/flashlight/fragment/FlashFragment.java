/*
 * Switches the torch of camera "0" from one button and keeps the button matching the torch's real
 * state. lightOn is the only state: showState writes it together with the button's text and
 * selected look, and onClick reads it to pick the next mode. The torch callback is registered in
 * onCreateView and unregistered in onDestroyView, so lightOn also follows changes made outside
 * this fragment.
 */
package com.briverix.flashlight.fragment;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briverix.flashlight.R;

import unnamed.LogUtils;

/**
 * Torch on/off control for camera "0", the CameraManager way FirstScreenActivity uses. The torch
 * callback keeps the button in step when the torch was lit elsewhere, e.g. by the splash.
 */
public class FlashFragment extends Fragment implements View.OnClickListener {
    private CameraManager cameraManager;
    private Button switchButton;
    private boolean lightOn;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
            // Torch changes on other camera ids are ignored, since only "0" is driven here.
            if ("0".equals(cameraId)) {
                showState(enabled);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash, container, false);
        switchButton = view.findViewById(R.id.flash_switch);
        switchButton.setOnClickListener(this);
        cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        // new Handler() binds to the calling main thread's looper, so callbacks run where the
        // button may be touched.
        cameraManager.registerTorchCallback(torchCallback, new Handler());
        // Placeholder until the registered callback reports the torch's current state.
        showState(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops callbacks from reaching the button of a destroyed view.
        cameraManager.unregisterTorchCallback(torchCallback);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        try {
            boolean on = !lightOn;
            cameraManager.setTorchMode("0", on);
            // Runs only when setTorchMode did not throw, so a failed switch leaves the button
            // showing the previous state.
            showState(on);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    private void showState(boolean on) {
        lightOn = on;
        switchButton.setText(on ? "关闭手电筒" : "打开手电筒");
        switchButton.setSelected(on);
    }
}
