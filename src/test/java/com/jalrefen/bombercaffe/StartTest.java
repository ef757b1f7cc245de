/*
 * Runs the app's start path and home frame end to end against the server: each test edits seed
 * data or device state, then reads back views, dialogs, message bars, stored preferences and the
 * activity each screen asks to start. Splash tests build ActSplash directly and hand its next
 * intent to startNext, while home tests use startHome, which skips the slides. Several tests run
 * the same path more than once in one test, with preferences from the earlier run still stored;
 * this is how the once-a-day update offer and the cached category list are checked. Timed
 * behaviour such as banner rotation, the slide timer and the notification dialog is driven by
 * idling the main looper for set durations.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.activity.ActSplash;
import com.jalrefen.bombercaffe.fragment.FragProductList;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start (slides, category list, the paths of its answer), the home frame, login, password
 * reset, the update check, maintenance and the drawer.
 */
public class StartTest extends ShopTestBase {

    @Test
    public void skipLoadsTheCategoriesAndOpensHomeOnThem() {
        ActHome home = startHome();
        RecyclerView categories = home.findViewById(R.id.recycler_view_menu);
        // Four seeded categories fill the list, and two dots are built for the banners.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertNotNull(findText(categories, "Pasticceria"));
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.linearDotsAppBanner)).getChildCount());
        assertEquals("Consegna gratuita per ordini superiori a 30.00 €",
                ((TextView) home.findViewById(R.id.home_txtFreeDeliveryText)).getText().toString());
        // No user is stored, so the repeat-order row is INVISIBLE; the login test sees it VISIBLE
        // once a user is stored.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.linearRepeatOrderRoot).getVisibility());
        assertEquals("Prodotti", home.getSupportActionBar().getTitle());

        ViewPager banners = home.findViewById(R.id.viewPager);
        // Once another drawer screen is open, the banner pager must not advance: three 1.5 s
        // idles, 4.5 s in all, leave its current item unchanged.
        openDrawerEntry(home, "Punti vendita");
        int banner = banners.getCurrentItem();
        for (int tick = 0; tick < 3; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(banner, banners.getCurrentItem());
        }

        // An empty priceOverDeliveryFree makes a freshly started home hide the free-delivery text
        // instead of showing an amount.
        server.data().getAsJsonObject("manager").addProperty("priceOverDeliveryFree", "");
        home = startHome();
        assertEquals(View.GONE, home.findViewById(R.id.home_txtFreeDeliveryText).getVisibility());
    }

    @Test
    public void orderNowAndTheLastSlideLoadTheCategoriesLikeSkip() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        splash.findViewById(R.id.layoutStartOrder).performClick();
        settle();
        startNext(splash, ActHome.class);

        // Clearing the cached list means the second run has to load it again; the final assert
        // shows that the last slide's path stored it.
        PreferenceConnector.writeString(context(), "KEY_CATEGORY_LIST_JSON", "");
        splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        ((ViewPager) splash.findViewById(R.id.viewPager)).setCurrentItem(2);
        settle();
        startNext(splash, ActHome.class);
        assertTrue(PreferenceConnector.readString(context(), "KEY_CATEGORY_LIST_JSON", "").contains("Colazione box"));
    }

    @Test
    public void offlineServerRefusalAndMaintenanceStayOnTheSlides() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the saved NetworkInfo puts it
        // back afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        splash.findViewById(R.id.rlSkipButton).performClick();
        settle();
        assertEquals("Nessuna connessione a internet", snackbarText(splash));
        shadowOf(manager).setActiveNetworkInfo(online);

        // The changed managerId makes the server refuse the request, and the splash shows only the
        // generic error bar.
        server.data().getAsJsonObject("manager").addProperty("managerId", "26");
        splash.findViewById(R.id.rlSkipButton).performClick();
        settle();
        assertEquals("Si è verificato un errore, riprova", snackbarText(splash));

        // In maintenance mode the app shows an alert, clears the stored user id and starts no
        // activity.
        server.maintenance = true;
        storeUser();
        splash.findViewById(R.id.rlSkipButton).performClick();
        settle();
        assertEquals("L'app è in manutenzione. Riprova più tardi.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", PreferenceConnector.readString(context(), "KEY_USER_ID", ""));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNotificationIsShownAndItsOkLoadsTheApp() {
        // The title and message extras make the splash show a dialog before anything loads;
        // pressing OK then loads the app and starts home.
        Intent intent = new Intent(context(), ActSplash.class).putExtra("title", "Novità").putExtra("message", "Torta del giorno");
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Novità", ((TextView) dialog.findViewById(R.id.dialogLblTitle)).getText().toString());
        assertEquals("Torta del giorno", ((TextView) dialog.findViewById(R.id.dialogLblMessage)).getText().toString());
        dialog.findViewById(R.id.btnDialogOk).performClick();
        settle();
        startNext(splash, ActHome.class);

        // Left alone, the same dialog lets the splash move on by itself within 7 s, and a later OK
        // starts nothing more.
        splash = Robolectric.buildActivity(ActSplash.class, intent).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
        startNext(splash, ActHome.class);
        dialog.findViewById(R.id.btnDialogOk).performClick();
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashLeftByItsLinkStopsItsSlides() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bombercaffe.example/app?category_id=3&product_id=18"));
        ActivityController<ActSplash> controller = Robolectric.buildActivity(ActSplash.class, link).setup();
        // A view link with category_id starts the next activity during setup, and that activity
        // carries the category id as CATEGORY_ID.
        assertEquals("3", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("CATEGORY_ID"));
        // Once the splash is destroyed, its slide timer must not start anything else, even after 7
        // s of idle time.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void loginRefusesAWrongPasswordAndStoresTheUserOnSuccess() {
        // ActHome is built without the splash; openLoginPage asks the system for the login screen,
        // which startNext then builds.
        ActivityController<ActHome> homeController = Robolectric.buildActivity(ActHome.class).setup();
        homeController.get().openLoginPage();
        ActLoginSignup login = startNext(homeController.get(), ActLoginSignup.class);
        ((EditText) login.findViewById(R.id.edtEmailLogin)).setText("mario.rossi@example.com");
        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText("sbagliata");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("E-mail o password non corretti", snackbarText(login));
        // A wrong password leaves the login screen open with its message bar.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText("caffe123");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        // On success login finishes and stores the server's user; the CommonUtils getters read the
        // same stored values.
        assertTrue(login.isFinishing());
        assertEquals("1", PreferenceConnector.readString(context(), "KEY_USER_ID", ""));
        assertEquals("2.00", PreferenceConnector.readString(context(), "KEY_USER_LOYALTY_REWARD_PRICE", ""));
        assertEquals("5.00", CommonUtils.getWalletBalance(context()));
        assertEquals("MARIO5", CommonUtils.getReferCode(context()));
        // Home is stopped and restarted, as on coming back from login, and then shows the
        // repeat-order row for the stored user.
        homeController.pause().stop().restart().resume();
        settle();
        assertEquals(View.VISIBLE, homeController.get().findViewById(R.id.linearRepeatOrderRoot).getVisibility());
    }

    @Test
    public void forgotPasswordChecksTheAddressAndAsksTheServer() {
        ActLoginSignup login = Robolectric.buildActivity(ActLoginSignup.class).setup().get();
        login.findViewById(R.id.txtForgotPasswordLink).performClick();
        settle();
        assertEquals("Password dimenticata", login.getSupportActionBar().getTitle());
        EditText email = login.findViewById(R.id.edtEmailResetPassword);
        // The cases run in order: empty, no domain, an unknown account, and a known address with a
        // trailing space; only the last succeeds, and the server records it without the space.
        String[][] cases = {{"", "Inserisci l'indirizzo e-mail"}, {"mario.rossi", "Inserisci un indirizzo e-mail valido"},
                {"nessuno@example.com", "Nessun account con questa e-mail"},
                {"mario.rossi@example.com ", "Ti abbiamo inviato un'e-mail per reimpostare la password"}};
        for (String[] c : cases) {
            email.setText(c[0]);
            login.findViewById(R.id.btnResetPassword).performClick();
            settle();
            assertEquals(c[1], snackbarText(login));
        }
        assertEquals("mario.rossi@example.com", server.data().getAsJsonArray("password_resets").get(0).getAsString());

        // The reset call fails with code 0 while the screen is left at once; the error bar still
        // shows on the login activity.
        server.failing.put("forgotPassword", 0);
        email.setText("mario.rossi@example.com");
        login.findViewById(R.id.btnResetPassword).performClick();
        login.onBackPressed();
        login.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals("Si è verificato un errore, riprova", snackbarText(login));
    }

    @Test
    public void updateCheckForcesOffersOnceADayOrStaysQuiet() {
        server.data().addProperty("store_version", "1.1");
        server.data().addProperty("android_version", "1.1");
        startHome();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("È disponibile una nuova versione dell'app: 1.1", shadowOf(forced).getMessage().toString());
        // With both versions at 1.1 the dialog names 1.1 and is not cancelable.
        assertFalse(shadowOf(forced).isCancelable());

        ShadowAlertDialog.reset();
        // With android_version lower than store_version the offer shows and writes today's date to
        // KEY_LAST_DATE, so a second start on the same day shows no dialog.
        server.data().addProperty("android_version", "1.0");
        startHome();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(CommonUtils.getCurrentDate("dd-MM-yyyy"), PreferenceConnector.readString(context(), "KEY_LAST_DATE", ""));
        ShadowAlertDialog.reset();
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the date cleared, store_version 1.0 gives no dialog.
        PreferenceConnector.writeString(context(), "KEY_LAST_DATE", "");
        server.data().addProperty("store_version", "1.0");
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A three-part version is offered while 1.0 was not, and text that is not a version gives
        // no dialog.
        server.data().addProperty("store_version", "1.0.1");
        startHome();
        assertEquals("È disponibile una nuova versione dell'app: 1.0.1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        PreferenceConnector.writeString(context(), "KEY_LAST_DATE", "");
        server.data().addProperty("store_version", "Varia in base al dispositivo");
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theDrawerOpensTheMenuCategoryAndSendsUserScreensToLogin() {
        ActHome home = startHome();
        ListView drawer = home.findViewById(R.id.listDrawer);
        // Row 1 is the menu category; tapping it opens FragProductList under that category's
        // title.
        assertEquals("Colazione box", drawer.getAdapter().getItem(1));
        drawer.performItemClick(null, 1, 1);
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FragProductList") instanceof FragProductList);
        assertEquals("Colazione box", home.getSupportActionBar().getTitle());

        // A screen for users opens the login screen, since no user is stored.
        openDrawerEntry(home, "I miei ordini");
        startNext(home, ActLoginSignup.class);
    }
}
