/*
 * Stores the member id in preferences and builds the named activity with any extras given as
 * system properties. It then idles the main looper until the visible texts settle and prints them.
 * Finally it draws the window into a PNG and saves any WebView HTML, using two depth-first walks
 * of the view tree.
 */
package com.fendeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, the way a user's device would, against the backend at
 * -Dapi.base.url. Not part of the test run: mvn test -Dtest=AppStart -Dmember=M1 -Dscreen=HomePageActivity
 * (extras as settings: -DmarketId, -DmarketName, -DmarketStatus, -DMarketId). The member id stands in for sign-in.
 * Prints the screen's visible texts and writes target/SCREEN.png (and the chart's HTML to target/SCREEN.html).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so anything it reads at start-up already sees the
        // member.
        app.getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE).edit()
                .putString("CustomerId", System.getProperty("member", "")).commit();
        String screen = System.getProperty("screen", "HomePageActivity");
        // asSubclass throws ClassCastException for a class that is not an Activity; an unknown
        // name throws ClassNotFoundException.
        Class<? extends Activity> type = Class.forName("com.fendeto.Activity." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(app, type);
        // Only properties that are set become extras, so a screen gets no extra it was not asked
        // for.
        for (String extra : new String[]{"marketId", "marketName", "marketStatus", "MarketId"}) {
            if (System.getProperty(extra) != null) intent.putExtra(extra, System.getProperty(extra));
        }
        // setup runs create, start, resume and visible, so the window has a size to draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        // Idle until the screen has stopped changing for a second with no progress dialog up (10 s at most).
        List<String> texts = texts(root, new ArrayList<>());
        // Example: if the texts last change at 2.3 s with no dialog up, the loop ends near 3.3 s;
        // a dialog still showing keeps it going to the cap.
        long end = System.currentTimeMillis() + 10000, stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            // idle runs queued main-thread work such as posted response callbacks, and the sleep
            // leaves time for background network threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            List<String> now = texts(root, new ArrayList<>());
            boolean loading = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            if (!now.equals(texts) || loading) stableSince = System.currentTimeMillis();
            texts = now;
        }
        System.out.println("=== " + screen + " ===");
        texts.forEach(System.out::println);

        new File("target").mkdirs();
        // The decor view's laid-out size sets the bitmap size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView web = findWebView(root);
        // Only a WebView that was given HTML produces a file, so screens without a chart write
        // just the PNG.
        if (web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            Files.writeString(new File("target/" + screen + ".html").toPath(), html);
            System.out.println(html);
        }
        System.out.println("screenshot: target/" + screen + ".png");
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden views and all their children are skipped, because isShown is false below any
        // hidden parent.
        if (!view.isShown()) return out;
        // Texts come in depth-first tree order, which makes two snapshots comparable with equals.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static WebView findWebView(View view) {
        // Depth-first: the first WebView found is returned, or null when the tree has none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
