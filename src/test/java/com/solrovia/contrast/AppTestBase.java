package com.solrovia.contrast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub server. The server starts once per JVM, before
 * any app class reads contrast.server; each test loads its own data into it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static int port;

    static {
        startServer();
        System.setProperty("contrast.server", server.base());
    }

    /**
     * The host installs the providers of the merged manifest: Picasso's gives it its context. Each
     * test has its own application, so Picasso starts anew, and the last test's one stops loading:
     * else its late photos land in that test's screens once the clock moves.
     */
    @Before
    public void installProviders() throws ReflectiveOperationException {
        Picasso last = (Picasso) field(Picasso.class, "singleton").get(null);
        field(Picasso.class, "singleton").set(null, null);
        if (last != null) {
            Object dispatcher = field(Picasso.class, "dispatcher").get(last);
            ((HandlerThread) field(dispatcher.getClass(), "dispatcherThread").get(dispatcher)).quit();
            ((ExecutorService) field(dispatcher.getClass(), "service").get(dispatcher)).shutdownNow();
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solrovia.contrast.com.squareup.picasso");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void startServer() {
        try {
            server = StubServer.start(port, "{}");
            port = server.port();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the step with the server down, then brings it back on the same port with its data. */
    protected static void whileDown(Runnable step) {
        JsonObject data = state();
        server.stop();
        try {
            step.run();
        } finally {
            startServer();
            server.load(data.toString());
        }
    }

    /** Loads the data, a JSON text with single quotes for double quotes. */
    protected static void load(String json) {
        server.load(json.replace('\'', '"'));
    }

    protected static JsonObject state() {
        return server.state();
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds: network answers come on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
