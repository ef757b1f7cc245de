/*
 * Declares the shop's endpoints for Retrofit, which turns each method into an HTTP call once
 * ApiClient creates the implementation. Each method sends its arguments as form fields named by
 * @Field, all as strings, and returns an unexecuted Call that the caller must enqueue or execute.
 * Gson parses most replies into a JsonArrayResponse with a model type. A few come back as a raw
 * JsonObject or as a JsonArrayResponse without a type argument, and the caller reads their data
 * itself. The paths carry no leading slash, so they resolve relative to the base URL.
 */
package com.jalrefen.bombercaffe.api;

import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.model.CartItemModel;
import com.jalrefen.bombercaffe.model.DateTimeModel;
import com.jalrefen.bombercaffe.model.DiscountModel;
import com.jalrefen.bombercaffe.model.FavouriteModel;
import com.jalrefen.bombercaffe.model.NotificationModel;
import com.jalrefen.bombercaffe.model.PostOrderModel;
import com.jalrefen.bombercaffe.model.ProductListModel;
import com.jalrefen.bombercaffe.model.ScratchModel;
import com.jalrefen.bombercaffe.model.ScratchPrizeModel;
import com.jalrefen.bombercaffe.model.SubCategoryModel;
import com.jalrefen.bombercaffe.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The shop's web service. Every call is a form POST to a path under the base URL.
 */
public interface ApiInterface {

    /**
     * Answered as a raw JsonObject instead of a typed wrapper, so the caller reads the category
     * fields by name.
     */
    @FormUrlEncoded
    @POST("getCategoryList")
    Call<JsonObject> getCategoryListApi(@Field("manager_id") String managerId, @Field("user_id") String userId);

    /**
     * Sends the email, password and device id as form fields; the data list of the reply is read
     * as UserModel entries.
     */
    @FormUrlEncoded
    @POST("loginUser")
    Call<JsonArrayResponse<UserModel>> loginApi(@Field("manager_id") String managerId, @Field("email") String email,
                                                @Field("password") String password, @Field("device_id") String deviceId);

    /**
     * Takes only the shop id and the email; the reply reuses the UserModel wrapper.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<JsonArrayResponse<UserModel>> forgotPasswordApi(@Field("manager_id") String managerId, @Field("email") String email);

    @FormUrlEncoded
    @POST("getSubCategoryList")
    Call<JsonArrayResponse<SubCategoryModel>> getSubCategoryListApi(@Field("manager_id") String managerId, @Field("category_id") String categoryId);

    /**
     * Every call sends both category_id and sub_category_id, along with start_limit as a string
     * that the caller formats.
     */
    @FormUrlEncoded
    @POST("getProductList")
    Call<JsonArrayResponse<ProductListModel>> getProductListApi(@Field("manager_id") String managerId, @Field("category_id") String categoryId,
                                                                @Field("sub_category_id") String subCategoryId, @Field("start_limit") String startLimit);

    /**
     * Returns the same ProductListModel rows as getProductListApi, but the request has no
     * start_limit field.
     */
    @FormUrlEncoded
    @POST("searchProduct")
    Call<JsonArrayResponse<ProductListModel>> searchProductApi(@Field("manager_id") String managerId, @Field("keyword") String keyword);

    /**
     * Unlike the other order calls, this one sends no manager_id, only limit, user_id and
     * start_limit.
     */
    @FormUrlEncoded
    @POST("getMyOrders")
    Call<JsonArrayResponse<PostOrderModel>> getMyOrders(@Field("limit") String limit, @Field("user_id") String userId,
                                                        @Field("start_limit") String startLimit);

    @FormUrlEncoded
    @POST("cancelOrderByUser")
    Call<JsonArrayResponse<PostOrderModel>> cancelOrderByUser(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                              @Field("order_id") String orderId);

