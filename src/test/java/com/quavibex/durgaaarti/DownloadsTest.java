/*
 * Tests the download flow. A tile's download control starts Service_AddQueue, and DownloadService
 * then saves the item's files in a folder named by content id. It also stores the item and its
 * category in DownloadedContent and posts a notification keyed by that id. My Downloads then lists
 * the tree, and a confirmed delete removes the folder, the rows and any emptied levels. Further
 * checks cover an already queued tile, an audio item's four files and a failed write. Storing the
 * same content twice must update one row.
 */
package com.quavibex.durgaaarti;

import static com.quavibex.durgaaarti.FavouritesTest.catalog;
import static com.quavibex.durgaaarti.CatalogTest.names;
import static com.quavibex.durgaaarti.FavouritesTest.open;
import static com.quavibex.durgaaarti.FavouritesTest.rows;
import static com.quavibex.durgaaarti.FavouritesTest.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.Activity_DisplayCatalog;
import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CDownloadQueue;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.quavibex.durgaaarti.Services.Service_AddQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Downloads, queued from a catalog tile, fetched by DownloadService, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // every tile of a catalog level on screen
public class DownloadsTest {

    @Test
    public void downloadFetchesTheFilesRecordsTheTreeAndDeleteRemovesThem() throws Exception {
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Starts once the downloads tab's list exists and no download is running.
        host.waitFor(() -> AppStart.catalog(main.get(), 2) != null && !DownloadService.isRunning());
        main.pause().stop(); // the user opens a category screen
        RecyclerView online = open(host, catalog(1, 1), "Saraswati Aarti");
        tile(online, "Saraswati Aarti").findViewById(R.id.lvdownload).performClick();
        // The queue service receives the clicked item, whose content id is 14.
        Intent add = started(Service_AddQueue.class);
        assertEquals(14, ((CContent) add.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT))._ContentId);
        // Waits until item 14 counts as downloaded and the download service has finished.
        host.waitFor(() -> CContent.IsDownloaded(app, 14) && !DownloadService.isRunning());

        File dir = new File(FileUtility.GetExternalPath_Data(app), "14");
        // Item 14 gets exactly these two files, byte for byte as served.
        assertFiles(dir, "Version.txt", "hindi.crypt");
        // The notification's id is the content id, and it ends with the completion text.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(14);
        assertEquals("Saraswati Aarti", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Downloading Completed...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The category's row is stored with the item's, which lets My Downloads rebuild the tree.
        assertEquals("1:0 14:1", rows("DownloadedContent"));
        // The queue is empty once the download is done.
        assertEquals(0, new dbTrans(app).GetCount("DownloadQueue"));
        main.restart().resume(); // back on the main screen, My Downloads shows the new tree
        host.waitFor(() -> names(AppStart.catalog(main.get(), 2)).equals(Arrays.asList("Aarti Sangrah")));

        // My Downloads, from the root down, then delete
        ActivityController<Activity_DisplayCatalog> home = Robolectric.buildActivity(Activity_DisplayCatalog.class, catalog(0, 2)).setup();
        // A downloads level whose list is checked again after the delete.
        RecyclerView downloads = home.get().findViewById(R.id.rcvcontent);
        host.waitFor(() -> names(downloads).equals(Arrays.asList("Aarti Sangrah")));
        // Clicking the category starts the next level; that intent is read from the application
        // below.
        tile(downloads, "Aarti Sangrah").performClick();
        home.pause().stop();
        RecyclerView leaves = open(host, shadowOf(app).getNextStartedActivity(), "Saraswati Aarti");
        assertEquals(Arrays.asList("Saraswati Aarti"), names(leaves));
        // On a downloaded tile, the same control asks to delete instead of download.
        tile(leaves, "Saraswati Aarti").findViewById(R.id.lvdownload).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Delete\nSaraswati Aarti",
                ((TextView) confirm.findViewById(R.id.txtmessage)).getText().toString());
        // Confirming deletes the folder and both rows and shows the removal toast.
        confirm.findViewById(R.id.btnyes).performClick();
        assertEquals("Saraswati Aarti has been Removed Successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());
        assertEquals("", rows("DownloadedContent"));
        // The level that lost its only item hides its list.
        host.waitFor(() -> leaves.getVisibility() == View.GONE);
        home.restart().resume(); // the level above no longer lists the emptied category
        host.waitFor(() -> downloads.getVisibility() == View.GONE);
    }

