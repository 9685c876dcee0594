/*
 * Exercises the app's shared helpers directly, with no screen involved. It covers preference reads
 * and writes with their defaults, the local content search, paging and joining of content arrays,
 * file copy and download, and a database call whose file cannot be opened. item builds a CContent
 * with only the fields the search looks at.
 */
package com.quavibex.durgaaarti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Enums.Shared_Pref;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.HelperClasses.dbhelper.dbTrans;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.channels.Channels;

/** The public helpers that other parts build on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only id, parent, English name and the last-node flag are set; the search test relies on the
     * flag to tell leaves from groups.
     */
    private static CContent item(int id, int parent, String name, int lastNode) {
        CContent c = new CContent(id);
        c._ParentId = parent;
        c._ContentNameEnglish = name;
        c._IsLastNode = lastNode;
        return c;
    }

    @Test
    public void sharedPrefsKeepValuesAndFallBackWhenMissing() {
        Shared_Pref.Write_IntegerValue(app, "prefs", "LastPage", 3);
        Shared_Pref.Write_StringValue(app, "prefs", R.string.app_name, "hello");
        assertEquals(3, Shared_Pref.Read_IntegerValue(app, "prefs", "LastPage"));
        assertEquals("hello", Shared_Pref.Read_StringValue(app, "prefs", R.string.app_name));
        // A key never written reads as 0, and a string from a preferences file never written reads
        // as "".
        assertEquals(0, Shared_Pref.Read_IntegerValue(app, "prefs", "Missing"));
        assertEquals("", Shared_Pref.Read_StringValue(app, "other", R.string.app_name));
    }

    @Test
    public void localSearchFindsLastNodesByNameSortedAndTakesQuotes() {
        CContent.InsertContent_Local(new CContent[] {item(1, 0, "Aarti Sangrah", 0),
                item(12, 1, "Kali Maa Aarti", 1), item(11, 1, "Ambe Maa Aarti", 1), item(30, 2, "Maa's Chalisa", 1)}, app);
        // The lower-case query matches names of either case. Item 1 also contains "Aarti" but is
        // skipped because its last-node flag is 0. The result puts Ambe before Kali although Kali
        // was inserted first.
        CContent[] found = CContent.GetContents(app, "aarti");
        assertEquals(2, found.length);
        assertEquals("Ambe Maa Aarti", found[0]._ContentNameEnglish);
        assertEquals("Kali Maa Aarti", found[1]._ContentNameEnglish);
        // An apostrophe in the query still finds item 30 instead of breaking the lookup.
        assertEquals(30, CContent.GetContents(app, "Maa's")[0]._ContentId);
    }

    @Test
    public void partialContentPagesWithin580AndAddJoinsInOrder() {
        CContent[] all = new CContent[1000];
        for (int i = 0; i < all.length; i++) all[i] = new CContent(i);
        // A page holds at most 580 items from the start index: a start of 200 gives indexes 200 to
        // 779.
        CContent[] page = CContent.GiveMePartialContent(200, all);
        assertEquals(580, page.length);
        assertSame(all[200], page[0]);
        assertSame(all[779], page[579]);
        // Only 500 items remain after index 500, so the page is shorter; starting at the length
        // gives an empty page.
        CContent[] tail = CContent.GiveMePartialContent(500, all);
        assertEquals(500, tail.length);
        assertSame(all[999], tail[499]);
        assertEquals(0, CContent.GiveMePartialContent(1000, all).length);

        // Add keeps the first array's items before the second's.
        CContent[] joined = CContent.Add(new CContent[] {all[1]}, new CContent[] {all[2], all[3]});
        assertArrayEquals(new CContent[] {all[1], all[2], all[3]}, joined);
    }

    @Test
    public void fileCopiesTakeWholeStreamsAndADownloadThatCannotBeCopiedFails() {
        String dir = app.getCacheDir() + "/copy";
        byte[] text = "Jai Ambe Gauri".getBytes(); // a channel stream's available() is 0
        // CopyFile returns 1 here, and the matching content shows the copy read to the end of the
        // stream rather than relying on available().
        assertEquals(1, FileUtility.CopyFile(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(text))), dir, "a.txt"));
        assertEquals("Jai Ambe Gauri", FileUtility.ReadFileLocal(dir + "/a.txt"));

        // The shared content server must be up before DownloadFile is called; startServer starts
        // it only once.
        Host.startServer();
        String remote = AppConfig.DataURL + "10/Version.txt";
        assertTrue(FileUtility.DownloadFile(remote, dir + "/v.txt", app));
        // The same download into a directory that does not exist returns false rather than
        // throwing.
        assertFalse(FileUtility.DownloadFile(remote, dir + "/missing/v.txt", app));
    }

    @Test
    public void databaseThatCannotOpenFailsTheCallInsteadOfHanging() throws Exception {
        // A directory sitting where the database file belongs keeps SQLite from opening it.
        assertTrue(app.getDatabasePath("Data_db.db").mkdirs());
        int[] count = {-1};
        // The call runs on its own thread, so a hang shows up as a live thread after the
        // ten-second join instead of blocking the test.
        Thread call = new Thread(() -> count[0] = new dbTrans(app).GetCount("DevotionalData"));
        call.start();
        call.join(10000);
        assertFalse(call.isAlive());
        // count stays at -1 unless GetCount returned; 0 means it returned with nothing counted.
        assertEquals(0, count[0]);
    }
}
