/*
 * Runs the app as a launcher would and prints what appears. It builds the activity named by the
 * package's launch intent, then the activity that one started, waits for the ad load, and prints
 * each activity's view tree depth-first, one line per view.
 */
package com.alrovex.a9wal_tobhiro_l3o9oul;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//The start (README): Robolectric, the app's host, starts the launcher activity, then the activity that it opens
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The launcher must have started an activity during setup; its intent is passed on, so the
        // second activity sees the same extras and data.
        Activity interstitial = start(shadowOf(launcher).getNextStartedActivity());

        //Wait for the ad's background load, then run what it posts to the main thread
        FutureTask<Object> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        print(launcher);
        print(interstitial);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(Activity activity) {
        // Activities that finished themselves, such as an interstitial with no ad, are marked
        // closed.
        System.out.println(activity.getClass().getName() + (activity.isFinishing() ? " (closed)" : "") + " shows:");
        print("  ", activity.findViewById(android.R.id.content));
    }

    private static void print(String indent, View view) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id have a non-positive id, so only views with one get their resource
        // entry name.
        if (view.getId() > 0) line += " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            line += " " + ((ImageView) view).getDrawable().getClass().getSimpleName();
        System.out.println(line);
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(indent + "  ", ((ViewGroup) view).getChildAt(i));
    }
}
