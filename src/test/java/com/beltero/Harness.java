package com.beltero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltero.listener.DataReceiveListener;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import portal.PortalServer;

/**
 * Starts the portal stand-in once, before GoodweAPIs reads its address, and waits for replies
 * that arrive on other threads.
 */
public final class Harness {
    private static PortalServer portal;
    private static int port;

    /** The running portal stand-in, back at its seed state. */
    public static PortalServer portal() throws Exception {
        if (portal == null) {
            portal = new PortalServer(port);
            port = portal.getPort();
            System.setProperty("beltero.host", "http://127.0.0.1:" + port);
        }
        portal.reset();
        return portal;
    }

    /** Stops the portal stand-in; the next portal() starts it again on the same port. */
    public static void portalDown() {
        portal.stop();
        portal = null;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds, giving other
     * threads time in between.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the latest toast shows the text. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Makes one portal call through GoodweAPIs and returns the text that its listener got. */
    public static String fetch(Consumer<DataReceiveListener> call) throws InterruptedException {
        final String[] reply = new String[1];
        call.accept(new DataReceiveListener() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailed(String errMsg) {
                reply[0] = "failed: " + errMsg;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
