/*
 * Gives each Robolectric test a local HTTP backend and a clean slate of process-wide static state.
 * before() installs a dispatcher that records every request and looks up a canned reply by path,
 * starts the server and points the api.base.url system property at it. It then clears the statics
 * of FetchDataRepository, HomePageActivity and GameNumberList, the AppDatabase singleton and the
 * lifecycle factory; after() shuts the server down. Tests register replies with answer before
 * triggering a call, inspect what was sent with form and count, and use await to run the main
 * looper until asynchronous results land.
 */
package com.fendeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.fendeto.Activity.HomePageActivity;
import com.fendeto.Mvvm.FetchDataRepository;
import com.fendeto.RoomDatabase.AppDatabase;
import com.fendeto.Utility.GameNumberList;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: a MockWebServer that the app's api.base.url points at, answering each call from
 * {@link #answer} (404 for the rest), and a reset of the process-wide state kept in statics.
 */
public class Backend extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the path without its leading slash, e.g. "addMoney.php". It is concurrent because
     * the dispatcher reads it on the server's thread while tests write from the main thread; a
     * later answer for the same call replaces the earlier one.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order. Copy-on-write lets tests iterate while the server thread
     * appends.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // substring(1) drops the leading "/" so "/addMoney.php" matches the key
                // "addMoney.php"; a path carrying a query string would not match and gets the 404.
                MockResponse answer = answers.get(request.getPath().substring(1));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start() because url() needs the bound port.
        System.setProperty("api.base.url", server.url("/").toString());
        // Each public field is set with a null target, i.e. treated as static, so LiveData holders
        // filled by an earlier test start empty.
        for (Field f : FetchDataRepository.class.getFields()) f.set(null, null);
        HomePageActivity.upi_id = HomePageActivity.adminName = HomePageActivity.wallet_amt = null;
        GameNumberList.setGameNumberList(null);
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        // The previous test's database is closed before the singleton is dropped, so the next
        // access builds a fresh one.
        AppDatabase old = (AppDatabase) db.get(null);
        if (old != null) old.close();
        db.set(null, null);
        // Lifecycle's AndroidViewModelFactory keeps the first test's Application, and with it that test's database.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @Override
    protected void after() {
        try {
            // Shutdown failures are swallowed so they cannot replace the test's own outcome.
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Answers the call (its ApiConfig method's path without ".php") with this JSON. */
    public void answer(String call, String json) {
        // The ".php" suffix is added here and in form and count, so callers always pass the bare
        // call name.
        answers.put(call + ".php", new MockResponse().setBody(json));
    }

    public void answer(String call, MockResponse response) {
        answers.put(call + ".php", response);
    }

    /** The form fields of the last request to this call, or null when none came. */
    public Map<String, String> form(String call) {
        Map<String, String> fields = null;
        for (RecordedRequest r : requests) {
            // Every matching request rebuilds fields, so the last one wins; with no match the
            // result stays null.
            if (!r.getPath().equals("/" + call + ".php")) continue;
            fields = new HashMap<>();
            // The body is cloned because reading an Okio Buffer consumes it, and a second form()
            // call must see the same bytes. Pairs without "=" are skipped, and only values are
            // URL-decoded, not keys.
            for (String pair : r.getBody().clone().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public int count(String call) {
        int n = 0;
        for (RecordedRequest r : requests) if (r.getPath().equals("/" + call + ".php")) n++;
        return n;
    }

    /** Idles the main looper until the condition holds, for 5 s at most. */
    public static boolean await(BooleanSupplier condition) {
        // Wall-clock deadline. Each pass idles the main looper so posted LiveData updates and
        // callbacks run, then sleeps 5 ms so the server and network threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and re-check, so a condition that became true during the final sleep still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
