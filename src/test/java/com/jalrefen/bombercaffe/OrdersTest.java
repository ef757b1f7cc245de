/*
 * Tests for the user's order history (paging, errors and refresh), an order's detail with cancel
 * and repeat, and the cart summary whose confirm opens the checkout. openMyOrders opens the list
 * and returns its RecyclerView, and openOrder taps a row to open that order's detail. The list
 * shows the newest order first, so row 0 is the server's order at index 2 and row 2 is its first
 * order. Failing endpoints and offline mode are used to show that a failed step changes neither
 * the screen nor the server data.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.fragment.FragConfirmOrder;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * My orders with its pages, an order's detail, cancelling and repeating it, and the cart summary
 * that leads to the checkout.
 */
public class OrdersTest extends ShopTestBase {

    private static RecyclerView openMyOrders(ActHome home) {
        // linearRepeatOrderRoot is the entry to the order list.
        home.findViewById(R.id.linearRepeatOrderRoot).performClick();
        settle();
        return home.findViewById(R.id.recyclerViewOrder);
    }

    private static void openOrder(ActHome home, RecyclerView orders, int position) {
        orders.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @Test
    public void myOrdersShowsTheUsersOrdersNewestFirstInPages() {
        storeUser();
        JsonArray orders = new JsonArray();
        // 27 copies with ids 100 to 126, placed before the three seeded orders, make 30 in all.
        for (int i = 0; i < 27; i++) {
            JsonObject older = server.data().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
            older.addProperty("orderId", String.valueOf(100 + i));
            orders.add(older);
        }
        orders.addAll(server.data().getAsJsonArray("orders"));
        server.data().add("orders", orders);
        RecyclerView list = openMyOrders(startHome());
        // The first page holds 25 orders, and scrolling to the end loads the remaining 5.
        assertEquals(25, list.getAdapter().getItemCount());
        assertNotNull(findText(list, "16-12-2026 / 10:30"));
        assertNotNull(findText(list, "In attesa"));

        list.scrollBy(0, 100000);
        settle();
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageOfOrdersThatCannotLoadIsAskedAgainAndARefreshStartsOver() throws ReflectiveOperationException {
        storeUser();
        JsonArray orders = server.data().getAsJsonArray("orders");
        for (int i = 0; i < 27; i++) {
            orders.add(orders.get(0).deepCopy());
        }
        ActHome home = startHome();
        RecyclerView list = openMyOrders(home);
        // Three kinds of failed page load are tried in turn: a code of 0, then 500, then offline.
        // Each leaves the first 25 rows. Scrolling up by 300 and down again asks for the page once
        // more.
        server.failing.put("getMyOrders", 0);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        server.failing.put("getMyOrders", 500);
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Si è verificato un errore, riprova", snackbarText(home));
        server.failing.clear();
        setOnline(false);
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());

        SwipeRefreshLayout pull = home.findViewById(R.id.swipeRefreshOrderList);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        settle();
        // A refresh while offline ends the spinner and hides the shimmer.
        assertFalse(pull.isRefreshing());
        assertEquals(View.GONE, home.findViewById(R.id.shimmer_view_container_orders).getVisibility());
        setOnline(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Back online, a refresh reloads from the first page, which is 25 rows, and the next
        // scroll brings the count back to 30.
        list.scrollBy(0, -300);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorOrALeftDetailKeepsTheOrderAsItWas() {
        storeUser();
        ActHome home = startHome();
        openOrder(home, openMyOrders(home), 0);
        server.failing.put("cancelOrderByUser", 500);
        server.failing.put("repeatOrderByUser", 500);
        home.findViewById(R.id.txtCancelOrderItems).performClick();
        settle();
        home.findViewById(R.id.txtRepeatOrder).performClick();
        settle();
        // With both actions failing with 500, the detail stays open and the order keeps status
        // "0".
        assertEquals("Consegna del 16-12-2026 / 10:30", ((TextView) home.findViewById(R.id.txtOrdersItemTitle)).getText().toString());
        assertEquals("0", server.data().getAsJsonArray("orders").get(2).getAsJsonObject().get("orderStatus").getAsString());

        server.failing.put("cancelOrderByUser", 0);
        home.findViewById(R.id.txtCancelOrderItems).performClick();
        // Leaving the detail before the cancel answers must still end in the error snackbar and
        // not break the screen.
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals("Si è verificato un errore, riprova", snackbarText(home));
    }

    @Test
    public void withoutOrdersMyOrdersShowsTheEmptyState() {
        storeUser();
        PreferenceConnector.writeString(context(), "KEY_USER_ID", "2");
        ActHome home = startHome();
        openMyOrders(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearNoRecordMyOrders).getVisibility());
    }

    @Test
    public void anOrderShowsItsDetailAndAPendingOneCanBeCancelled() {
        storeUser();
        ActHome home = startHome();
        openOrder(home, openMyOrders(home), 0);
        assertEquals("Consegna del 16-12-2026 / 10:30", ((TextView) home.findViewById(R.id.txtOrdersItemTitle)).getText().toString());
        assertEquals("6.50 €", ((TextView) home.findViewById(R.id.txtSubtotalPriceOrder)).getText().toString());
        // The total is 6.50 plus 2.50 of delivery, which is 9.00.
        assertEquals("9.00 €", ((TextView) home.findViewById(R.id.txtTotalPriceOrder)).getText().toString());
        assertNotNull(findText(home.findViewById(R.id.listview_orderItemContainer), "1 x Box colazione classica"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtCancelOrderItems).getVisibility());

        home.findViewById(R.id.txtCancelOrderItems).performClick();
        settle();
        RecyclerView orders = home.findViewById(R.id.recyclerViewOrder);
        assertEquals("Cancellato", ((TextView) orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderList_txtStatus)).getText().toString());
        // A user cancel stores status "6" on the server.
        assertEquals("6", server.data().getAsJsonArray("orders").get(2).getAsJsonObject().get("orderStatus").getAsString());

        openOrder(home, orders, 2);
        // Row 2 is an order that cannot be cancelled, so its cancel action is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.txtCancelOrderItems).getVisibility());
    }

    @Test
    public void anOrderTheShopHasAlreadyTakenCanNoLongerBeCancelled() {
        storeUser();
        ActHome home = startHome();
        openOrder(home, openMyOrders(home), 0);
        // The status is changed on the server after the detail opened, so the refusal comes from
        // the server's answer, not from the screen.
        server.data().getAsJsonArray("orders").get(2).getAsJsonObject().addProperty("orderStatus", "2");
        home.findViewById(R.id.txtCancelOrderItems).performClick();
        settle();
        assertEquals("L'ordine non può più essere annullato", snackbarText(home));
    }

    @Test
    public void repeatingAnOrderFillsTheCartAtTodaysPricesAndShowsTheSummary() {
        storeUser();
        // Raises product index 2's price to 1.70, and the repeated order must use it: 2 × 1.70 =
        // 3.40, which is the row shown.
        server.data().getAsJsonArray("products").get(2).getAsJsonObject().addProperty("price", "1.70");
        ActHome home = startHome();
        openOrder(home, openMyOrders(home), 2);
        home.findViewById(R.id.txtRepeatOrder).performClick();
        settle();
        LinearLayout rows = home.findViewById(R.id.linearCartItems);
        assertEquals(2, rows.getChildCount());
        assertNotNull(findText(rows, "2 x Cappuccino"));
        assertNotNull(findText(rows, "3.40 €"));
        // 5.60 − 3.40 leaves 2.20 for the other row. The count of 4 is the total quantity, not the
        // number of rows.
        assertEquals("Totale 5.60 €", ((TextView) home.findViewById(R.id.txtCartTotal)).getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());
        assertTrue(PreferenceConnector.readString(context(), "KEY_CART_JSON_ARRAY", "").contains("\"price\":\"1.70\""));
    }

    @Test
    public void confirmingTheCartLoadsTheSlotsAndOpensTheCheckoutWithItsTotals() {
        storeUser();
        ActHome home = startHome();
        openOrder(home, openMyOrders(home), 0);
        home.findViewById(R.id.txtRepeatOrder).performClick();
        settle();
        home.findViewById(R.id.btnConfirmOrder).performClick();
        settle();
        FragConfirmOrder checkout = (FragConfirmOrder) home.getSupportFragmentManager().findFragmentByTag("FragConfirmOrder");
        // The checkout gets the cart total and the delivery price as string arguments.
        assertEquals("6.50", checkout.getArguments().getString("CART_TOTAL"));
        assertEquals("2.50", checkout.getArguments().getString("DELIVERY_PRICE"));
        // Confirming fills CommonUtils' shared day list, and at least one day has slots.
        assertFalse(CommonUtils.getDateTimeDetailModelArrayList().isEmpty());
        assertTrue(CommonUtils.getDateTimeDetailModelArrayList().stream().anyMatch(day -> !day.getTimeList().isEmpty()));
    }

    @Test
    public void theCartSendsAGuestToLoginAndSaysWhenItIsEmpty() {
        ActHome home = startHome();
        home.findViewById(R.id.linearCart).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtEmptyCart).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnConfirmOrder).getVisibility());

        // The cart is written to preferences, and the cart screen is left and reopened so that it
        // shows the cart.
        PreferenceConnector.writeString(context(), "KEY_CART_JSON_ARRAY", "[{\"productId\":\"1\",\"name\":\"Espresso\",\"quantity\":\"2\",\"price\":\"1.20\"}]");
        home.onBackPressed();
        home.findViewById(R.id.linearCart).performClick();
        settle();
        home.findViewById(R.id.btnConfirmOrder).performClick();
        settle();
        // A guest confirming the cart is sent to ActLoginSignup.
        startNext(home, ActLoginSignup.class);
    }
}
