/*
 * Stand-in for the shop's web service: a user's orders (list, cancel, repeat into a cart), the
 * delivery days and time slots from the opening hours, discount codes, the delivery cost by
 * distance, posting an order, and the payment pages (billing: they always answer unpaid).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class OrderEndpoints {

    static void register(final ShopServer server) {
        // Newest first, `limit` a page from the offset.
        server.on("getMyOrders", params -> {
            JsonArray orders = new JsonArray();
            for (JsonElement element : server.list("orders")) {
                if (element.getAsJsonObject().get("userId").getAsString().equals(params.get("user_id"))) {
                    orders.add(withCancel(element.getAsJsonObject()));
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                newestFirst.add(orders.get(i));
            }
            JsonArray page = ShopServer.page(newestFirst, params.get("start_limit"), Integer.parseInt(params.get("limit")));
            return page == null ? server.fail("no_record_found") : server.ok(page);
        });

        // Only a pending order can be cancelled.
        server.on("cancelOrderByUser", params -> {
            JsonObject order = userOrder(server, params);
            if (order == null) {
                return server.fail("order_not_found");
            }
            if (!order.get("orderStatus").getAsString().equals("0")) {
                return server.fail("order_cannot_be_cancelled");
            }
            order.addProperty("orderStatus", "6");
            return server.ok(withCancel(order));
        });

        // The order's products again, at today's prices; products no longer sold are left out.
        server.on("repeatOrderByUser", params -> {
            JsonObject order = userOrder(server, params);
            if (order == null) {
                return server.fail("order_not_found");
            }
            JsonArray cart = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("itemDetail")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject product = server.find("products", "productId", item.get("productId").getAsString());
                if (product != null) {
                    JsonObject cartItem = new JsonObject();
                    cartItem.add("productId", product.get("productId"));
                    cartItem.add("name", product.get("name"));
                    cartItem.add("quantity", item.get("quantity"));
                    cartItem.add("price", product.get("price"));
                    cart.add(cartItem);
                }
            }
            return cart.size() == 0 ? server.fail("no_record_found") : server.ok(cart);
        });

        server.on("getDateTimeList", params -> server.ok(dateTimeList(server.list("opening_hours"), LocalDateTime.now())));

        server.on("getDiscountPrice", params -> {
            JsonObject code = null;
            for (JsonElement element : server.list("discount_codes")) {
                if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(params.get("discount_code"))) {
                    code = element.getAsJsonObject();
                }
            }
            if (code == null) {
                return server.fail("invalid_discount_code");
            }
            for (JsonElement element : server.list("discount_history")) {
                JsonObject used = element.getAsJsonObject();
                if (used.get("userId").getAsString().equals(params.get("user_id"))
                        && used.get("discountSettingId").equals(code.get("discountSettingId")) && used.get("status").getAsString().equals("used")) {
                    return server.fail("discount_code_already_used");
                }
            }
            if (Double.parseDouble(params.get("cart_total")) < code.get("minimumOrderAmount").getAsDouble()) {
                JsonObject reply = server.fail("minimum_order_amount_require");
                reply.addProperty("minimum_order_amount", code.get("minimumOrderAmount").getAsString());
                return reply;
            }
            JsonObject history = new JsonObject();
            history.addProperty("discountHistoryId", server.nextId("discount_history", "discountHistoryId"));
            history.addProperty("userId", params.get("user_id"));
            history.add("discountSettingId", code.get("discountSettingId"));
            history.addProperty("status", "applied");
            server.list("discount_history").add(history);
            JsonObject discount = new JsonObject();
            discount.add("discountHistoryId", history.get("discountHistoryId"));
            discount.add("discountSettingId", code.get("discountSettingId"));
            discount.add("valueType", code.get("valueType"));
            discount.add("value", code.get("value"));
            return server.ok(discount);
        });

        server.on("removeDiscountCode", params -> {
            JsonArray history = server.list("discount_history");
            for (int i = 0; i < history.size(); i++) {
                JsonObject applied = history.get(i).getAsJsonObject();
                if (applied.get("discountHistoryId").getAsString().equals(params.get("discount_history_id"))
                        && applied.get("userId").getAsString().equals(params.get("user_id")) && applied.get("status").getAsString().equals("applied")) {
                    history.remove(i);
                    return server.ok(new JsonArray());
                }
            }
            return server.fail("no_record_found");
        });

        server.on("getDeliveryCost", params -> {
            Double cost = deliveryCost(server, params.get("latitude"), params.get("longitude"));
            if (cost == null) {
                return server.fail("delivery_not_available");
            }
            JsonObject reply = server.ok(new JsonArray());
            reply.addProperty("delivery_price", ShopServer.money(cost));
            return reply;
        });

        server.on("postOrderByUser", params -> postOrder(server, params));

        // Billing stand-in: the payment pages never take a payment, they lead to the failure address.
        server.on("paypalPayment", params -> paymentPage(server, params.get("order_id"), "PayPal", "paypalPaymentFailed?order_id="));
        server.on("loadstispayment", params -> paymentPage(server, params.get("order_id"), "Satispay", "satisfail?order_id="));
        server.on("paypalPaymentFailed", params -> paymentFailed(server, params.get("order_id")));
        server.on("satisfail", params -> paymentFailed(server, params.get("order_id")));
    }

    private static JsonObject userOrder(ShopServer server, java.util.Map<String, String> params) {
        JsonObject order = server.find("orders", "orderId", params.get("order_id"));
        return order != null && order.get("userId").getAsString().equals(params.get("user_id")) ? order : null;
    }

    /** The order as the app reads it: isCancel "1" while it is still pending. */
    private static JsonObject withCancel(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.addProperty("isCancel", order.get("orderStatus").getAsString().equals("0") ? "1" : "0");
        return copy;
    }

    /**
     * The next seven days with their slots: every half hour from half an hour after opening to
     * closing, and today only from half an hour after now.
     */
    static JsonArray dateTimeList(JsonArray openingHours, LocalDateTime now) {
        JsonArray days = new JsonArray();
        for (int d = 0; d < 7; d++) {
            LocalDate date = now.toLocalDate().plusDays(d);
            JsonObject hours = openingHours.get(date.getDayOfWeek().getValue() - 1).getAsJsonObject();
            LocalTime earliest = d == 0 ? now.toLocalTime().plusMinutes(30) : LocalTime.MIN;
            // A closed day, or today after its last slot, is listed with no slots.
            JsonArray slots = new JsonArray();
            if (!hours.get("morningOpeningHour").getAsString().isEmpty() && !(d == 0 && earliest.isBefore(now.toLocalTime()))) {
                addSlots(slots, hours, "morning", earliest);
                addSlots(slots, hours, "evening", earliest);
            }
            JsonObject day = hours.deepCopy();
            day.remove("dayItaly");
            day.addProperty("date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            day.add("timeList", slots);
            days.add(day);
        }
        return days;
    }

    private static void addSlots(JsonArray slots, JsonObject hours, String part, LocalTime earliest) {
        LocalTime close = LocalTime.parse(hours.get(part + "ClosingHour").getAsString());
        for (LocalTime t = LocalTime.parse(hours.get(part + "OpeningHour").getAsString()).plusMinutes(30); !t.isAfter(close); t = t.plusMinutes(30)) {
            if (!t.isBefore(earliest)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("bookTime", t + ":00");
                slot.addProperty("deliveryTime", t.toString());
                slots.add(slot);
            }
        }
    }

    /** The delivery price to the point, by distance from the shop, or null when it is too far. */
    static Double deliveryCost(ShopServer server, String latitude, String longitude) {
        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            return null;
        }
        JsonObject delivery = server.data().getAsJsonObject("delivery");
        double km = distanceKm(delivery.get("shopLatitude").getAsDouble(), delivery.get("shopLongitude").getAsDouble(),
                Double.parseDouble(latitude), Double.parseDouble(longitude));
        if (km > delivery.get("maxKm").getAsDouble()) {
            return null;
        }
        double extraKm = Math.max(0, Math.ceil(km - delivery.get("baseKm").getAsDouble()));
        return delivery.get("basePrice").getAsDouble() + extraKm * delivery.get("pricePerKm").getAsDouble();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Stores the order at today's prices. Delivery is charged for home delivery by distance, unless
     * free shipping or a "free" code applies; discount, loyalty reward and wallet amount come off
     * the total and out of the user's balances. Cash orders wait for the shop ("0"), online ones
     * for their payment ("4").
     */
    private static Object postOrder(ShopServer server, java.util.Map<String, String> params) {
        JsonObject user = server.find("users", "userId", params.get("user_id"));
        if (user == null) {
            return server.fail("user_not_found");
        }
        JsonArray cart = params.get("cart") == null || params.get("cart").isEmpty() ? new JsonArray()
                : new Gson().fromJson(params.get("cart"), JsonArray.class);
        if (cart.size() == 0) {
            return server.fail("empty_cart_order");
        }
        JsonArray items = new JsonArray();
        double subtotal = 0;
        for (JsonElement element : cart) {
            JsonObject cartItem = element.getAsJsonObject();
            JsonObject product = server.find("products", "productId", cartItem.get("productId").getAsString());
            double price = (product != null ? product : cartItem).get("price").getAsDouble();
            int quantity = cartItem.get("quantity").getAsInt();
            JsonObject item = new JsonObject();
            item.add("productId", cartItem.get("productId"));
            item.add("productName", (product != null ? product : cartItem).get("name"));
            item.addProperty("quantity", String.valueOf(quantity));
            item.addProperty("subTotal", ShopServer.money(price * quantity));
            items.add(item);
            subtotal += price * quantity;
        }
        double delivery = 0;
        if (params.get("order_type").equals("Home Delivery")) {
            Double cost = deliveryCost(server, params.get("latitude"), params.get("longitude"));
            if (cost == null) {
                return server.fail("delivery_not_available");
            }
            JsonObject manager = server.manager();
            String freeTime = manager.get("deliveryFreeTime").getAsString();
            boolean freeShipping = server.data().get("freeShippingFeatureAvailable").getAsInt() == 1
                    && (subtotal > manager.get("priceOverDeliveryFree").getAsDouble()
                    || (!freeTime.equals("00:00:00") && LocalTime.parse(params.get("delivery_time")).isAfter(LocalTime.parse(freeTime))));
            delivery = freeShipping || "free".equals(params.get("discount_type")) ? 0 : cost;
        }
        double discount = amount(params.get("discount_price"));
        double loyalty = amount(params.get("loyalty_price"));
        double wallet = amount(params.get("wallet_amount"));
        double total = Math.max(0, subtotal + delivery - discount - loyalty - wallet);

        user.addProperty("walletBalance", ShopServer.money(Math.max(0, user.get("walletBalance").getAsDouble() - wallet)));
        user.addProperty("loyaltyRewardPrice", ShopServer.money(Math.max(0, user.get("loyaltyRewardPrice").getAsDouble() - loyalty)));
        if (params.get("phone") != null && !params.get("phone").isEmpty()) {
            user.addProperty("phone", params.get("phone"));
        }
        JsonObject applied = server.find("discount_history", "discountHistoryId", params.get("discount_history_id"));
        if (applied != null) {
            applied.addProperty("status", "used");
        }

        JsonObject order = new JsonObject();
        order.addProperty("orderId", server.nextId("orders", "orderId"));
        order.addProperty("userId", params.get("user_id"));
        for (String field : new String[]{"book_date", "book_time", "delivery_time", "order_type", "payment_type", "location",
                "latitude", "longitude", "store_name", "phone", "notes"}) {
            order.addProperty(camel(field), params.get(field) == null ? "" : params.get(field));
        }
        order.addProperty("totalPrice", ShopServer.money(total));
        order.addProperty("deliveryPrice", ShopServer.money(delivery));
        order.addProperty("discountPrice", ShopServer.money(discount));
        order.addProperty("loyaltyPrice", ShopServer.money(loyalty));
        order.addProperty("walletAmount", ShopServer.money(wallet));
        order.addProperty("orderStatus", params.get("payment_type").equals("Cash") ? "0" : "4");
        order.add("itemDetail", items);
        server.list("orders").add(order);
        return server.ok(withCancel(order));
    }

    private static double amount(String value) {
        return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String camel(String snake) {
        StringBuilder name = new StringBuilder();
        for (String part : snake.split("_")) {
            name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }

    private static String paymentPage(ShopServer server, String orderId, String method, String failurePath) {
        JsonObject order = server.find("orders", "orderId", orderId);
        if (order == null) {
            return "<html><body><p>Ordine non trovato</p></body></html>";
        }
        return "<html><body><h2>" + method + "</h2><p>Ordine " + orderId + ": " + order.get("totalPrice").getAsString()
                + " €</p><p>Pagamento non disponibile.</p><a href=\"" + failurePath + orderId + "\">Torna all'app</a></body></html>";
    }

    private static String paymentFailed(ShopServer server, String orderId) {
        JsonObject order = server.find("orders", "orderId", orderId);
        if (order != null) {
            order.addProperty("orderStatus", "5");
        }
        return "<html><body><p>Pagamento non riuscito</p></body></html>";
    }
}