    /**
     * Answered with CartItemModel entries instead of order entries, and it also sends the device
     * id.
     */
    @FormUrlEncoded
    @POST("repeatOrderByUser")
    Call<JsonArrayResponse<CartItemModel>> repeatOrderByUser(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                             @Field("order_id") String orderId, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("getDateTimeList")
    Call<JsonArrayResponse<DateTimeModel>> getDateTimeListApi(@Field("manager_id") String managerId);

    /**
     * The whole cart goes as one string in the cart field, so the caller serialises it first.
     * Every discount, loyalty, wallet and delivery value is a string as well.
     */
    @FormUrlEncoded
    @POST("postOrderByUser")
    Call<JsonArrayResponse<PostOrderModel>> postOrderByUserApi(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                               @Field("device_id") String deviceId, @Field("book_date") String bookDate,
                                                               @Field("book_time") String bookTime, @Field("location") String location,
                                                               @Field("latitude") String latitude, @Field("longitude") String longitude,
                                                               @Field("cart") String cartJson, @Field("payment_type") String paymentType,
                                                               @Field("notes") String notes, @Field("discount_type") String discountType,
                                                               @Field("discount_price") String discountPrice, @Field("discount_setting_id") String discountSettingId,
                                                               @Field("discount_history_id") String discountHistoryId, @Field("loyalty_price") String loyaltyPrice,
                                                               @Field("order_type") String orderType, @Field("delivery_time") String deliveryTime,
                                                               @Field("wallet_amount") String walletAmount, @Field("store_name") String storeName);

    /**
     * Same path and fields as postOrderByUserApi plus a phone field; the caller chooses which of
     * the two to use.
     */
    @FormUrlEncoded
    @POST("postOrderByUser")
    Call<JsonArrayResponse<PostOrderModel>> postOrderByUserApiPhone(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                                    @Field("device_id") String deviceId, @Field("book_date") String bookDate,
                                                                    @Field("book_time") String bookTime, @Field("location") String location,
                                                                    @Field("latitude") String latitude, @Field("longitude") String longitude,
                                                                    @Field("cart") String cartJson, @Field("payment_type") String paymentType,
                                                                    @Field("notes") String notes, @Field("discount_type") String discountType,
                                                                    @Field("discount_price") String discountPrice, @Field("discount_setting_id") String discountSettingId,
                                                                    @Field("discount_history_id") String discountHistoryId, @Field("loyalty_price") String loyaltyPrice,
                                                                    @Field("order_type") String orderType, @Field("delivery_time") String deliveryTime,
                                                                    @Field("wallet_amount") String walletAmount, @Field("store_name") String storeName,
                                                                    @Field("phone") String phone);

    /**
     * cart_total goes as a string alongside the code; the reply carries DiscountModel entries.
     */
    @FormUrlEncoded
    @POST("getDiscountPrice")
    Call<JsonArrayResponse<DiscountModel>> getDiscountPrice(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                            @Field("discount_code") String discountCode, @Field("cart_total") String cartTotal);

    /**
     * Names the applied discount by discount_history_id, the same field that postOrderByUserApi
     * sends.
     */
    @FormUrlEncoded
    @POST("removeDiscountCode")
    Call<JsonArrayResponse<DiscountModel>> removeDiscountCode(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                              @Field("discount_history_id") String discountHistoryId);

    /**
     * The raw JsonArrayResponse type leaves the element type of the data unchecked, so the caller
     * reads it without a model class.
     */
    @FormUrlEncoded
    @POST("getDeliveryCost")
    Call<JsonArrayResponse> getDeliveryCost(@Field("manager_id") String managerId, @Field("location") String location,
                                            @Field("latitude") String latitude, @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("playerPlayScratchCard")
    Call<JsonArrayResponse<ScratchModel>> playerPlayScratchCard(@Field("manager_id") String managerId, @Field("user_id") String userId);

    /**
     * type, product_id and favourite_id are all sent together; as with getDeliveryCost, the data
     * of the reply has no declared element type.
     */
    @FormUrlEncoded
    @POST("postFavoriteProduct")
    Call<JsonArrayResponse> postFavoriteProduct(@Field("type") String type, @Field("manager_id") String managerId, @Field("user_id") String userId,
                                                @Field("category_id") String categoryId, @Field("product_id") String productId,
                                                @Field("favourite_id") String favouriteId);

    @FormUrlEncoded
    @POST("deleteNotification")
    Call<JsonArrayResponse<NotificationModel>> deleteNotification(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                                  @Field("notification_id") String notificationId);

    /**
     * Names the card by scratch_id and gets prize entries back, whereas playerPlayScratchCard
     * sends no such id and gets ScratchModel entries.
     */
    @FormUrlEncoded
    @POST("playScratchCard")
    Call<JsonArrayResponse<ScratchPrizeModel>> playScratchCard(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                               @Field("scratch_id") String scratchId);

    @FormUrlEncoded
    @POST("getScratchPrizeList")
    Call<JsonArrayResponse<ScratchPrizeModel>> getScratchPrizeList(@Field("manager_id") String managerId, @Field("user_id") String userId);

    /**
     * Sends a password field along with the reward's id and type.
     */
    @FormUrlEncoded
    @POST("redeemReward")
    Call<JsonArrayResponse<ScratchPrizeModel>> redeemReward(@Field("manager_id") String managerId, @Field("user_id") String userId,
                                                            @Field("reward_id") String rewardId, @Field("reward_type") String rewardType,
                                                            @Field("password") String password);

    @FormUrlEncoded
    @POST("getFavouriteList")
    Call<JsonArrayResponse<FavouriteModel>> getFavouriteList(@Field("manager_id") String managerId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getNotificationList")
    Call<JsonArrayResponse<NotificationModel>> getNotificationList(@Field("manager_id") String managerId, @Field("user_id") String userId);

    /**
     * Like getCategoryListApi, it returns a raw JsonObject for the caller to read.
     */
    @FormUrlEncoded
    @POST("getLoyaltyPoint")
    Call<JsonObject> getLoyaltyPoint(@Field("manager_id") String managerId, @Field("user_id") String userId);
}
