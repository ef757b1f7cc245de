/*
 * Drives ActHome's catalogue by tapping rows and chips and scrolling, then checks adapter counts,
 * toolbar titles, visibility and chip text colours. Each test starts with startHome, some after
 * changing the data server hands out, and most taps and scrolls are followed by settle() before
 * asserting. A selected chip shows colorLoginBtn text, an unselected one colorSubCatChipsText.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Categories, subcategories, the product list with its pages and chips, search, a product's
 * images and the link to a category.
 */
public class CatalogueTest extends ShopTestBase {

    /** Taps the row at the position of a list, scrolled into view first. */
    private static void tapRow(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so the row is brought into view and
        // settled before it is looked up.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void tapCategory(ActHome home, int position) {
        tapRow(home.findViewById(R.id.recycler_view_menu), position);
    }

    private static RecyclerView products(ActHome home) {
        return home.findViewById(R.id.recyclerViewProduct);
    }

    @Test
    public void aCategoryShowsItsProductsAndScrollingToTheEndAppendsTheNextPage() {
        ActHome home = startHome();
        tapCategory(home, 0);
        assertEquals("Caffetteria", home.getSupportActionBar().getTitle());
        assertEquals(10, products(home).getAdapter().getItemCount());
        assertNotNull(findText(products(home), "Espresso"));

        // The first scroll to the end adds the next page, so 10 rows become 12; a second one
        // leaves 12, so no third page follows.
        products(home).scrollBy(0, 10000);
        settle();
        assertEquals(12, products(home).getAdapter().getItemCount());
        products(home).scrollBy(0, 10000);
        settle();
        assertNotNull(findText(products(home), "9.50 € / chilogrammo"));
        assertEquals(12, products(home).getAdapter().getItemCount());
    }

    /** Scrolls a little up, then to the end: a scroll down that reaches the last row. */
    private static void scrollToTheEnd(RecyclerView list) {
        // The step up gives the list room to move down even when it already sits at its end, where
        // a plain scroll down would not move it.
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
    }

    @Test
    public void aPageThatCannotLoadIsAskedAgainAndAReloadTakesNoPageMeanwhile() {
        server.data().getAsJsonObject("manager").addProperty("subCategoryEnable", 0);
        ActHome home = startHome();
        tapCategory(home, 0);
        RecyclerView list = products(home);
        // With getProductList failing, and then while offline, the page never arrives and the
        // count stays 10, so each case needs a later scroll to ask again.
        server.failing.put("getProductList", 0);
        scrollToTheEnd(list);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        server.failing.clear();
        setOnline(false);
        scrollToTheEnd(list);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        setOnline(true);

        ((RecyclerView) home.findViewById(R.id.recyclerViewChips)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the chip tap, the first scroll to the end still counts 10; only the next one
        // reaches 12.
        scrollToTheEnd(list);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToTheEnd(list);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithSubcategoriesListsThemAndTheirChipsSwitchSubcategory() {
        ActHome home = startHome();
        tapCategory(home, 1);
        // Category 1 has subcategories, so the tap opens a dialog of 2 rows. A row is chosen by
        // clicking the parent of its text, not the TextView.
        Dialog subcategories = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) subcategories.findViewById(R.id.recyclerViewSubCategory)).getAdapter().getItemCount());
        ((View) findText(subcategories.getWindow().getDecorView(), "Torte").getParent()).performClick();
        settle();
        assertEquals(2, products(home).getAdapter().getItemCount());
        assertNotNull(findText(products(home), "Torta di mele"));

        RecyclerView chips = home.findViewById(R.id.recyclerViewSubCatChips);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // The chosen subcategory's chip is the one in colorLoginBtn; tapping Brioche moves that
        // colour to its chip and loads its 3 products.
        assertEquals(home.getColor(R.color.colorLoginBtn), findText(chips, "Torte").getCurrentTextColor());
        ((View) findText(chips, "Brioche").getParent()).performClick();
        settle();
        assertEquals(3, products(home).getAdapter().getItemCount());
        assertEquals(home.getColor(R.color.colorLoginBtn), findText(chips, "Brioche").getCurrentTextColor());
    }

    @Test
    public void withoutSubcategoryChipsTheCategoryChipsSwitchCategory() {
        server.data().getAsJsonObject("manager").addProperty("subCategoryEnable", 0);
        ActHome home = startHome();
        tapCategory(home, 2);
        RecyclerView chips = home.findViewById(R.id.recyclerViewChips);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(home.getColor(R.color.colorLoginBtn), findText(chips, "Colazione box").getCurrentTextColor());
        tapRow(chips, 3);
        assertNotNull(findText(products(home), "2.20 € / litro"));
        // tapRow scrolled to chip 3, so chip 2 is brought back into view before its colour, now
        // unselected, is read.
        chips.scrollToPosition(2);
        settle();
        assertEquals(home.getColor(R.color.colorSubCatChipsText), findText(chips, "Colazione box").getCurrentTextColor());
    }

    @Test
    public void aCategoryWithoutProductsShowsTheEmptyState() {
        ActHome home = startHome();
        // Index 20 is removed before 19, since removing 19 first would shift the old 20 down. The
        // change comes after startHome and still shows, so the category's products are requested
        // only at the tap.
        server.data().getAsJsonArray("products").remove(20);
        server.data().getAsJsonArray("products").remove(19);
        tapCategory(home, 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtProductListNoRecord).getVisibility());
        assertEquals(View.GONE, products(home).getVisibility());
    }

    @Test
    public void searchShowsTheMatchingProductsOrTheEmptyState() {
        ActHome home = startHome();
        EditText search = home.findViewById(R.id.edtSeacrhProduct);
        home.findViewById(R.id.imgSeacrhProduct).performClick();
        settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FragProductSearchList"));

        search.setText("brioche");
        home.findViewById(R.id.imgSeacrhProduct).performClick();
        settle();
        assertEquals("brioche", home.getSupportActionBar().getTitle());
        RecyclerView results = home.findViewById(R.id.recyclerViewSearchProduct);
        assertEquals(5, results.getAdapter().getItemCount());
        assertNotNull(findText(results, "Brioche vuota"));

        // Back leaves the results first; the second search matches nothing and shows the empty
        // text.
        home.onBackPressed();
        settle();
        ((EditText) home.findViewById(R.id.edtSeacrhProduct)).setText("panino");
        home.findViewById(R.id.imgSeacrhProduct).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtSearchNoRecord).getVisibility());
    }

    @Test
    public void aProductImageOpensItsImagesFullScreenFromTheFirst() {
        ActHome home = startHome();
        tapCategory(home, 0);
        // The click goes to the row's image view, not the row; the pager opens on page 0 of 2.
        products(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.productList_imgProduct).performClick();
        ViewPager images = ShadowDialog.getLatestDialog().findViewById(R.id.viewPagerProductImages);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(0, images.getCurrentItem());
    }

    @Test
    public void aLinkWithACategoryOpensThatCategorysProducts() {
        // The link reaches a fresh ActSplash after startHome; ActHome then opens on category id 3,
        // Colazione box, with 2 products, while product_id is not asserted on.
        startHome();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bombercaffe.example/app?category_id=3&product_id=18"));
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, link).setup().get();
        ActHome home = startNext(splash, ActHome.class);
        assertEquals("Colazione box", home.getSupportActionBar().getTitle());
        assertEquals(2, products(home).getAdapter().getItemCount());
        // The splash must have queued no activity beyond ActHome.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
