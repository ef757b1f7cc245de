/*
 * Tests for favourites, notifications and the loyalty card, each run from a freshly started
 * ActHome with or without a stored user. A test fails a server endpoint through server.failing,
 * checks that the screen and the server data are unchanged, then clears the failure and checks the
 * real change. The server data is the source of truth for counts, and preferences hold the
 * toolbar's notification count.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.fragment.FragProductList;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Favourites, notifications and the loyalty card, opened from the app's start.
 */
public class FavouriteNotificationLoyaltyTest extends ShopTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * visible rows can be fetched.
     */
    private static View row(ActHome home, int recyclerId, int position) {
        return ((RecyclerView) home.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View root(ActHome home) {
        return home.getWindow().getDecorView();
    }

    @Test
    public void removesAFavouriteAndOpensAFavouritesCategory() {
        storeUser();
        ActHome home = startHome();
        openDrawerEntry(home, "Preferiti");
        assertNotNull(findText(root(home), "Cappuccino"));
        server.failing.put("postFavoriteProduct", 500);
        // With the favourite endpoint failing, the tap removes nothing from the screen or from the
        // three stored favourites.
        row(home, R.id.recyclerViewFavourite, 0).findViewById(R.id.imgFavouriteItem).performClick();
        settle();
        assertNotNull(findText(root(home), "Cappuccino"));
        assertEquals(3, server.data().getAsJsonArray("favourites").size());

        server.failing.clear();
        row(home, R.id.recyclerViewFavourite, 0).findViewById(R.id.imgFavouriteItem).performClick();
        settle();
        assertNull(findText(root(home), "Cappuccino"));
        assertNotNull(findText(root(home), "Brioche alla crema"));
        assertEquals(2, server.data().getAsJsonArray("favourites").size());
        // Only product 3 is dropped from the server's favourites.
        assertFalse(server.data().getAsJsonArray("favourites").toString().contains("\"productId\":\"3\""));

        // After the removal the tea is at position 1. Tapping it opens the product list for its
        // category, 4.
        View teaRow = row(home, R.id.recyclerViewFavourite, 1);
        assertNotNull(findText(teaRow, "Tè freddo al limone"));
        teaRow.performClick();
        settle();
        FragProductList productList = (FragProductList) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertEquals("4", productList.getArguments().getString("CATEGORY_ID"));
        assertNotNull(findText(root(home), "Caffè freddo"));
    }

    @Test
    public void deletesANotificationAndTheToolbarCountFollows() {
        storeUser();
        ActHome home = startHome();
        // The toolbar badge shows a count of 2 before anything is deleted.
        assertNotNull(findText(home.findViewById(R.id.linearNotification), "2"));
        home.findViewById(R.id.linearNotification).performClick();
        settle();

        View second = row(home, R.id.recyclerViewNotification, 1);
        assertNotNull(findText(second, "Nuove torte"));
        second.findViewById(R.id.frameNotificationItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Da oggi in pasticceria la crostata alla frutta fresca."));
        // The OK button must dismiss the dialog.
        dialog.findViewById(R.id.btnDialogOk).performClick();
        assertFalse(dialog.isShowing());

        View first = row(home, R.id.recyclerViewNotification, 0);
        assertNotNull(findText(first, "Colazione box"));
        ((SwipeRevealLayout) first.findViewById(R.id.swipe_layout_notification)).open(false);
        server.failing.put("deleteNotification", 500);
        first.findViewById(R.id.linearActionDelete).performClick();
        settle();
        // A failed delete keeps the row.
        assertNotNull(findText(home.findViewById(R.id.recyclerViewNotification), "Colazione box"));
        server.failing.clear();
        first.findViewById(R.id.linearActionDelete).performClick();
        settle();
        assertNull(findText(home.findViewById(R.id.recyclerViewNotification), "Colazione box"));
        assertEquals(2, server.data().getAsJsonArray("notifications").size());
        assertFalse(server.data().getAsJsonArray("notifications").toString().contains("Colazione box"));
        // The stored notification count and the badge both drop to 1 after the delete.
        assertEquals("1", PreferenceConnector.readString(context(), "USER_NOTIFICATION_COUNT", ""));
        assertNotNull(findText(home.findViewById(R.id.linearNotification), "1"));
    }

    @Test
    public void loyaltyCardShowsTheStampsOfCompletedOrders() {
        storeUser();
        ActHome home = startHome();
        openDrawerEntry(home, "Carta fedeltà");
        assertNotNull(findText(root(home), "Una colazione box in omaggio"));
        GridView grid = home.findViewById(R.id.gridLoyaltyCard);
        // The card always has ten cells. The seeded orders give one stamp.
        assertEquals(10, grid.getCount());
        assertEquals(1, stamped(grid));
    }

    private static int stamped(GridView grid) {
        int stamped = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            // A cell counts as stamped when its item's string form ends with the stamped
            // drawable's name.
            stamped += grid.getItemAtPosition(i).toString().endsWith("img_loyalty_stamped") ? 1 : 0;
        }
        return stamped;
    }

    @Test
    public void aFullCardStartsAgain() {
        JsonObject completed = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // Nine more copies of the first order, together with the seeded stamp, fill all ten cells,
        // and the full card then shows none stamped.
        for (int i = 0; i < 9; i++) {
            server.data().getAsJsonArray("orders").add(completed.deepCopy());
        }
        storeUser();
        ActHome home = startHome();
        openDrawerEntry(home, "Carta fedeltà");
        GridView grid = home.findViewById(R.id.gridLoyaltyCard);
        assertEquals(10, grid.getCount());
        assertEquals(0, stamped(grid));
    }

    @Test
    public void aUserWithoutFavouritesOrNotificationsIsToldSo() {
        // User 2 has no favourites and no notifications in the server data.
        PreferenceConnector.writeString(context(), "KEY_USER_ID", "2");
        ActHome home = startHome();
        openDrawerEntry(home, "Preferiti");
        assertNotNull(findText(root(home), "Non hai ancora prodotti preferiti"));
        openDrawerEntry(home, "Notifiche");
        assertNotNull(findText(root(home), "Non hai notifiche"));
    }

    @Test
    public void withoutAUserTheEntriesOpenTheLoginPage() {
        ActHome home = startHome();
        // Without a user id, each drawer entry and the notification badge start ActLoginSignup,
        // and each test checks the next started activity in turn.
        for (String label : new String[]{"Preferiti", "Notifiche", "Carta fedeltà"}) {
            openDrawerEntry(home, label);
            assertEquals(ActLoginSignup.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.linearNotification).performClick();
        assertEquals(ActLoginSignup.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceOnTheLoyaltyCardSignsTheUserOut() {
        storeUser();
        ActHome home = startHome();
        // Maintenance is turned on only after home has started, so it hits the loyalty card
        // request. That request clears KEY_USER_ID and shows a maintenance dialog.
        server.maintenance = true;
        openDrawerEntry(home, "Carta fedeltà");
        assertEquals("", PreferenceConnector.readString(context(), "KEY_USER_ID", ""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Manutenzione"));
    }
}
