/*
 * Stand-in for the shop's web service: a user's favourite products (list, remove), notifications
 * (list and delete, with the unread count) and loyalty stamps.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class CustomerEndpoints {

    static void register(final ShopServer server) {
        // Each favourite as its product, with the favourite's id.
        server.on("getFavouriteList", params -> {
            JsonArray favourites = new JsonArray();
            for (JsonElement element : userRecords(server, "favourites", params)) {
                JsonObject product = server.find("products", "productId", element.getAsJsonObject().get("productId").getAsString());
                if (product != null) {
                    JsonObject favourite = product.deepCopy();
                    favourite.add("favouriteId", element.getAsJsonObject().get("favouriteId"));
                    favourites.add(favourite);
                }
            }
            return favourites.size() == 0 ? server.fail("no_record_found") : server.ok(favourites);
        });

        // The app only removes favourites ("remove"); any other type finds none.
        server.on("postFavoriteProduct", params -> {
            JsonObject favourite = userRecord(server, "favourites", "favouriteId", params.get("favourite_id"), params);
            if (!"remove".equals(params.get("type")) || favourite == null) {
                return server.fail("favourite_not_found");
            }
            server.list("favourites").remove(favourite);
            return server.ok(new JsonArray());
        });

        // Newest first.
        server.on("getNotificationList", params -> {
            JsonArray notifications = new JsonArray();
            for (JsonElement element : userRecords(server, "notifications", params)) {
                notifications.add(element);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = notifications.size() - 1; i >= 0; i--) {
                newestFirst.add(notifications.get(i));
            }
            return withCount(server, newestFirst.size() == 0 ? server.fail("no_record_found") : server.ok(newestFirst), params);
        });

        server.on("deleteNotification", params -> {
            JsonObject notification = userRecord(server, "notifications", "notificationId", params.get("notification_id"), params);
            if (notification == null) {
                return server.fail("notification_not_found");
            }
            server.list("notifications").remove(notification);
            return withCount(server, server.ok(new JsonArray()), params);
        });

        // One stamp a completed order; a full card starts again.
        server.on("getLoyaltyPoint", params -> {
            int completed = 0;
            for (JsonElement element : userRecords(server, "orders", params)) {
                if (element.getAsJsonObject().get("orderStatus").getAsString().equals("3")) {
                    completed++;
                }
            }
            JsonObject reply = server.ok(new JsonArray());
            reply.addProperty("loyalty_point", String.valueOf(completed % server.manager().get("loyaltyNumberOfPoint").getAsInt()));
            return reply;
        });
    }

    private static JsonArray userRecords(ShopServer server, String list, Map<String, String> params) {
        JsonArray records = new JsonArray();
        for (JsonElement element : server.list(list)) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(params.get("user_id"))) {
                records.add(element);
            }
        }
        return records;
    }

    private static JsonObject userRecord(ShopServer server, String list, String field, String value, Map<String, String> params) {
        JsonObject record = server.find(list, field, value);
        return record != null && record.get("userId").getAsString().equals(params.get("user_id")) ? record : null;
    }

    private static JsonObject withCount(ShopServer server, JsonObject reply, Map<String, String> params) {
        reply.addProperty("Notification_count", String.valueOf(AccountEndpoints.unreadNotifications(server, params.get("user_id"))));
        return reply;
    }
}
