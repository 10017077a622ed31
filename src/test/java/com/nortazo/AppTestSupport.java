package com.nortazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nortazo.activity.DashboardActivity;
import com.nortazo.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it.
 */
public abstract class AppTestSupport {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("nortazo.backend", backend.origin());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds, as the app's network callbacks arrive; its
     * clock moves on a frame each time, so that views are laid out.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Signs in through the launcher, unless a user is stored, and returns the activity it starts. */
    protected static Intent signIn(String email, String password) {
        Swipe swipe = Robolectric.buildActivity(Swipe.class).setup().get();
        if (swipe.isFinishing()) {
            return shadowOf(swipe).getNextStartedActivity();
        }
        ((EditText) swipe.findViewById(R.id.et_email)).setText(email);
        ((EditText) swipe.findViewById(R.id.et_password)).setText(password);
        swipe.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> shadowOf(swipe).peekNextStartedActivity() != null);
        return shadowOf(swipe).getNextStartedActivity();
    }

    /** Signs in, opens the More tab and taps one of its rows; returns the activity it starts. */
    protected static Intent openFromMore(String email, String password, int rowId) {
        DashboardActivity dashboard = start(DashboardActivity.class, signIn(email, password));
        dashboard.findViewById(R.id.navMore).performClick();
        waitFor(() -> dashboard.findViewById(rowId) != null);
        dashboard.findViewById(rowId).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
