package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brararo.fragments.FragmentTrenajery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void launcherHandsOverToMainScreenWithTheTrainers() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        assertTrue(splash.isFinishing());

        MainActivity main = follow(splash, MainActivity.class);
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.main_conteiner);
        assertTrue(section instanceof FragmentTrenajery);
        assertEquals(main.getString(R.string.trenajer_item), main.getTitle());
        // The consent stand-in places the user outside the EEA: the greeting shows, no form.
        assertEquals(main.getString(R.string.salam), ShadowToast.getTextOfLatestToast());
        // No banner is asked for without a network.
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdLayout).getVisibility());
    }
}
