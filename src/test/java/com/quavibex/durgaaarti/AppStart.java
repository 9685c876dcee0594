/*
 * Launches MainActivity under Robolectric with native graphics and waits until the online catalog
 * list has rows and the ad view is visible. It then allows a further 1.5 s, prints the title of
 * each laid-out row, and renders the window's decor view into a PNG at target/start.png. The two
 * catalog helpers find the list of the FragContent whose display type matches, and the other tests
 * reuse them to reach a tab's list.
 */
package com.quavibex.durgaaarti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Fragments.FragContent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the content server stand-in and launches MainActivity against it,
 * prints the titles on the Online Catalog tab and writes target/start.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // The controller is closed when the try block ends, after the screenshot is written.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // catalog(a) is null until the online fragment has created its view, so it is checked
            // before its child count.
            host.waitFor(() -> catalog(a) != null && catalog(a).getChildCount() > 0
                    && a.findViewById(R.id.wv_adview).getVisibility() == View.VISIBLE);
            long until = System.currentTimeMillis() + 1500; // images load in the background
            // The condition only turns true once the wall clock passes the deadline, so this is a
            // fixed wait run through the same host wait as the others.
            host.waitFor(() -> System.currentTimeMillis() > until);
            RecyclerView rv = catalog(a);
            System.out.println("Online Catalog:");
            // Only the rows the RecyclerView has laid out are its children, so this prints the
            // visible rows, not every adapter item.
            for (int i = 0; i < rv.getChildCount(); i++) {
                System.out.println("  " + ((TextView) rv.getChildAt(i).findViewById(R.id.txtappname)).getText());
            }
            View decor = a.getWindow().getDecorView();
            // Sized to the laid-out decor view; a width or height of 0 would make createBitmap
            // throw.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // FileOutputStream does not create the target directory, so it must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        }
    }

    static RecyclerView catalog(MainActivity a) {
        // Display type 1 is the online tab.
        return catalog(a, 1);
    }

    /** The list of the tab with this display type (1 online, 2 downloads, 3 favourites). */
    static RecyclerView catalog(MainActivity a, int displayType) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are skipped; the first matching fragment wins.
            if (f instanceof FragContent && ((FragContent) f)._CatalogDisplayType == displayType && f.getView() != null) {
                return f.getView().findViewById(R.id.rcvcontent);
            }
        }
        // Callers treat null as "not ready yet" and keep waiting.
        return null;
    }
}
