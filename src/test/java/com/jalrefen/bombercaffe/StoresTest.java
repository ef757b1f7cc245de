/*
 * Robolectric tests that open three drawer screens of ActHome (the stores map and list, the shop
 * information and the solidarity market) and check their views and the dial or map intents their
 * taps launch, and one test that calls the store-loading API directly and checks the parsed
 * StoreListModel rows. openFromDrawer is the shared entry point: it starts the home activity,
 * opens a drawer entry and confirms the screen switched. assertStarted then checks the intents
 * that taps launched.
 */
package com.jalrefen.bombercaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.listners.GetManagerStoreResponseListener;
import com.jalrefen.bombercaffe.model.StoreListModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores, shop information and the solidarity market, opened from the drawer after the app's start.
 */
public class StoresTest extends ShopTestBase {

    /**
     * The label is a string resource id. The action bar title must equal that string, which shows
     * the drawer entry really replaced the screen before any view is looked up.
     */
    private ActHome openFromDrawer(int label) {
        ActHome home = startHome();
        openDrawerEntry(home, home.getString(label));
        assertEquals(home.getString(label), home.getSupportActionBar().getTitle());
        return home;
    }

    /**
     * getNextStartedActivity takes the next intent from the shadow's queue, so consecutive calls
     * check the launched activities in the order the taps started them.
     */
    private static void assertStarted(ActHome home, String action, String data) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void storesShowTheCsvStoresOnTheMapAndInTheList() {
        ActHome home = openFromDrawer(R.string.nav_menu_14);
        RecyclerView list = home.findViewById(R.id.recyclViewStoreList);
        MapView map = home.findViewById(R.id.map);
        List<View> markers = new ArrayList<>();
        // Only children whose tag is a Marker count as markers. This skips the MapView's own
        // controls overlay, which is also a child.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add(map.getChildAt(i));
            }
        }
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(5, markers.size());
        // The camera fits the stores: all of them inside the map, spread over most of it.
        int left = map.getWidth(), top = map.getHeight(), right = 0, bottom = 0;
        for (View marker : markers) {
            left = Math.min(left, marker.getLeft());
            top = Math.min(top, marker.getTop());
            right = Math.max(right, marker.getRight());
            bottom = Math.max(bottom, marker.getBottom());
        }
        assertTrue(left >= 0 && top >= 0 && right <= map.getWidth() && bottom <= map.getHeight());
        // Integer arithmetic is used: for a map 900 pixels wide, the markers must span more than
        // 900 * 2 / 3 = 600 pixels horizontally.
        assertTrue(right - left > map.getWidth() * 2 / 3 && bottom - top > map.getHeight() * 2 / 3);

        // The first adapter row is the first CSV store, so tapping its phone view must dial that
        // store's number.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStoreTel).performClick();
        assertStarted(home, Intent.ACTION_DIAL, "tel:0280001001");

        // Each marker's tag carries the StoreListModel it was made from, so index 1 is checked
        // against the second store's name.
        View marker = markers.get(1);
        assertEquals("Bomber Caffè Brera", ((StoreListModel) ((Marker) marker.getTag()).getTag()).getStoreName());
        marker.performClick();
        View detail = home.findViewById(R.id.llStoreDetail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Bomber Caffè Brera\nVia Brera 12, 20121 Milano",
                ((TextView) detail.findViewById(R.id.tvStoreName)).getText().toString());
        TextView tel = detail.findViewById(R.id.tvStoreTel);
        assertEquals("Tel 0280001002", tel.getText().toString());
        tel.performClick();
        assertStarted(home, Intent.ACTION_DIAL, "tel:0280001002");

        // A click from code reaches the map's click listener at the camera centre, away from any
        // marker. This must hide the detail panel and bring the list back.
        map.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void shopInfoShowsAddressPhoneAndOpeningHours() {
        ActHome home = openFromDrawer(R.string.nav_menu_13);
        assertEquals("Piazza del Duomo 1, 20122 Milano",
                ((TextView) home.findViewById(R.id.txtAppAddress)).getText().toString());
        home.findViewById(R.id.txtAppContact).performClick();
        assertStarted(home, Intent.ACTION_DIAL, "tel:0280001001");

        ListView timetable = home.findViewById(R.id.listTimetable);
        assertEquals(7, timetable.getAdapter().getCount());
        assertEquals("Lunedì 07:00 - 13:00 / 15:00 - 20:00", rowText(timetable, 0));
        assertEquals("Domenica Chiuso", rowText(timetable, 6));
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row, so the text can be read
     * without the ListView having laid out its children.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtTimeTableName)).getText().toString();
    }

    @Test
    public void solidarityMarketOpensTheMapAndTheDialer() {
        ActHome home = openFromDrawer(R.string.nav_menu_12);
        home.findViewById(R.id.linearLocation2).performClick();
        assertStarted(home, Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=Via Garibaldi 25, Milano");
        home.findViewById(R.id.linearPhone1).performClick();
        assertStarted(home, Intent.ACTION_DIAL, "tel:0212345678");
    }

    @Test
    public void theCsvRowsAfterItsHeaderBecomeTheStores() {
        final List<StoreListModel> stores = new ArrayList<>();
        // The listener copies the delivered rows into the final list. settle() runs before the
        // asserts so any pending response has arrived.
        startHome().callGetManagerStoresListApi(new GetManagerStoreResponseListener() {
            @Override
            public void onResponse(List<StoreListModel> data) {
                stores.addAll(data);
            }
        });
        settle();
        assertEquals(5, stores.size());
        StoreListModel first = stores.get(0);
        assertEquals("Bomber Caffè Duomo", first.getStoreName());
        assertEquals("Piazza del Duomo 1, 20122 Milano", first.getAddress());
        assertEquals("0280001001", first.getPhoneNumber());
        // Coordinates stay as the strings read from the CSV, not parsed numbers, so they are
        // compared as text.
        assertEquals("45.46420", first.getLatitude());
        assertEquals("9.18998", first.getLongitude());
        assertEquals("Bomber Caffè Città Studi", stores.get(4).getStoreName());
    }
}
