/*
 * End-to-end checkout tests that drive ActHome's views and check three things: the shown totals,
 * the snackbar messages and what the server's JSON data holds afterwards. openCheckout seeds the
 * server's opening hours and the stored cart, then opens the cart and confirms it. The other
 * helpers click a view and call settle() so each step's pending work finishes before the next
 * assertion. Every test starts from the three orders in the server data, so a new order lands at
 * index 3, which is order id 4. The last test calls the CommonUtils time comparisons directly.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.fragment.FragConfirmOrder;
import com.jalrefen.bombercaffe.fragment.FragHome;
import com.jalrefen.bombercaffe.fragment.FragInvite;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * The checkout as written: totals, discount codes, wallet, pickup, the delivery point on the
 * map or from the current place, sending, the online payment and the invite.
 */
public class CheckoutTest extends ShopTestBase {

    /**
     * Worked total: 2 × 1.30 + 2 × 6.50 = 15.60 before delivery, the figure the discount and
     * wallet tests start from.
     */
    private static final String CART = "[{\"productId\":\"14\",\"name\":\"Brioche alla crema\",\"quantity\":\"2\",\"price\":\"1.30\"},"
            + "{\"productId\":\"18\",\"name\":\"Box colazione classica\",\"quantity\":\"2\",\"price\":\"6.50\"}]";
    /**
     * A single 1.20 item, smaller than the user's 2.00 loyalty reward, so a pickup total reaches
     * zero.
     */
    private static final String SMALL_CART = "[{\"productId\":\"1\",\"name\":\"Espresso\",\"quantity\":\"1\",\"price\":\"1.20\"}]";

    /** The user (user 1 unless one is stored) with the cart, through the cart's confirm; every slot delivers or none. */
    private static ActHome openCheckout(String cart, String canDeliver) {
        // Sets both delivery flags on every day to the same value, so "0" takes delivery away
        // entirely and "1" offers it in every slot.
        for (JsonElement day : server.data().getAsJsonArray("opening_hours")) {
            day.getAsJsonObject().addProperty("canDeliveryInMorning", canDeliver);
            day.getAsJsonObject().addProperty("canDeliveryInEvening", canDeliver);
        }
        // Keeps an already stored user, such as the one theInviteSharesTheUsersReferCode stores
        // before it changes the wallet balance.
        if (PreferenceConnector.readString(context(), "KEY_USER_ID", "").isEmpty()) {
            storeUser();
        }
        PreferenceConnector.writeString(context(), "KEY_CART_JSON_ARRAY", cart);
        // The cart must be written to preferences before startHome, and the cart must be opened
        // before btnConfirmOrder exists to click.
        ActHome home = startHome();
        home.findViewById(R.id.linearCart).performClick();
        settle();
        home.findViewById(R.id.btnConfirmOrder).performClick();
        settle();
        return home;
    }

