/*
 * Drives the scratch-card screen of ActHome through the shared base: each test edits the server's
 * seed data (the card's win chance or active flag, earlier plays, the menu list), stores a user or
 * leaves none, starts home, opens the drawer entry and checks the texts and message bars that
 * follow. The helpers below all act on the home field, so startApp must run before any tap,
 * openDrawer or scratchCard call. Scratching sends one touch-down to the cover image, and the
 * tests expect the card to be played from that alone. Prize collection, a refused second play,
 * failing calls, the terms page and the login redirect are each followed to what the screen shows
 * and what the server data holds.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.fragment.FragHome;
import com.jalrefen.bombercaffe.fragment.FragScratchWin;

import org.junit.Test;

public class ScratchWinTest extends ShopTestBase {

    /**
     * Set by startApp and read by every helper, so it stays null until a test calls startApp.
     */
    private ActHome home;

    private void startApp() {
        home = startHome();
    }

    private boolean openDrawer(String label) {
        return openDrawerEntry(home, label);
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        // settle runs the click's web service calls and their main-looper callbacks to the end
        // before the test reads the screen.
        settle();
    }

    private View root() {
        return home.getWindow().getDecorView();
    }

    private JsonObject card() {
        // The tests rely on properties added to this first seeded card showing in the server's
        // later answers, and on the base's reset restoring the seed before the next test.
        return server.data().getAsJsonArray("scratch_cards").get(0).getAsJsonObject();
    }

    /** Opens Scratch and win and scratches the card with a finger on its cover. */
    private void scratchCard() {
        assertTrue(openDrawer("Gratta e vinci"));
        tap(R.id.imgScratch);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (20, 20), with the same down and event time; no move or up
        // follows, yet the result text is expected right after settle.
        home.findViewById(R.id.imgScratchCover).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        settle();
    }

    private void typePassword(String password) {
        ((EditText) home.findViewById(R.id.edtShopPassword)).setText(password);
        tap(R.id.btnSubmitPassword);
    }

    @Test
    public void wonPrizeIsListedAndCollectedWithTheShopPassword() {
        // With winChance 1.0 the test expects a win on every run, so the prize text below is
        // fixed.
        card().addProperty("winChance", 1.0);
        storeUser();
        startApp();
        scratchCard();
        assertNotNull(findText(root(), "Hai vinto: Cappuccino e cornetto in omaggio!"));

        tap(R.id.txtScratchPrizes);
        assertNotNull(findText(root(), "Cappuccino e cornetto in omaggio"));
        tap(R.id.btnCollectThePrize);
        assertNotNull(findText(root(), "Fai inserire la password al personale del negozio"));

        // An empty and a wrong password each give their own message bar, and the wrong one leaves
        // the password screen up, so the prize can still be collected.
        typePassword("");
        assertEquals("Inserisci la password", snackbarText(home));
        typePassword("caffe123");
        assertEquals("Password del negozio non corretta", snackbarText(home));
        assertNotNull(findText(root(), "Fai inserire la password al personale del negozio"));

        // After the right password the list holds no prizes and the prize title is no longer shown
        // anywhere on screen.
        typePassword("bomber2026");
        assertEquals("Premio ritirato, buon appetito!", snackbarText(home));
        assertNotNull(findText(root(), "Non hai premi da ritirare"));
        assertNull(findText(root(), "Cappuccino e cornetto in omaggio"));
    }

    @Test
    public void aServerErrorOrALeftScreenEndsQuietly() {
        storeUser();
        startApp();
        // The play call answers with status 500, yet opening the screen must still leave
        // FragScratchWin in the frame.
        server.failing.put("playerPlayScratchCard", 500);
        assertTrue(openDrawer("Gratta e vinci"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FragScratchWin);

        server.failing.put("playerPlayScratchCard", 0);
        // executePendingTransactions makes each switch take effect at once, so the new scratch
        // screen has already been replaced by FragHome when settle lets its call fail.
        home.switchContent(new FragScratchWin(), "FragScratchWin", false);
        home.getSupportFragmentManager().executePendingTransactions();
        home.switchContent(new FragHome(), "FragHome", false);
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The error still reaches the activity's message bar after the screen has gone.
        assertEquals("Si è verificato un errore, riprova", snackbarText(home));
    }

    @Test
    public void lostCardSaysSoAndIsNeverPlayedAgain() {
        // With winChance 0.0 the test expects a loss on every run.
        card().addProperty("winChance", 0.0);
        storeUser();
        startApp();
        scratchCard();
        assertNotNull(findText(root(), "Non hai vinto, grazie per aver giocato"));
        assertFalse(home.findViewById(R.id.txtScratchPrizes).isShown());

        // The screen before still shows the card: the server refuses a second play.
        home.onBackPressed();
        settle();
        scratchCard();
        assertEquals("Hai già giocato questa carta", snackbarText(home));

        // Reopening from the drawer loads the screen again: it now says the card was played and
        // hides both the card image and the prizes link.
        assertTrue(openDrawer("Gratta e vinci"));
        assertNotNull(findText(root(), "Hai già giocato: non puoi più partecipare"));
        assertFalse(home.findViewById(R.id.imgScratch).isShown());
        assertFalse(home.findViewById(R.id.relativeScratchList).isShown());
    }

    @Test
    public void withoutActiveCardThePrizesLinkFollowsTheCount() {
        card().addProperty("isActive", "0");
        JsonObject prize = new JsonObject();
        // Every field goes in as a string, as addProperty(String, String) is used for each pair;
        // "collected" "0" marks the prize not yet taken.
        for (String[] field : new String[][]{{"id", "1"}, {"scratchId", "1"}, {"userId", "1"}, {"result", "win"},
                {"rewardTitle", "Cappuccino e cornetto in omaggio"}, {"collected", "0"}}) {
            prize.addProperty(field[0], field[1]);
        }
        server.data().getAsJsonArray("scratch_plays").add(prize);
        storeUser();
        startApp();
        assertTrue(openDrawer("Gratta e vinci"));
        assertNotNull(findText(root(), "Nessun gratta e vinci disponibile al momento"));
        // An inactive card gives no message bar; snackbarText waits its full 3 s before returning
        // null here.
        assertNull(snackbarText(home));
        tap(R.id.relativeScratchList);
        assertNotNull(findText(root(), "Cappuccino e cornetto in omaggio"));

        // The same object was added to scratch_plays, so marking it collected changes the server's
        // data; reopening the screen then hides the prizes link.
        prize.addProperty("collected", "1");
        assertTrue(openDrawer("Gratta e vinci"));
        assertFalse(home.findViewById(R.id.relativeScratchList).isShown());
    }

    @Test
    public void termsOpenTheCardsPageAndPlayingAsksForLogin() {
        // No storeUser here, so the app has no logged-in user.
        startApp();
        assertTrue(openDrawer("Gratta e vinci"));
        tap(R.id.LinearScratchTermsCondition);
        WebView terms = home.findViewById(R.id.webViewTermCondition);
        assertEquals(server.baseUrl() + "scratchTerms?scratch_id=1", shadowOf(terms).getLastLoadedUrl());

        home.onBackPressed();
        settle();
        scratchCard();
        // Without a user the scratch opens the login screen instead of playing, and the server
        // records no play.
        startNext(home, ActLoginSignup.class);
        assertTrue(server.data().getAsJsonArray("scratch_plays").isEmpty());
    }

    @Test
    public void drawerHasNoScratchEntryWhenTheMenuListHidesIt() {
        // The first seeded menu is set to "0"; the test expects the scratch row then to be missing
        // from the drawer.
        server.data().getAsJsonArray("menus").get(0).getAsJsonObject().addProperty("isShowApp", "0");
        startApp();
        assertFalse(openDrawer("Gratta e vinci"));
    }
}