    @Test
    public void aQueuedTileOnlySaysWaitAndAnAudioItemGetsAllFourFiles() throws Exception {
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.container)).setCurrentItem(2); // My Favourites binds last
        // Starts once the favourites tab's list exists and no download is running.
        host.waitFor(() -> AppStart.catalog(main.get(), 3) != null && !DownloadService.isRunning());
        main.pause().stop();
        RecyclerView rv = open(host, catalog(4, 1), "Shailputri Aarti");
        new CDownloadQueue(20).AddQueue(app); // as Service_AddQueue leaves it
        // Because item 20 is already queued, the click only shows a wait toast and opens nothing.
        // It still starts DownloadService.
        tile(rv, "Shailputri Aarti").performClick();
        assertEquals("Downloading is in Progress, Please Wait...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(started(DownloadService.class));
        main.restart().resume(); // the download finishes while the main screen is in front
        // The download finishes while the main screen is resumed, and the downloads tab then shows
        // the category.
        host.waitFor(() -> CContent.IsDownloaded(app, 20) && !DownloadService.isRunning());
        host.waitFor(() -> names(AppStart.catalog(main.get(), 2)).equals(Arrays.asList("Aarti Sangrah")));
        // An audio item gets four files, with audio.mp3 compared against the single shared server
        // copy.
        assertFiles(new File(FileUtility.GetExternalPath_Data(app), "20"), "Version.txt", "audio.mp3", "data.txt", "hindi.crypt");
        // Levels 1 and 4 are stored together with item 20.
        assertEquals("1:0 4:1 20:4", rows("DownloadedContent"));

        // mkdirs makes Version.txt a directory inside folder 21.
        assertTrue(new File(FileUtility.GetExternalPath_Data(app), "21/Version.txt").mkdirs()); // it cannot be written
        new CDownloadQueue(21).AddQueue(app);
        app.startService(new Intent(app, DownloadService.class));
        // The failed write shows the problem toast; the queue is still emptied and item 21 is not
        // marked downloaded.
        host.waitFor(() -> "Problem Downloading !!! Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new dbTrans(app).GetCount("DownloadQueue"));
        assertFalse(CContent.IsDownloaded(app, 21));
    }

    @Test
    public void storingTheSameContentTwiceKeepsOneRowWithTheLatestValues() {
        Application app = RuntimeEnvironment.getApplication();
        // The same id 14 is stored, marked downloaded and queued twice, first under the old name
        // and then under the new one.
        for (String name : new String[] {"Old name", "New name"}) {
            CContent c = new CContent(14);
            c._ParentId = 1;
            c._ContentNameEnglish = name;
            CContent.InsertContent_Local(new CContent[] {c}, app);
            CContent.InsertDownloadedContent_Local(new CContent[] {c}, app);
            new CDownloadQueue(14).AddQueue(app);
        }
        CContent[] fav = CContent.GetContent_Local(app, 1);
        CContent[] downloaded = CContent.GetDownloadedContent_Local(app, 1);
        // Each table keeps one row holding the later name, and the queue holds one entry.
        assertEquals(1, fav.length);
        assertEquals("New name", fav[0]._ContentNameEnglish);
        assertEquals(1, downloaded.length);
        assertEquals("New name", downloaded[0]._ContentNameEnglish);
        assertEquals(1, new dbTrans(app).GetCount("DownloadQueue"));
    }

    /** A startService intent for the class that no service has taken yet. */
    private static Intent started(Class<?> cls) {
        // Returns the first matching intent in start order, or null when no service of that class
        // was started.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The folder holds exactly these files, each as the server has it. */
    private static void assertFiles(File dir, String... files) throws Exception {
        String[] got = dir.list();
        // dir.list() has no set order, so callers must pass the expected names sorted.
        Arrays.sort(got);
        assertArrayEquals(files, got);
        File server = new File("stubs/server/data/items/" + dir.getName());
        for (String f : files) {
            // audio.mp3 comes from one shared server file; every other file comes from the server
            // folder named like dir.
            File src = f.equals("audio.mp3") ? new File("stubs/server/data/audio.mp3") : new File(server, f);
            // The file name is the failure message, naming which file differs.
            assertArrayEquals(f, Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(dir, f).toPath()));
        }
    }
}
