/*
 * Fetches an RSS feed off the main thread, takes the description of its first item, and pulls an
 * app name, an app link and one randomly chosen image link out of marker-delimited text, then
 * downloads that image as a Bitmap. onPreExecute shows a blocking progress dialog on the given
 * context before doInBackground runs parse, and parse dismisses it at the end. Because parse
 * relies on that dialog, the task has to be started through execute. Callers read the results
 * through the getters once the task has finished.
 */
package com.alrovex.a9wal.shared;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParseAd extends AsyncTask {
    private Context mContext;
    protected ProgressDialog progressDialog;
    /**
     * Feed address read by parse; setSourceURL takes effect only if it is called before execute.
     */
    private String sourceURL = "http://ads-feed.example/feeds/posts/default/-/a9wal_tobhiro_l3o9oul?alt=rss";
    private String appName;
    private String appLink;
    private String appImageLink;
    private Bitmap bitmapImage;

    public ParseAd(Context mContext) {
        this.mContext = mContext;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppImageLink() {
        return appImageLink;
    }

    public void setAppImageLink(String appImageLink) {
        this.appImageLink = appImageLink;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    //Set properties values
    public void parse() {

        try {
            URL url = new URL(sourceURL);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not expand entities declared by the remote feed, nor fetch its external DTD or entities
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = db.parse(new InputSource(url.openStream()));
            doc.getDocumentElement().normalize();

            NodeList nodeList = doc.getElementsByTagName("item");
            // Only the first item is read; an empty feed yields null here, and the resulting
            // exception ends parsing through the catch below.
            Element element = (Element) nodeList.item(0);

            NodeList desList = element.getElementsByTagName("description");
            Element descElement = (Element) desList.item(0);
            // The description's first child holds the marker text, for example "app_name X
            // end_app_name app_link Y end_app_link".
            String description = descElement.getFirstChild().getTextContent();

            Matcher nameMatcher = Pattern.compile("app_name (.*?) end_app_name").matcher(description);
            // If a marker pair appears more than once, the loop keeps the last match.
            while (nameMatcher.find()) {
                appName = nameMatcher.group(1);
            }

            Matcher linkMatcher = Pattern.compile("app_link (.*?) end_app_link").matcher(description);
            while (linkMatcher.find()) {
                appLink = linkMatcher.group(1);
            }

            Matcher imagesMatcher = Pattern.compile("app_images (.*?) end_app_images").matcher(description);
            while (imagesMatcher.find()) {
                String[] appImages = imagesMatcher.group(1).split(" ");
                // With the group "a.png b.png", split gives two entries, and nextInt(2) picks
                // index 0 or 1.
                appImageLink = appImages[new Random().nextInt(appImages.length)];
                // Get image from the appImageLink
                try (InputStream imageStream = new URL(appImageLink).openConnection().getInputStream()) {
                    // Each image marker match downloads its pick, so only the last decoded bitmap
                    // is kept.
                    bitmapImage = BitmapFactory.decodeStream(imageStream);
                }
            }
        } catch (Exception e) {

        }

        // Reached after success and after any caught exception, so the dialog is dismissed either
        // way. Fields that were not found keep their earlier values, which are null on a first
        // run.
        progressDialog.dismiss();

    }

    //Do background process
    @Override
    protected Object doInBackground(Object... objects) {
        parse();
        // The task hands itself back as its result, so the receiver can read the filled fields
        // through the getters.
        return this;
    }

    //Before background process
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is indeterminate and not cancelable, so the user cannot close it before parse
        // ends.
        progressDialog = ProgressDialog.show(mContext, "Veuillez patienter", "...", true, false);
    }

}
