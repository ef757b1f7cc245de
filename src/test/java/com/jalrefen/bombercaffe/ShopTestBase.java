package com.jalrefen.bombercaffe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActSplash;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import shopserver.ShopServer;

/**
 * Runs the app's own classes under Robolectric against the web service stand-in, started once
 * and reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    static {
        // Retrofit delivers its callbacks on the main looper only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected static ShopServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("store.url", server.storeUrl());
        }
        server.reset();
    }

    /**
     * Drops the message bar queue: a bar the test before left up keeps its place in it, as the
     * looper's reset dropped its timeout, and this test's bars would wait behind it.
     */
    @Before
    public void clearMessageBars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static NetworkInfo network;

    /** Takes the device off its network, or puts it back on. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Lets the main looper, the app's web service calls, its background tasks and the server run
     * until all have been quiet for a while.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean idle = apiDispatcher().runningCallsCount() + apiDispatcher().queuedCallsCount() == 0
                    && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && server.isIdle(60) && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The dispatcher of the app's web service client, to tell when its calls have ended. */
    private static Dispatcher apiDispatcher() {
        try {
            Object handler = Proxy.getInvocationHandler(ApiClient.getClient());
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does and skips the slides: ActHome on the server's data. */
    protected static ActHome startHome() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        splash.findViewById(R.id.rlSkipButton).performClick();
        settle();
        return startNext(splash, ActHome.class);
    }

    /** Taps the drawer row with the label; false when the drawer has none. */
    protected static boolean openDrawerEntry(ActHome home, String label) {
        ListView drawer = home.findViewById(R.id.listDrawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i).equals(label)) {
                drawer.performItemClick(null, i, i);
                settle();
                return true;
            }
        }
        return false;
    }

    /** Stores the seed's first user as a login does. */
    protected static void storeUser() {
        PreferenceConnector.writeString(context(), "KEY_USER_ID", "1");
        PreferenceConnector.writeString(context(), "KEY_USER_FIRST_NAME", "Mario");
        PreferenceConnector.writeString(context(), "KEY_USER_LAST_NAME", "Rossi");
        PreferenceConnector.writeString(context(), "KEY_USER_PHONE", "3331234567");
        PreferenceConnector.writeString(context(), "KEY_USER_ADDRESS", "Via Dante 5, Milano");
        PreferenceConnector.writeString(context(), "KEY_USER_LOYALTY_REWARD_PRICE", "2.00");
        PreferenceConnector.writeString(context(), "KEY_USER_WALLET_BALANCE", "5.00");
        PreferenceConnector.writeString(context(), "KEY_USER_REFER_CODE", "MARIO5");
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
    }

    /** The first shown view whose text is exactly the given one, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The text of the message bar shown on the activity, or null after 3 s. The bar it read is let
     * go (its 2.75 s and its exit) before it returns, so a following bar shows at once: one queued
     * behind it would be held only weakly and could be lost.
     */
    protected static String snackbarText(Activity activity) {
        for (int wait = 0; wait < 60; wait++) {
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                return text.getText().toString();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }
}
