/*
 * Opens MainActivity before each test and drives its bottom navigation. select picks a tab, runs
 * one frame, and asserts that of the fragment manager's fragments only those of the given class
 * are visible, returning the match or null. The tests cover the four pages staying in place, the
 * flash switch turning the torch on and off, each function button starting its screen, and the
 * auto-open setting keeping the splash from lighting the torch.
 */
package com.briverix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.briverix.flashlight.activity.FeelActivity;
import com.briverix.flashlight.activity.FirstScreenActivity;
import com.briverix.flashlight.activity.HeartActivity;
import com.briverix.flashlight.activity.LoverActivity;
import com.briverix.flashlight.activity.SpiritActivity;
import com.briverix.flashlight.fragment.DiscoveryFragment;
import com.briverix.flashlight.fragment.FlashFragment;
import com.briverix.flashlight.fragment.FunctionFragment;
import com.briverix.flashlight.fragment.ParityFragment;
import com.briverix.flashlight.fragment.SettingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;

/**
 * The main screen's tabs.
 */
public class MainTabsTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() {
        main = launch(MainActivity.class, null);
    }

    private Fragment select(int itemId, Class<? extends Fragment> type) {
        ((BottomNavigationView) main.findViewById(R.id.bnv)).setSelectedItemId(itemId);
        // One 16 ms frame lets pending work from the selection run before visibility is read.
        idle(16);
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Compares exact classes, so a subclass of type would count as another page.
            assertEquals(f.getClass() == type, f.isVisible());
            if (f.getClass() == type) shown = f;
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsPageAndHidesTheOthers() {
        select(R.id.function, FunctionFragment.class);
        select(R.id.discovery, DiscoveryFragment.class);
        select(R.id.setting, SettingFragment.class);
        Fragment flash = select(R.id.first, FlashFragment.class);
        // Once every tab has been visited, all four pages stay in the manager, hidden rather than
        // removed.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        // isShown also needs every ancestor to be visible, so this proves the flash page is in
        // front again.
        assertTrue(flash.getView().findViewById(R.id.flash_switch).isShown());
    }

    @Test
    public void flashTabTurnsTheTorchOnAndOff() {
        // The flash page is shown at start, so its switch is found without calling select.
        main.findViewById(R.id.flash_switch).performClick();
        assertTrue(torchOn());
        main.findViewById(R.id.flash_switch).performClick();
        assertFalse(torchOn());
    }

    @Test
    public void functionTabOpensEachScreen() {
        Fragment functions = select(R.id.function, FunctionFragment.class);
        int[] buttons = {R.id.function_bulb, R.id.function_spirit, R.id.function_heart, R.id.function_feel,
                R.id.function_lover, R.id.function_parity};
        Class<?>[] screens = {BulbActivity.class, SpiritActivity.class, HeartActivity.class, FeelActivity.class,
                LoverActivity.class, ParityFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            functions.getView().findViewById(buttons[i]).performClick();
            // nextStarted consumes each start, so each round checks only the start its own click
            // caused.
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void settingSwitchTurnsOffTheSplashTorch() {
        Fragment settings = select(R.id.setting, SettingFragment.class);
        SwitchCompat autoOpen = (SwitchCompat) settings.getView().findViewById(R.id.auto_open_light);
        // The setting starts checked, in line with the splash lighting the torch by default.
        assertTrue(autoOpen.isChecked());
        autoOpen.performClick();
        // A fresh splash reads the value the click saved and must leave the torch off.
        launch(FirstScreenActivity.class, null);
        assertFalse(torchOn());
    }
}
