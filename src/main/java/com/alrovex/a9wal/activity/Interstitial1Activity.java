/*
 * Shows an ad screen loaded in the background: onCreate starts a ParseAd task, and once it posts
 * its result to the main thread, showAd fills the image and app name and makes the image open the
 * ad's link. The close button, or an ad without an image, finishes the activity.
 */
package com.alrovex.a9wal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovex.a9wal.shared.ParseAd;
import com.alrovex.a9wal_tobhiro_l3o9oul.R;

public class Interstitial1Activity extends AppCompatActivity {
    private ImageView image_ad;
    private TextView text_app_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial1);

        image_ad = findViewById(R.id.image_ad);
        text_app_name = findViewById(R.id.text_app_name);

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Load the ad, then show it
        new ParseAd(this) {
            @Override
            protected void onPostExecute(Object o) {
                // Inside the anonymous subclass, this is the ParseAd task itself, so showAd reads
                // the loaded fields from the finished task.
                showAd(this);
            }
        }.execute();
    }

    //Show the loaded ad, or close when there is none
    private void showAd(final ParseAd parseAd) {
        // A null image ends the screen before any view is filled, so the name and link are never
        // read for a failed load.
        if (parseAd.getBitmapImage() == null) {
            finish();
            return;
        }

        image_ad.setImageBitmap(parseAd.getBitmapImage());
        text_app_name.setText(parseAd.getAppName());

        image_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open the ad's app link to play
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parseAd.getAppLink()));
                startActivity(intent);
            }
        });
    }
}
