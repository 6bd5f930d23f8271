/*
 * Hosts four fragments behind a bottom navigation bar. onCreate builds each fragment once and puts
 * the flash fragment in the container. Picking a menu item maps its id to one of these instances.
 * switchFragment then adds that fragment on its first visit, hides the one shown before, and shows
 * the target. Because fragments are hidden rather than replaced, each keeps its views and state
 * between switches. currentFragment is the shared record of which fragment is visible.
 */
package com.briverix.flashlight;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briverix.flashlight.fragment.DiscoveryFragment;
import com.briverix.flashlight.fragment.FlashFragment;
import com.briverix.flashlight.fragment.FunctionFragment;
import com.briverix.flashlight.fragment.SettingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    //fragment
    FlashFragment flashFragment;
    FunctionFragment functionFragment;
    DiscoveryFragment discoveryFragment;
    SettingFragment settingFragment;
    /**
     * Always points to the fragment last passed to show, which switchFragment hides on the next
     * switch.
     */
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        BottomNavigationView bnv = findViewById(R.id.bnv);

        flashFragment = new FlashFragment();
        functionFragment = new FunctionFragment();
        discoveryFragment = new DiscoveryFragment();
        settingFragment = new SettingFragment();
        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment targetFragment = null;
                switch (item.getItemId()) {
                    case R.id.first:
                        targetFragment = flashFragment;
                        break;
                    case R.id.function:
                        targetFragment = functionFragment;
                        break;
                    case R.id.discovery:
                        targetFragment = discoveryFragment;
                        break;
                    case R.id.setting:
                        targetFragment = settingFragment;
                        break;
                    default:
                        break;
                }
                // Returning false for an unknown id tells the bar not to mark that item as
                // selected.
                if (targetFragment == null) return false;
                switchFragment(targetFragment);
                return true;
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The starting fragment is put in with replace, so later isAdded checks find it already
        // added and only hide or show it.
        transaction.replace(R.id.fragment_wrapper,flashFragment);
        currentFragment = flashFragment;
        transaction.commit();
    }

    //切换Fragment
    private void switchFragment(Fragment target) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adding a fragment that is already added would throw, so each instance is added only on
        // its first visit.
        if (!target.isAdded()) {
            transaction.add(R.id.fragment_wrapper, target);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // This is updated right away, even though commit only schedules the transaction, so the
        // next switch hides the correct fragment.
        currentFragment = target;
        transaction.show(target);
        transaction.commit();
    }

}
