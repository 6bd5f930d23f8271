/*
 * Intro screen that inflates its layout through BaseActivity and waits on one enter button, which
 * opens the main activity.
 */
package com.briverix.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briverix.flashlight.BaseActivity;
import com.briverix.flashlight.MainActivity;
import com.briverix.flashlight.R;

/**
 * One intro page shown after the splash; its button opens the main screen.
 */
public class AppIntroActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppIntroActivity.this, MainActivity.class));
                // Finishing takes the intro off the back stack, so pressing Back on the main
                // screen leaves the app instead of returning here.
                finish();
            }
        });
    }
}
