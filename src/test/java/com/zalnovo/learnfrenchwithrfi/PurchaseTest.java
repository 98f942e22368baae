/*
 * Checks purchase gating on story 1's serie pages: without a purchase only the first serie is
 * open, a failed purchase leaves pages locked and shows a toast, owning the all-series item
 * unlocks every page, and the listener holder replays earlier purchases to listeners added later.
 */
package com.zalnovo.learnfrenchwithrfi;

import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.openStory1;
import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.page;
import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zalnovo.learnfrenchwithrfi.billing.IabHelper;
import com.zalnovo.learnfrenchwithrfi.series.SeriePage;
import com.zalnovo.learnfrenchwithrfi.util.PurchasedItemsListenersHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void unpaidPurchaseFailsWithAToastAndTheLaterSeriesStayLocked() {
        Activity series = openStory1(AppDriver.launch());
        // Serie 1 needs no purchase; series 2 and 3 show the purchase panel.
        assertEquals(View.GONE, page(series, 1).findViewById(R.id.purchase_layout).getVisibility());
        SeriePage locked = page(series, 2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.purchase_layout).getVisibility());

        // With nothing paid the purchase fails: the cannot-purchase toast appears and both later
        // series stay locked.
        locked.findViewById(R.id.buttonPurchase).performClick();

        assertEquals(series.getString(R.string.cannot_purchase), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.purchase_layout).getVisibility());
        assertEquals(View.VISIBLE, page(series, 3).findViewById(R.id.purchase_layout).getVisibility());
    }

    @Test
    public void ownedAllSeriesUnlocksEveryPage() {
        Activity home = AppDriver.launch();
        // The item is granted before the series screen opens, so its pages are built already
        // unlocked.
        IabHelper.grantSku(home, "allseries");

        Activity series = openStory1(home);

        for (int serieId = 1; serieId <= 3; serieId++) {
            assertEquals(View.GONE, page(series, serieId).findViewById(R.id.purchase_layout).getVisibility());
        }
        // An unlocked page still shows its serie's name at the bottom.
        assertEquals("Les suspects", text(page(series, 3), R.id.textBottom));
    }

    @Test
    public void aListenerThatJoinsLateHearsOfEarlierPurchases() {
        PurchasedItemsListenersHolder holder = new PurchasedItemsListenersHolder();
        final List<String> heard = new ArrayList<String>();
        // The purchase comes before any listener; adding one delivers it at once.
        holder.itemPurchased("allseries");

        holder.addPurchasedItemsListeners(heard::add);

        assertEquals("[allseries]", heard.toString());
    }
}
