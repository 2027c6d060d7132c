/*
 * Lists two other apps whose rows open their stored links in a viewer. It also starts an
 * interstitial activity on launch, when the app-of-the-day icon is tapped, and when the user
 * leaves with back. openInterstitial is the single route to that activity.
 */
package com.alrovex.a9wal_tobhiro_l3o9oul;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrovex.a9wal.activity.Interstitial1Activity;

public class OtherAppsActivity extends AppCompatActivity {
    private LinearLayout ll_app1, ll_app2;
    private ImageView button_app_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        ll_app1 = findViewById(R.id.clickable_app1);
        ll_app2 = findViewById(R.id.clickable_app2);
        button_app_day = findViewById(R.id.icon_app_day);

        ll_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored link must already contain a query string, because "&hl=ar" is
                // appended: "...?id=x" becomes "...?id=x&hl=ar".
                String strLink_app1 = getString(R.string.link_app1);

                //Open app1 link to play
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink_app1 + "&hl=ar"));
                startActivity(intent);
            }
        });

        ll_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike app1, this link is used exactly as stored, with no language parameter.
                String strLink_app2 = getString(R.string.link_app2);

                //Open app2 link to play
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink_app2));
                startActivity(intent);
            }
        });

        button_app_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show Interstitial ad
                openInterstitial();
            }
        });

        //Show Interstitial ad
        openInterstitial();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, and the interstitial is then started over the screen
        // below.
        super.onBackPressed();
        //Show Interstitial ad
        openInterstitial();
    }

    //Open Interstitial ad
    public void openInterstitial() {

        // Called from onCreate, the icon listener and onBackPressed, so entering and leaving this
        // screen both go through the interstitial activity.
        Intent intent = new Intent(getApplicationContext(), Interstitial1Activity.class);
        startActivity(intent);

    }
}