    private static String text(ActHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void click(ActHome home, int id) {
        home.findViewById(id).performClick();
        settle();
    }

    /**
     * Pin, map address and confirm must be clicked in this order to fill edtDeliveryPointData from
     * the map.
     */
    private static void pickOnMap(ActHome home) {
        click(home, R.id.imgPinDeliveryPoint);
        click(home, R.id.mapAddress);
        click(home, R.id.btnConfirmAddress);
    }

    @Test
    public void aCashOrderIsSentStoredAndThankedAndTheCartEmpties() throws Exception {
        ActHome home = openCheckout(CART, "1");
        assertEquals("Mario Rossi", text(home, R.id.txtUserName));
        // 15.60 of cart, 2.50 of delivery, less the user's 2.00 loyalty reward.
        assertEquals("16.10 €", text(home, R.id.txtButtonTotalPrice));
        pickOnMap(home);
        // The point is shown with five decimals.
        assertEquals("45.46420, 9.18998", text(home, R.id.edtDeliveryPointData));
        click(home, R.id.relativeSendtheOrder);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Grazie! Il tuo ordine è stato inviato.") != null);
        // The "x" default tells an emptied cart, stored as "", apart from a missing key.
        assertEquals("", PreferenceConnector.readString(context(), "KEY_CART_JSON_ARRAY", "x"));
        // Index 3 is the order just sent, after the three seeded ones.
        JsonObject order = server.data().getAsJsonArray("orders").get(3).getAsJsonObject();
        assertEquals("1", order.get("userId").getAsString());
        assertEquals("16.10", order.get("totalPrice").getAsString());
        assertEquals("0", order.get("orderStatus").getAsString());
        // Sleeps 2.3 s of real time, then settles, so the delayed return to the home fragment has
        // run before the check.
        Thread.sleep(2300);
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FragHome);
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void onAnItalianDeviceTheCashOrderIsThankedAndStoredWithADot() {
        ActHome home = openCheckout(CART, "1");
        assertEquals("16.10 €", text(home, R.id.txtButtonTotalPrice));
        pickOnMap(home);
        click(home, R.id.relativeSendtheOrder);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Grazie! Il tuo ordine è stato inviato.") != null);
        assertEquals("16.10", server.data().getAsJsonArray("orders").get(3).getAsJsonObject().get("totalPrice").getAsString());
    }

    @Test
    public void discountCodesAreCheckedByTheServerAndComeOffTheTotal() {
        ActHome home = openCheckout(CART, "1");
        EditText code = home.findViewById(R.id.edtYouHaveDiscountCode);
        // Each message is checked in turn: an empty code first, then an unknown one, then SCONTO5,
        // whose 20.00 minimum is above the 15.60 cart.
        click(home, R.id.btnApplyDiscountCode);
        assertEquals("Inserisci il codice sconto", snackbarText(home));
        code.setText("NESSUNO");
        click(home, R.id.btnApplyDiscountCode);
        assertEquals("Codice sconto non valido", snackbarText(home));
        code.setText("SCONTO5");
        click(home, R.id.btnApplyDiscountCode);
        assertEquals("Il codice richiede un ordine minimo di 20.00 €", snackbarText(home));

        // The lower-case code is accepted. 10% of the 15.60 cart is 1.56, so 16.10 − 1.56 = 14.54.
        code.setText("welcome10");
        click(home, R.id.btnApplyDiscountCode);
        assertEquals("-1.56 €", text(home, R.id.txtDiscountData));
        assertEquals("14.54 €", text(home, R.id.txtButtonTotalPrice));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearRemoveCode).getVisibility());
        click(home, R.id.btnRemoveDiscountCode);
        assertEquals("16.10 €", text(home, R.id.txtButtonTotalPrice));
        // Applying and then removing a code leaves nothing in the server's discount history.
        assertEquals(0, server.data().getAsJsonArray("discount_history").size());

