/*
 * Drives the catalog screen through favourites under Robolectric. Tapping a tile's favourite
 * control stores the item and its ancestors in the local DevotionalData table. The favourites view
 * then walks that stored tree one level at a time, and removing items prunes an ancestor only once
 * it has no favourite left. Each screen is built from an intent by open, which pumps the shared
 * Host until the wanted tile appears and the download service is idle. tile finds a tile by name,
 * and rows dumps the table as sorted id:parent pairs, so every step can be checked against the
 * stored tree.
 */
package com.quavibex.durgaaarti;

import static com.quavibex.durgaaarti.CatalogTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavibex.durgaaarti.Activities.Activity_DisplayCatalog;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Services.DownloadService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites, added and removed from a catalog tile, shown as a local tree. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every tile of a catalog level on screen
public class FavouritesTest {

    @Test
    public void favouritesFormATreeAndRemovingOneDropsOnlyEmptyAncestors() {
        Host host = new Host();
        // This is the level under parent 4 with display type 1; open waits until the named tile is
        // laid out, so a click on it can land.
        RecyclerView online = open(host, catalog(4, 1), "Brahmacharini Aarti");
        tile(online, "Shailputri Aarti").findViewById(R.id.lvfav).performClick();
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertTrue(ShadowToast.showedToast("Item Added to Favourite..."));
        // Adding item 20 alone stored three rows: 20 under 4, 4 under 1 and 1 under root 0, so the
        // ancestors came along.
        assertEquals("1:0 4:1 20:4", rows("DevotionalData"));
        tile(online, "Brahmacharini Aarti").findViewById(R.id.lvfav).performClick();
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A second child of 4 adds only its own row; the shared ancestors 1 and 4 are not stored
        // twice.
        assertEquals("1:0 4:1 20:4 21:4", rows("DevotionalData"));

        // My Favourites, from the root down
        RecyclerView fav = open(host, catalog(0, 3), "Aarti Sangrah");
        // Display type 3 at root 0 shows only the stored root item.
        assertEquals(Arrays.asList("Aarti Sangrah"), names(fav));
        tile(fav, "Aarti Sangrah").performClick();
        // Tapping a tile starts a new catalog activity; its intent is taken from the application's
        // started-activity queue and built the same way.
        fav = open(host, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "Navratri Aarti");
        assertEquals(Arrays.asList("Navratri Aarti"), names(fav));
        tile(fav, "Navratri Aarti").performClick();
        RecyclerView leaves = open(host, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "Brahmacharini Aarti");
        assertEquals(Arrays.asList("Shailputri Aarti", "Brahmacharini Aarti"), names(leaves));

        // the parent keeps its other favourite
        tile(leaves, "Brahmacharini Aarti").findViewById(R.id.lvfav).performClick();
        // Removal is awaited by watching the list shrink, since it takes effect after the click
        // returns.
        host.waitFor(() -> names(leaves).equals(Arrays.asList("Shailputri Aarti")));
        assertTrue(ShadowToast.showedToast("Item Removed From Favourite..."));
        assertEquals("1:0 4:1 20:4", rows("DevotionalData"));

        // the last favourite takes its emptied ancestors along
        tile(leaves, "Shailputri Aarti").findViewById(R.id.lvfav).performClick();
        // With no favourite left the list itself is hidden, and the table is emptied all the way
        // to the root.
        host.waitFor(() -> leaves.getVisibility() == View.GONE);
        assertEquals("", rows("DevotionalData"));
    }

    /**
     * The parent is wrapped in a CContent that carries only its id, and the display type selects
     * the catalog shown: 1 for the level above, 3 for favourites.
     */
    static Intent catalog(int parentId, int displayType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_DisplayCatalog.class);
        i.putExtra(AppConfig.CONTENT_PARAM, new CContent(parentId));
        i.putExtra(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, displayType);
        return i;
    }

    /** Starts the catalog screen and waits until the named tile shows and the download service is idle. */
    static RecyclerView open(Host host, Intent intent, String name) {
        Activity a = Robolectric.buildActivity(Activity_DisplayCatalog.class, intent).setup().get();
        // Both conditions matter: the tile must exist for later clicks, and a running download
        // service could still change the list or the table.
        host.waitFor(() -> tile(a.findViewById(R.id.rcvcontent), name) != null && !DownloadService.isRunning());
        return a.findViewById(R.id.rcvcontent);
    }

    static View tile(RecyclerView rv, String name) {
        List<String> names = names(rv);
        // Child index equals list index only because the tall screen qualifier lays out every
        // tile; the result is null when the name is absent, which is what open waits out.
        return names.contains(name) ? rv.getChildAt(names.indexOf(name)) : null;
    }

    /** "id:parent" of each row of a content table, by id. */
    static String rows(String table) {
        // A fresh dbTrans reads the app's database directly; ordering by column 1, the id, makes
        // the string independent of insert order.
        Cursor c = new dbTrans(RuntimeEnvironment.getApplication()).GetResults(
                "select tbldevotional_contentid, tbldevotional_parentid from " + table + " order by 1");
        // A null cursor yields "?", so the assertion fails on a mismatch instead of a
        // NullPointerException.
        if (c == null) return "?";
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(' ').append(c.getInt(0)).append(':').append(c.getInt(1));
        c.close();
        // trim drops the leading space before the first pair; an empty table gives "", as the last
        // assertion expects.
        return sb.toString().trim();
    }
}
