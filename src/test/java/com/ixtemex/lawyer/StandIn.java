package com.ixtemex.lawyer;

import android.os.Looper;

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
