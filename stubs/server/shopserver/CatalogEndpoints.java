/*
 * Stand-in for the shop's web service: subcategories, products by category and subcategory in
 * pages, and product search.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class CatalogEndpoints {

    static final int PAGE_SIZE = 10;

    static void register(final ShopServer server) {
        server.on("getSubCategoryList", params -> {
            JsonArray subcategories = new JsonArray();
            for (JsonElement element : server.list("subcategories")) {
                if (element.getAsJsonObject().get("categoryId").getAsString().equals(params.get("category_id"))) {
                    subcategories.add(element);
                }
            }
            return subcategories.size() == 0 ? server.fail("no_record_found") : server.ok(subcategories);
        });

        // Subcategory "0" means the whole category.
        server.on("getProductList", params -> {
            String subCategoryId = params.get("sub_category_id");
            JsonArray products = new JsonArray();
            for (JsonElement element : server.list("products")) {
                JsonObject product = element.getAsJsonObject();
                if (product.get("categoryId").getAsString().equals(params.get("category_id"))
                        && ("0".equals(subCategoryId) || product.get("subCategoryId").getAsString().equals(subCategoryId))) {
                    products.add(product);
                }
            }
            JsonArray page = ShopServer.page(products, params.get("start_limit"), PAGE_SIZE);
            return page == null ? server.fail("no_record_found") : server.ok(page);
        });

        server.on("searchProduct", params -> {
            String keyword = params.get("keyword").toLowerCase(Locale.ITALIAN);
            JsonArray products = new JsonArray();
            for (JsonElement element : server.list("products")) {
                JsonObject product = element.getAsJsonObject();
                if (product.get("name").getAsString().toLowerCase(Locale.ITALIAN).contains(keyword)
                        || product.get("description").getAsString().toLowerCase(Locale.ITALIAN).contains(keyword)) {
                    products.add(product);
                }
            }
            return products.size() == 0 ? server.fail("no_record_found") : server.ok(products);
        });
    }
}
