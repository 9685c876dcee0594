/*
 * Drives SearchActivity under Robolectric by submitting queries through the toolbar's SearchView.
 * It then checks two things: paging and result resets in the RecyclerView, and the message the
 * no-contents panel shows for a stopped server, for no network and for no hits.
 */
package com.quavibex.durgaaarti;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Search through the menu's SearchView, paging, and its three messages. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The menu item is looked up only after host.waitFor sees it, since findItem gives null until
     * the toolbar menu exists. setQuery with true submits the query as if the user pressed search.
     */
    static void submit(Host host, SearchActivity a, String query) {
        Toolbar t = a.findViewById(R.id.toolbar);
        host.waitFor(() -> t.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) t.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /**
     * An adapter that is not set yet counts as zero, so conditions can poll before the first
     * result without a NullPointerException.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void aQueryShowsTheFirstPageAndScrollingToTheEndAppendsTheNext() {
        Host host = new Host();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcvcontent);
        submit(host, a, "Aarti");
        // Children must be laid out before scrollBy, or the scroll has nothing to move.
        host.waitFor(() -> count(rv) == 8 && rv.getChildCount() > 0);
        rv.scrollBy(0, 10000);
        host.waitFor(() -> count(rv) == 12);
        // The first page holds 8 items and the appended one 4, giving 12.
        assertEquals(4, first(rv));
        submit(host, a, "a"); // a new query starts at the top
        host.waitFor(() -> count(rv) == 8 && rv.getChildCount() > 0);
        assertEquals(0, first(rv));

        List<Runnable> held = new ArrayList<>(); // the next page is still loading when a new query comes
        // Queued AsyncTasks are collected instead of run, so the scroll's page load and the new
        // query's load are both held; the size check below proves both were started.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        rv.scrollBy(0, 10000);
        submit(host, a, "Maa");
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(2, held.size());
        // They run in the order queued, the stale page first, so a final count of 3 shows its
        // items were not appended to the new results.
        held.forEach(Runnable::run);
        host.waitFor(() -> count(rv) == 3);
        // Draining the main looper delivers any late posts before the count is checked once more.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, count(rv));
    }

    private static int first(RecyclerView rv) {
        return ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void noHitsServerProblemAndNoInternetEachShowTheirMessage() {
        Host host = new Host();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View panel = a.findViewById(R.id.lvnocontents);
        TextView msg = a.findViewById(R.id.txtnocontentssection);

        // The server is restarted in finally so the later steps, which need it, have it even if
        // the assertion fails.
        Host.stopServer();
        try {
            submit(host, a, "Aarti");
            host.waitFor(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.ProblemConnectingServer), msg.getText().toString());
        } finally {
            Host.startServer();
        }

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current network is kept so it can be restored. With none active the message is
        // asserted without waiting, so it must be set during the submit itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(host, a, "Aarti");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(a.getString(R.string.InternetRequired), msg.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        submit(host, a, "zzz"); // no hits: the earlier message gives way
        host.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.NoApps), msg.getText().toString());
    }
}
