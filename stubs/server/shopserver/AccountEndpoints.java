/*
 * Stand-in for the shop's web service: the shop's data for the app's start (categories, manager,
 * menus, banners, units), login, password reset, and the store page with the published version.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountEndpoints {

    static void register(final ShopServer server) {
        server.on("getCategoryList", params -> {
            if (!server.manager().get("managerId").getAsString().equals(params.get("manager_id"))) {
                return server.fail("manager_not_found");
            }
            JsonObject reply = server.ok(server.list("categories").deepCopy());
            reply.addProperty("categoryImageFeatureAvailable", 1);
            reply.addProperty("freeShippingFeatureAvailable", server.data().get("freeShippingFeatureAvailable").getAsInt());
            reply.addProperty("has_product_by_stock", 0);
            JsonObject manager = server.manager().deepCopy();
            manager.add("workingDetail", workingDetail(server.list("opening_hours")));
            JsonArray managers = new JsonArray();
            managers.add(manager);
            reply.add("Manager_detail", managers);
            reply.addProperty("Notification_count", String.valueOf(unreadNotifications(server, params.get("user_id"))));
            reply.add("Manager_Menu_detail", server.list("menus"));
            reply.add("category_banners", server.list("banners"));
            reply.add("product_units", server.data().get("product_units"));
            return reply;
        });

        server.on("loginUser", params -> {
            JsonObject user = findUserByEmail(server, params.get("email"));
            if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
                return server.fail("invalid_login");
            }
            JsonObject publicUser = user.deepCopy();
            publicUser.remove("password");
            return server.ok(publicUser);
        });

        server.on("forgotPassword", params -> {
            JsonObject user = findUserByEmail(server, params.get("email"));
            if (user == null) {
                return server.fail("email_not_registered");
            }
            // The reset mail itself is out of scope: the request is recorded for the user.
            server.list("password_resets").add(user.get("email"));
            return server.ok(new JsonArray());
        });

        // The store page the update check reads; the version sits where its selector looks.
        server.on("store", params -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Bomber Caffè</h1><div>");
            String[][] rows = {{"Aggiornato", "1 dicembre 2026"}, {"Dimensioni", "8,1 MB"}, {"Installazioni", "1.000+"},
                    {"Versione corrente", server.data().get("store_version").getAsString()}};
            for (String[] row : rows) {
                html.append("<div class=\"hAyfc\"><div>").append(row[0]).append("</div><span><div><span>")
                        .append(row[1]).append("</span></div></span></div>");
            }
            return html.append("</div></body></html>").toString();
        });
    }

    static JsonObject findUserByEmail(ShopServer server, String email) {
        for (JsonElement element : server.list("users")) {
            if (element.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static int unreadNotifications(ShopServer server, String userId) {
        int count = 0;
        for (JsonElement element : server.list("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (notification.get("userId").getAsString().equals(userId) && notification.get("isRead").getAsString().equals("0")) {
                count++;
            }
        }
        return count;
    }

    /** The opening hours as the app shows them, one line a day. */
    private static JsonArray workingDetail(JsonArray openingHours) {
        JsonArray days = new JsonArray();
        for (JsonElement element : openingHours) {
            JsonObject hours = element.getAsJsonObject();
            JsonObject day = new JsonObject();
            day.addProperty("dayItaly", hours.get("dayItaly").getAsString());
            day.addProperty("time", hours.get("morningOpeningHour").getAsString().isEmpty() ? "Chiuso"
                    : hhmm(hours, "morningOpeningHour") + " - " + hhmm(hours, "morningClosingHour") + " / "
                    + hhmm(hours, "eveningOpeningHour") + " - " + hhmm(hours, "eveningClosingHour"));
            days.add(day);
        }
        return days;
    }

    private static String hhmm(JsonObject hours, String field) {
        return hours.get(field).getAsString().substring(0, 5);
    }
}
