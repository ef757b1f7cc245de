/*
 * Defines the string names that identify app screens, one constant per screen. Every value is
 * distinct, so two screens never share a name; a new constant should keep that. Most values are
 * the constant name in camel case with a Frag prefix.
 */
package com.jalrefen.bombercaffe.helpers;

public class FragmentTAG {

    /**
     * The three scratch values all start with FragScratch, so a startsWith check on that text
     * matches all three.
     */
    public static final String FRAG_SCRATCH="FragScratch";
    public static final String FRAG_SCRATCH_WIN="FragScratchWin";
    public static final String FRAG_SCRATCH_PRIZE="FragScratchPrize";
    public static final String FRAG_COUPON = "FragCoupon";
    public static final String FRAG_ORDER_DETAIL = "FragOrderDetail";
    public static final String FRAG_APP = "FragApp";
    public static final String FRAG_CONTACT_US = "FragContactUs";
    public static final String FRAG_TERM_CONDITION = "FragTermCondition";
    public static final String FRAG_PAYPAL = "FragPaypal";
    public static final String FRAG_ADDRESS_MAP = "FragAddressMap";
    public static final String FRAG_MY_ACCOUNT = "FragMyAccount";
    public static final String FRAG_REGISTER = "FragRegister";
    public static final String FRAG_FORGOT_PASSWORD = "FragForgotPassword";
    public static final String FRAG_CHANGE_PASSWORD = "FragChangePassword";
    public static final String FRAG_HOME = "FragHome";
    public static final String FRAG_PRODUCT_LIST="FragProductList";
    public static final String FRAG_PRODUCT_DETAIL="FragProductDetail";
    public static final String FRAG_LOGIN="FragLogin";
    public static final String FRAG_CONFIRM_ORDER="FragConfirmOrder";
    public static final String FRAG_PAYMENT_SUCCESS="FragPaymentSuccess";
    public static final String FRAG_STORE="FragStore";
    /**
     * The value is plural, "FragMyOrders", unlike the constant name, so building it from the name
     * would not match.
     */
    public static final String FRAG_MY_ORDER = "FragMyOrders";
    public static final String FRAG_PRODUCT_SEARCH_LIST="FragProductSearchList";
    public static final String FRAG_CREDITS="FragCredits";
    public static final String FRAG_PASSWORD="FragPassword";
    public static final String FRAG_FAVOURITE_LIST="FragFavouriteList";
    public static final String FRAG_PIZZA_MENU="FragPizzaMenu";
    public static final String FRAG_MY_NOTIFICATION="FragMyNotification";
    public static final String FRAG_LOYALTY_CARD="FragLoyaltyCard";
    public static final String FRAG_ORDER_SUMMARY="FragOrderSummary";



}
