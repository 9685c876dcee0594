/*
 * Tests the online catalog. The main screen's online tab lists three top categories, and clicking
 * one starts the catalog screen with its children. Each leaf tile starts the viewer matching its
 * item, or shows an update dialog when the item needs a newer app. A cached root catalog shows
 * first and is then overwritten by the server copy. Separate checks cover JSON parsing and the
 * deletion of an unreadable cache file. names, tile and display are shared with other test
 * classes.
 */
package com.quavibex.durgaaarti;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.Activity_DisplayCatalog;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics_Audio;
import com.quavibex.durgaaarti.Activities.Activity_PlayWebContent;
import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Services.DownloadCatalogService;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the online catalog and opening an item by its view type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CatalogTest {
    /**
     * The cached root level, which the third test plants and the fourth corrupts.
     */
    private final File catalog = new File(AppConfig.GetCatalogPath(RuntimeEnvironment.getApplication()), "0.json");

    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result, so waits may call this before the list exists.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtappname)).getText().toString());
        }
        return out;
    }

    static View tile(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.rcvcontent);
        // An unknown name gives index -1, and getChildAt then returns null.
        return rv.getChildAt(names(rv).indexOf(name));
    }

    static Activity_DisplayCatalog display(Host host, Intent i) {
        Activity_DisplayCatalog d = Robolectric.buildActivity(Activity_DisplayCatalog.class, i).setup().get();
        // Waits until the level shows at least one tile.
        host.waitFor(() -> !names(d.findViewById(R.id.rcvcontent)).isEmpty());
        return d;
    }

    @Test
    public void onlineTabShowsTopCategoriesAndACategoryOpensItsChildren() {
        Host host = new Host();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for exactly three tiles, so a partly filled list does not pass.
        host.waitFor(() -> names(AppStart.catalog(a)).size() == 3);
        assertEquals(asList("Aarti Sangrah", "Chalisa and Stuti", "Mata ki Katha"), names(AppStart.catalog(a)));

        AppStart.catalog(a).getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent, so each click is checked once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_DisplayCatalog.class.getName(), i.getComponent().getClassName());
        Activity_DisplayCatalog d = display(host, i);
        assertEquals(asList("Durga Aarti", "Ambe Maa Aarti", "Kali Maa Aarti", "Lakshmi Aarti", "Saraswati Aarti",
                "Sandhya Aarti", "Navratri Aarti"), names(d.findViewById(R.id.rcvcontent)));
    }

    @Test
    public void lastNodesOpenTheirViewerAndOneNeedingANewerAppAsksToUpdate() {
        Host host = new Host();
        // Each case holds the number for the opened level, the tile clicked and the activity its
        // item must start.
        Object[][] cases = {{1, "Durga Aarti", Activity_Lyrics_Audio.class}, {1, "Saraswati Aarti", Activity_Lyrics.class},
                {3, "Story of Maa Durga", Activity_PlayWebContent.class}};
        for (Object[] c : cases) {
            Activity_DisplayCatalog d = display(host, new Intent().putExtra(AppConfig.CONTENT_PARAM, new CContent((int) c[0])));
            tile(d, (String) c[1]).performClick();
            Intent i = shadowOf(d).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), i.getComponent().getClassName());
            // The started viewer receives the clicked item under CONTENT_PARAM_CONTENT.
            assertEquals(c[1], ((CContent) i.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT))._ContentNameEnglish);
        }

        Activity_DisplayCatalog d = display(host, new Intent().putExtra(AppConfig.CONTENT_PARAM, new CContent(1)));
        tile(d, "Lakshmi Aarti").performClick();
        // No viewer starts; the update dialog appears instead.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("This Content required Latest Version of the App !!! Do you want to Update App Now?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage)).getText().toString());
    }

    @Test
    public void cachedCatalogShowsFirstAndANewerServerCopyReplacesIt() throws Exception {
        Host host = new Host();
        // A one-item catalog whose "en" value is the name shown.
        Files.write(catalog.toPath(), "[{\"ci\":9,\"en\":\"Cached\",\"im\":\"x.png\",\"il\":0,\"vt\":0,\"ido\":0,\"av\":1,\"o\":1,\"l\":0}]"
                .getBytes(StandardCharsets.UTF_8));
        // A modification time of 1000 ms after the epoch makes the cached copy older than the
        // server's.
        catalog.setLastModified(1000);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cached copy is listed before any download.
        host.waitFor(() -> !names(AppStart.catalog(a)).isEmpty());
        assertEquals(asList("Cached"), names(AppStart.catalog(a)));

        String server;
        try (Scanner in = new Scanner(new URL(AppConfig.CatalogUrl + "/0.json").openStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream as one token.
            server = in.useDelimiter("\\A").next();
        }
        // Waits until the cache file holds exactly the server copy, which shows it was replaced.
        host.waitFor(() -> server.equals(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8)));
        host.service(DownloadCatalogService.class).onStartCommand(null, 0, 9); // the system restarts it with no intent
    }

    @Test
    public void jsonNullBecomesDashABadElementVoidsAllAndABadCacheFileIsDeleted() throws Exception {
        String item = "{\"ci\":5,\"en\":null,\"im\":null,\"il\":1,\"vt\":5,\"ido\":1,\"av\":1,\"o\":1,\"l\":0}";
        // Null "en" and "im" values are read as "-".
        CContent[] c = CContent.Convert_JsonString_to_CContent("[" + item + "]");
        assertEquals(5, c[0]._ContentId);
        assertEquals("-", c[0]._ContentNameEnglish);
        assertEquals("-", c[0]._ImagePath);
        // The second element lacks most fields, so the whole array gives null rather than a
        // partial result.
        assertNull(CContent.Convert_JsonString_to_CContent("[" + item + ",{\"ci\":6}]"));

        Files.write(catalog.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        // Text that is not JSON gives null and the file is deleted.
        assertNull(CContent.ReadCatalogContent_FromFile(catalog.getPath()));
        assertFalse(catalog.exists());
    }
}