        code.setText("FREESHIP");
        click(home, R.id.btnApplyDiscountCode);
        // FREESHIP zeroes the 2.50 delivery, giving 15.60 − 2.00 = 13.60.
        assertEquals("0.00 €", text(home, R.id.txtDeliveryData));
        assertEquals("13.60 €", text(home, R.id.txtButtonTotalPrice));
    }

    @Test
    public void aClosedTodayIsLeftOutOfTheDaysAndAServerErrorChangesNothing() {
        // getValue() runs 1 for Monday to 7 for Sunday, so subtracting 1 picks today's entry in a
        // Monday-first array. Clearing its morning opening hour makes today closed.
        JsonObject today = server.data().getAsJsonArray("opening_hours").get(LocalDate.now().getDayOfWeek().getValue() - 1).getAsJsonObject();
        today.addProperty("morningOpeningHour", "");
        ActHome home = openCheckout(CART, "1");
        // The date preselected in the booking field must not be today's date.
        assertFalse(text(home, R.id.txtBookDateString).equals(CommonUtils.getCurrentDate("dd-MM-yyyy")));
        click(home, R.id.relativeBookDate);
        // The first offered day's first slot is 07:30.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("07:30", text(home, R.id.txtBookTimeString));

        // With the discount endpoint failing with 500, the total stays at 16.10 instead of 14.54.
        server.failing.put("getDiscountPrice", 500);
        ((EditText) home.findViewById(R.id.edtYouHaveDiscountCode)).setText("WELCOME10");
        click(home, R.id.btnApplyDiscountCode);
        assertEquals("16.10 €", text(home, R.id.txtButtonTotalPrice));
    }

    @Test
    public void pickupAfterFreeShippingEndedChargesNoDelivery() {
        ActHome home = openCheckout(CART, "1");
        click(home, R.id.relativeBookDate);
        // Picks the second offered day, so the slot list below belongs to that day.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // Delivery is free after the day's first slot.
        PreferenceConnector.writeInteger(context(), "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 1);
        // The free-shipping time is the slot shown at that moment, the day's first one.
        PreferenceConnector.writeString(context(), "KEY_IS_FREESHIPPING_TIME", text(home, R.id.txtBookTimeString));
        click(home, R.id.relativeBookTime);
        // A later slot drops the 2.50 delivery: 15.60 − 2.00 = 13.60.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        settle();
        assertEquals("13.60 €", text(home, R.id.txtButtonTotalPrice));
        click(home, R.id.relativeBookTime);
        // Going back to the first slot charges delivery again, giving 16.10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("16.10 €", text(home, R.id.txtButtonTotalPrice));
        click(home, R.id.relativeCheckout);
        // Item 1 of the order-type list is pickup, which charges no delivery at any slot.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals("Ritiro io", text(home, R.id.txtCheckoutString));
        assertEquals("13.60 €", text(home, R.id.txtButtonTotalPrice));
    }

    @Test
    public void theWalletRefusesMoreThanTheBalanceAndLowersTheTotal() {
        ActHome home = openCheckout(CART, "1");
        EditText amount = home.findViewById(R.id.edtUseWalletAmount);
        amount.setText("6");
        click(home, R.id.btnApplyWalletAmount);
        assertEquals("L'importo supera il saldo del portafoglio", snackbarText(home));
        amount.setText("3");
        click(home, R.id.btnApplyWalletAmount);
        assertEquals("13.10 €", text(home, R.id.txtButtonTotalPrice));
        assertEquals("- 3.00 €", text(home, R.id.txtWalletAmountData));
    }

    @Test
    public void freeShippingAboveTheAmountZeroesTheDelivery() {
        ActHome home = openCheckout("[{\"productId\":\"19\",\"name\":\"Box colazione dolce\",\"quantity\":\"4\",\"price\":\"8.90\"}]", "1");
        assertEquals("0.00 €", text(home, R.id.txtDeliveryData));
        assertEquals(View.GONE, home.findViewById(R.id.relativeDeliveryPrice).getVisibility());
        assertEquals("33.60 €", text(home, R.id.txtButtonTotalPrice));
    }

    @Test
    public void sendIsRefusedForABadPhoneNoStoreZeroOnlineTotalOrNoOrderType() {
        ActHome home = openCheckout(SMALL_CART, "1");
        EditText phone = home.findViewById(R.id.txtTelephoneString);
        // Each pair is the phone input and the snackbar expected when sending with it.
        String[][] phones = {{"", "Inserisci il numero di telefono"}, {"333abc4567", "Il numero di telefono deve contenere solo cifre"},
                {"3331234", "Il numero di telefono deve avere almeno 8 cifre"}};
        for (String[] c : phones) {
            phone.setText(c[0]);
            click(home, R.id.relativeSendtheOrder);
            assertEquals(c[1], snackbarText(home));
        }
        // A valid ten-digit number, so the later refusals come from the store, the total or the
        // order type.
        phone.setText("3331234567");

        click(home, R.id.relativeCheckout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals("Ritiro io", text(home, R.id.txtCheckoutString));
        click(home, R.id.relativeSendtheOrder);
        assertEquals("Scegli il punto vendita per il ritiro", snackbarText(home));
        click(home, R.id.relativeStoreName);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals("Bomber Caffè Brera", text(home, R.id.txtStoreName));

        // Pickup: no delivery, and the 2.00 loyalty reward covers the 1.20 espresso.
        assertEquals("0.00 €", text(home, R.id.txtButtonTotalPrice));
        click(home, R.id.relativePaymentMethod);
        // Item 1 of the payment list is an online method, which is refused when the total is zero.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        click(home, R.id.relativeSendtheOrder);
        assertEquals("Con un totale di zero scegli un altro metodo di pagamento", snackbarText(home));

        // No store checkout and no delivery slots together leave no order type to choose.
        // openCheckout is called again to reopen the checkout with these settings.
        server.data().getAsJsonObject("manager").addProperty("isCheckoutStore", "0");
        home = openCheckout(SMALL_CART, "0");
        assertEquals("", text(home, R.id.txtCheckoutString));
        click(home, R.id.relativeSendtheOrder);
        assertEquals("Scegli la modalità di consegna", snackbarText(home));
    }

    @Test
    public void aPointTooFarFromTheShopIsRefused() {
        ActHome home = openCheckout(CART, "1");
        // Writes the fragment's latitude and longitude fields directly before the map is
        // confirmed, putting the point far from the shop.
        FragConfirmOrder checkout = FragConfirmOrder.getInstance();
        checkout.latitute = "45.0";
        checkout.longitute = "9.5";
        pickOnMap(home);
        assertEquals("Consegna non disponibile a questo indirizzo", snackbarText(home));
        click(home, R.id.relativeSendtheOrder);
        assertEquals("Consegna non disponibile a questo indirizzo", snackbarText(home));
        // A refused point stores no order, so the three seeded orders remain.
        assertEquals(3, server.data().getAsJsonArray("orders").size());
    }

    @Test
    public void theCurrentPlaceIsLookedUpWhenNoPointIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted, and a last known GPS fix is set, before the checkout
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4700);
        here.setLongitude(9.1900);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActHome home = openCheckout(CART, "1");
        click(home, R.id.relativeSendtheOrder);
        // With no point set, sending only looks up the current place, fills the field and asks to
        // send again. It stores no order.
        assertEquals("Cerchiamo la tua posizione: imposta il punto di consegna e invia di nuovo", snackbarText(home));
        assertEquals("45.47000, 9.19000", text(home, R.id.edtDeliveryPointData));
        // The stored latitude keeps only the digits the fix has, unlike the five-decimal field.
        assertEquals("45.47", PreferenceConnector.readString(context(), "KEY_USER_ORDER_LATITUTE", ""));
    }

    @Test
    public void aCardOrderOpensItsPaymentPageAndItsResultEmptiesTheCartOrSaysItFailed() {
        ActHome home = openCheckout(CART, "1");
        pickOnMap(home);
        click(home, R.id.relativePaymentMethod);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        click(home, R.id.relativeSendtheOrder);
        WebView page = home.findViewById(R.id.webViewPayment);
        // The card order is stored first as id 4, and its payment page is loaded with that id.
        assertEquals(server.baseUrl() + "paypalPayment?order_id=4", shadowOf(page).getLastLoadedUrl());
        // The card order waits for payment with status "4", where the cash order in the first test
        // got "0".
        assertEquals("4", server.data().getAsJsonArray("orders").get(3).getAsJsonObject().get("orderStatus").getAsString());

        // Feeds the failure URL to the page's WebViewClient as if the page had navigated there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "paypalPaymentFailed?order_id=4");
        settle();
        assertEquals("Pagamento non riuscito", snackbarText(home));
        // A failed payment keeps the cart.
        assertFalse(PreferenceConnector.readString(context(), "KEY_CART_JSON_ARRAY", "").isEmpty());

        home = openCheckout(CART, "1");
        pickOnMap(home);
        click(home, R.id.relativePaymentMethod);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        settle();
        click(home, R.id.relativeSendtheOrder);
        page = home.findViewById(R.id.webViewPayment);
        // The first card order took id 4, so this one is 5. The amount follows in the query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "loadstispayment?order_id=5&amount="));
        // A paid payment, which the billing stand-in never gives, is simulated here.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/satissuccess?order_id=5");
        settle();
        assertEquals("Pagamento riuscito, grazie per il tuo ordine!", snackbarText(home));
        assertEquals("", PreferenceConnector.readString(context(), "KEY_CART_JSON_ARRAY", "x"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FragHome);
    }

    @Test
    public void theInviteSharesTheUsersReferCode() {
        storeUser();
        // A zero wallet balance is written before the checkout opens, and linearInviteLink must
        // then be visible.
        PreferenceConnector.writeString(context(), "KEY_USER_WALLET_BALANCE", "0");
        ActHome home = openCheckout(CART, "1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearInviteLink).getVisibility());
        click(home, R.id.linearInviteLink);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FragInvite);
        assertTrue(text(home, R.id.invite_txt_desc_1).contains("5 € di sconto"));
        click(home, R.id.invite_txt_share_code);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the stored user's refer code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("codice sconto MARIO5"));
    }

    @Test
    public void deliveryTimesAreCheckedAgainstTheOpeningHoursInclusively() {
        // Both times are checked inclusively. checkBeforeTime is true when the first time is not
        // after the second, and checkAfterTime is true when it is not before, even though the
        // first argument includes seconds.
        assertTrue(CommonUtils.checkBeforeTime("07:00:00", "07:00"));
        assertFalse(CommonUtils.checkBeforeTime("07:30:00", "07:00"));
        assertTrue(CommonUtils.checkAfterTime("13:00:00", "13:00"));
        assertFalse(CommonUtils.checkAfterTime("13:00:00", "13:30"));
        // compareTwoTime compares an HH:mm time to an HH:mm:ss one and returns 1, 0 or −1.
        assertEquals(1, CommonUtils.compareTwoTime("20:30", "20:00:00"));
        assertEquals(0, CommonUtils.compareTwoTime("20:00", "20:00:00"));
        assertEquals(-1, CommonUtils.compareTwoTime("19:30", "20:00:00"));
    }
}
