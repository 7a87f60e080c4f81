/*
 * Starts ForumStatisticsActivity with the module id extra against the test forum server, then
 * checks the rendered statistics card, the empty view, error toasts, row taps and reloads. launch
 * waits until the progress view is gone, which marks the end of a load whether it succeeded or
 * failed.
 */
package com.wellaren.forum.account;

import static host.AppStart.idleUntil;
import static host.AppStart.row;
import static host.AppStart.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.betabtech.instructions.guide.lego.architecture.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.NameValue;
import com.wellaren.model.forum.ForumModule;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumScreenTest {
    /**
     * Starts a fresh server with the extra data lines, then launches the screen.
     */
    private Activity open(String... data) throws Exception {
        startForum(data);
        return launch();
    }

    private Activity launch() {
        // Builds the same intent another screen would send, carrying the module id extra.
        Intent intent = new Intent(this.app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", this.module.id);
        Activity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsTheForumsCountsGrouped() throws Exception {
        // The base data gives 5 posts, so these 1000 extra post lines make 1,005, which checks the
        // thousands grouping.
        String[] posts = new String[1000];
        Arrays.fill(posts, "post|1|carol|More bricks");
        Activity activity = open(posts);
        assertEquals("menu: [Refresh]\n== Statistics ==\n   Threads  2\n   Posts  1,005\n   Members  3\n"
                + "   Active members  3\n   Online  1\n   Guests online  1", screen(activity));
        // Loading the statistics screen also fills in the forum's info name.
        assertEquals("Brick Builders", this.module.info.name);
    }

    @Test
    public void countersTheForumKeepsAreLeftOut() throws Exception {
        // Counters the server leaves out come back null and lose their rows. With all six left
        // out, the card shows the empty text instead.
        assertEquals("menu: [Refresh]\n== Statistics ==\n   Threads  2\n   Posts  5",
                screen(open("hide|totalMembers", "hide|activeMembers", "hide|totalOnline", "hide|guestOnline")));
        this.server.stop();
        assertEquals("menu: [Refresh]\n(No statistics)", screen(open("hide|totalThreads", "hide|totalPosts",
                "hide|totalMembers", "hide|activeMembers", "hide|totalOnline", "hide|guestOnline")));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndTheForumsMessage() throws Exception {
        this.module.info = new ForumModule.Info();
        startForum();
        // The server refuses this unknown path, and the message it sends is shown as a toast
        // beside the empty view.
        this.module.url += "missing/";
        assertEquals("menu: [Refresh]\n(No statistics)\ntoast: Unknown request: GET /missing/statistics", screen(launch()));
        // Clears the earlier toast, so the next check sees only what the next launch shows.
        ShadowToast.reset();
        // With no server, the load fails without any forum message, so only the empty view
        // appears.
        this.server.stop();
        assertEquals("menu: [Refresh]\n(No statistics)", screen(launch()));
    }

    @Test
    public void aTappedRowToastsItsWholeValueWhichTheRowCuts() throws Exception {
        Activity activity = open();
        row(activity, "Threads").performClick();
        // A tapped row toasts its full value.
        assertEquals("2", ShadowToast.getTextOfLatestToast());

        ForumStatisticsFragment fragment = (ForumStatisticsFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // StatisticsCard is an inner class, so it has to be created through the fragment instance.
        ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(activity);
        // A 20-character value is shown whole. The 21-character value is cut to 19 characters
        // followed by "...", but a tap still toasts it in full.
        card.rows = Arrays.asList(value("12345678901234567890"), value("123456789012345678901"));
        card.w();
        CardViewNative view = activity.findViewById(R.id.card_statistics_stats);
        view.a(card);
        // Child 0 of the card view comes before the rows, so the two rows are children 1 and 2.
        assertEquals("12345678901234567890", ((TextView) view.getChildAt(1).findViewById(R.id.row_value)).getText().toString());
        assertEquals("1234567890123456789...", ((TextView) view.getChildAt(2).findViewById(R.id.row_value)).getText().toString());
        view.getChildAt(2).performClick();
        assertEquals("123456789012345678901", ShadowToast.getTextOfLatestToast());
    }

    private static NameValue value(String value) {
        NameValue row = new NameValue();
        row.name = "Counter";
        row.value = value;
        return row;
    }

    @Test
    public void refreshAndResult111LoadAgain() throws Exception {
        Activity activity = open();
        // Stopping the server makes the refresh fail and show the empty view.
        this.server.stop();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        idleUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("menu: [Refresh]\n(No statistics)", screen(activity));

        // A new server lets the result-111 reload succeed and hide the empty view again.
        startForum();
        ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
        idleUntil(() -> activity.findViewById(R.id.empty).getVisibility() == View.GONE);
        // Six rows, one for each counter, besides the card view's first child.
        assertEquals(6, ((CardViewNative) activity.findViewById(R.id.card_statistics_stats)).getChildCount() - 1);
    }
}
