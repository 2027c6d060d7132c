/*
 * Robolectric tests for Interstitial1Activity and ParseAd. serveFeed answers every local HTTP path
 * with the file at the same path under stubs/ads-feed. finishLoading lets the background load end
 * and its main-thread result run. tearDown stops the server so the next test can bind the port
 * again. The tests check the shown ad, its link and close button, the close when nothing can be
 * read, the parsed fields, and that a DTD named by a feed is never requested.
 */
package com.alrovex.a9wal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovex.a9wal.shared.ParseAd;
import com.alrovex.a9wal_tobhiro_l3o9oul.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Interstitial1ActivityTest {
    private static final String IMAGES = "http://ads-feed.example/images/";
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.alrovex.app1";
    private HttpServer server;

    //Serve the feed stand-in of stubs/ads-feed on 127.0.0.1:80
    private void serveFeed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // The request path is appended to the folder, so a request for /images/ad1.png reads
            // stubs/ads-feed/images/ad1.png; a missing file makes the read throw before any header
            // is sent.
            byte[] body = Files.readAllBytes(Paths.get("stubs/ads-feed" + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    //Wait for the ad's background load, then run what it posts to the main thread
    private static void finishLoading() throws Exception {
        // AsyncTask.execute runs tasks one at a time on SERIAL_EXECUTOR, so this empty task
        // completes only after the load queued before it; waiting longer than 10 seconds throws
        // TimeoutException.
        FutureTask<Object> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        // Idling the main looper runs onPostExecute, which the finished background work posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAdOpensItsLinkAndCloses() throws Exception {
        serveFeed();
        Interstitial1Activity activity = Robolectric.buildActivity(Interstitial1Activity.class).setup().get();
        finishLoading();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("App 1", ((TextView) activity.findViewById(R.id.text_app_name)).getText().toString());
        ImageView image = activity.findViewById(R.id.image_ad);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);

        image.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(LINK, next.getDataString());

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenTheFeedCannotBeRead() throws Exception {
        // No server is started here, so the feed request fails, the bitmap stays null and showAd
        // finishes the activity.
        Interstitial1Activity activity = Robolectric.buildActivity(Interstitial1Activity.class).setup().get();
        finishLoading();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parseAdReadsTheFirstItem() throws Exception {
        serveFeed();
        ParseAd parseAd = new ParseAd(Robolectric.buildActivity(Activity.class).setup().get());
        parseAd.execute();
        finishLoading();

        assertEquals("App 1", parseAd.getAppName());
        assertEquals(LINK, parseAd.getAppLink());
        String image = parseAd.getAppImageLink();
        // Either served image is accepted, and the expected width follows the one picked: 48 for
        // ad1.png, 64 for ad2.png.
        assertTrue(image, image.equals(IMAGES + "ad1.png") || image.equals(IMAGES + "ad2.png"));
        assertEquals(image.endsWith("ad1.png") ? 48 : 64, parseAd.getBitmapImage().getWidth());
    }

    @Test
    public void parseAdFetchesNoDtdThatTheFeedNames() throws Exception {
        serveFeed();
        AtomicBoolean fetched = new AtomicBoolean();
        // This context is more specific than the root one, so it catches any request for the DTD,
        // and fetched becomes true only if the parser asks for it.
        server.createContext("/feed.dtd", exchange -> {
            fetched.set(true);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Path feed = Files.createTempFile("feed", ".xml");
        Files.write(feed, ("<!DOCTYPE rss SYSTEM 'http://ads-feed.example/feed.dtd'>"
                + "<rss><item><description>app_name App 1 end_app_name</description></item></rss>").getBytes());
        ParseAd parseAd = new ParseAd(Robolectric.buildActivity(Activity.class).setup().get());
        // The feed is read from a temporary file URL, so the DTD is the only thing that could
        // reach the server.
        parseAd.setSourceURL(feed.toUri().toString());
        parseAd.execute();
        finishLoading();

        assertFalse(fetched.get());
        // Checking that the item is still parsed shows the test does not pass merely because
        // reading stopped at the DOCTYPE.
        assertEquals("App 1", parseAd.getAppName());
    }
}
