/*
 * Robolectric tests for OtherAppsActivity's navigation. setUp runs the full lifecycle, which
 * already starts Interstitial1Activity. Each test then reads the next recorded started intent to
 * see where a click or a back press leads.
 */
package com.alrovex.a9wal_tobhiro_l3o9oul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrovex.a9wal.activity.Interstitial1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {
    private OtherAppsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
    }

    private void assertStartedInterstitial() {
        // getNextStartedActivity removes the intent it returns, so each assertion consumes one
        // started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interstitial1Activity.class.getName(), next.getComponent().getClassName());
    }

    private void assertStartedView(String link) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getDataString());
    }

    @Test
    public void opensInterstitialAtStart() {
        assertStartedInterstitial();
    }

    @Test
    public void app1OpensItsLinkInArabic() {
        // The interstitial started during setUp is cleared first, so the next intent is the one
        // from the click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.clickable_app1).performClick();
        // Only app1's link gets "&hl=ar" appended; app2 is expected to open its link unchanged.
        assertStartedView(activity.getString(R.string.link_app1) + "&hl=ar");
    }

    @Test
    public void app2OpensItsLink() {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.clickable_app2).performClick();
        assertStartedView(activity.getString(R.string.link_app2));
    }

    @Test
    public void appOfTheDayOpensInterstitial() {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.icon_app_day).performClick();
        assertStartedInterstitial();
    }

    @Test
    public void backFinishesAndOpensInterstitial() {
        shadowOf(activity).clearNextStartedActivities();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertStartedInterstitial();
    }
}
