package com.ixtemex.lawyer;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server (stubs/server) on the port the lawyer.server property names. */
public final class StandIn {

    private static final String STOP_KEY = "standin.stop";

    public static StandInServer server;

    public static StandInServer start() throws Exception {
        // a server another sandbox's class loader started holds the port: stop it first
        Runnable stop = (Runnable) System.getProperties().get(STOP_KEY);
        if (stop != null) {
            stop.run();
        }
        server = new StandInServer(new File("stubs/server"));
        server.start(Integer.parseInt(System.getProperty("lawyer.server").replaceAll(".*:", "")));
        final StandInServer running = server;
        System.getProperties().put(STOP_KEY, (Runnable) running::stop);
        return server;
    }

    /**
     * Taps a list footer's load text while the server refuses calls, then serves again with the
     * same data: the failed page must give the text back for another try.
     */
    public static void tapWhileDown(View load) throws Exception {
        server.stop();
        load.performClick();
        waitFor(() -> load.getVisibility() == View.VISIBLE);
        server.start(Integer.parseInt(System.getProperty("lawyer.server").replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (replies are delivered there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private StandIn() {
    }
}
