/*
 * Stand-in for the shop's web service: the scratch card. The user's current card, playing it
 * once (win or lose by the card's own odds), the won prizes, collecting one with the shop's
 * password, and the card's terms page.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ScratchEndpoints {

    private static final Random RANDOM = new Random();

    static void register(final ShopServer server) {
        // playerWinLose: "Play" while the user may play the active card, "Never" once played.
        server.on("playerPlayScratchCard", params -> {
            JsonObject card = server.find("scratch_cards", "isActive", "1");
            if (card == null) {
                return withCount(server, server.fail("no_scratch_card_available"), params);
            }
            JsonObject shown = new JsonObject();
            shown.add("scratchId", card.get("scratchId"));
            shown.addProperty("playerWinLose", play(server, card, params.get("user_id")) == null ? "Play" : "Never");
            shown.add("description", card.get("description"));
            shown.add("foregroundImage", card.get("foregroundImage"));
            shown.addProperty("termPath", server.baseUrl() + card.get("termPath").getAsString());
            return withCount(server, server.ok(shown), params);
        });

        // A win answers the prize, a loss no record.
        server.on("playScratchCard", params -> {
            JsonObject card = server.find("scratch_cards", "scratchId", params.get("scratch_id"));
            if (card == null || !card.get("isActive").getAsString().equals("1")) {
                return withCount(server, server.fail("no_scratch_card_available"), params);
            }
            if (play(server, card, params.get("user_id")) != null) {
                return withCount(server, server.fail("scratch_card_already_played"), params);
            }
            boolean win = RANDOM.nextDouble() < card.get("winChance").getAsDouble();
            JsonObject play = new JsonObject();
            play.addProperty("id", server.nextId("scratch_plays", "id"));
            play.add("scratchId", card.get("scratchId"));
            play.addProperty("userId", params.get("user_id"));
            play.addProperty("result", win ? "win" : "lose");
            play.add("rewardTitle", card.get("rewardTitle"));
            play.addProperty("collected", "0");
            server.list("scratch_plays").add(play);
            return withCount(server, win ? server.ok(prize(play)) : server.ok(new JsonArray()), params);
        });

        server.on("getScratchPrizeList", params -> {
            JsonArray prizes = new JsonArray();
            for (JsonObject play : wonPrizes(server, params.get("user_id"))) {
                prizes.add(prize(play));
            }
            return prizes.size() == 0 ? server.fail("no_record_found") : server.ok(prizes);
        });

        server.on("redeemReward", params -> {
            if (!server.data().get("shop_password").getAsString().equals(params.get("password"))) {
                return server.fail("wrong_password");
            }
            for (JsonObject play : wonPrizes(server, params.get("user_id"))) {
                if ("Scratch".equals(params.get("reward_type")) && play.get("id").getAsString().equals(params.get("reward_id"))) {
                    play.addProperty("collected", "1");
                    return server.ok(new JsonArray());
                }
            }
            return server.fail("prize_not_found");
        });

        server.on("scratchTerms", params -> {
            JsonObject card = server.find("scratch_cards", "scratchId", params.get("scratch_id"));
            return card == null ? null : "<html><body><h3>Termini e condizioni</h3><p>"
                    + card.get("terms").getAsString() + "</p></body></html>";
        });
    }

    private static JsonObject play(ShopServer server, JsonObject card, String userId) {
        for (JsonElement element : server.list("scratch_plays")) {
            JsonObject play = element.getAsJsonObject();
            if (play.get("scratchId").equals(card.get("scratchId")) && play.get("userId").getAsString().equals(userId)) {
                return play;
            }
        }
        return null;
    }

    /** The user's won prizes not yet collected. */
    private static List<JsonObject> wonPrizes(ShopServer server, String userId) {
        List<JsonObject> prizes = new ArrayList<>();
        for (JsonElement element : server.list("scratch_plays")) {
            JsonObject play = element.getAsJsonObject();
            if (play.get("userId").getAsString().equals(userId) && play.get("result").getAsString().equals("win")
                    && play.get("collected").getAsString().equals("0")) {
                prizes.add(play);
            }
        }
        return prizes;
    }

    private static JsonObject prize(JsonObject play) {
        JsonObject prize = new JsonObject();
        prize.add("id", play.get("id"));
        prize.add("rewardTitle", play.get("rewardTitle"));
        return prize;
    }

    private static JsonObject withCount(ShopServer server, JsonObject reply, Map<String, String> params) {
        reply.addProperty("count_scratch_win", String.valueOf(wonPrizes(server, params.get("user_id")).size()));
        return reply;
    }
}
