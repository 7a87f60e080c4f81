/*
 * Drives MainActivity's account screen against the test forum server and compares a text rendering
 * of its menu and cards with expected strings. Each test starts the server with extra data lines,
 * stores credentials, builds the activity, and waits until the Forum card appears, so the loads
 * and any sign-in are finished before asserting. A test that opens a second screen stops the first
 * server before doing so, because startForum starts a new one and tearDown stops only the last.
 */
package com.wellaren.forum.account;

import static host.AppStart.idleUntil;
import static host.AppStart.row;
import static host.AppStart.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.betabtech.instructions.guide.lego.architecture.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumScreenTest {
    /**
     * Signed-out rendering: an Account card offering sign in and sign up, and a Forum card with
     * Statistics only.
     */
    private static final String GUEST = "menu: [Refresh] [Search the forum]\n== Account ==\n   Sign in\n   Sign up\n== Forum ==\n   Statistics";
    /**
     * Signed-in rendering: the user name heads the account card, and People joins the Forum card.
     */
    private static final String ALICE = "menu: [Refresh] [Search the forum]\n== alice ==\n   Messages\n   Conversations\n"
            + "   Profile\n   Sign out\n== Forum ==\n   People\n   Statistics";
    /**
     * Credentials go into the CredentialStore before the activity is built, so the first load can
     * sign in with them. Null clears them, which gives a guest.
     */
    private Activity open(String user, String password, String... data) throws Exception {
        startForum(data);
        this.app.credentialStore.setUserName(this.module, user);
        this.app.credentialStore.setPassword(this.module, password);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Forum card appears only once loading is done, so waiting for it covers both the
        // guest and the signed-in paths.
        idleUntil(() -> screen(activity).contains("== Forum"));
        return activity;
    }

    /**
     * The resource id the drawable was created from, which tells the white and black icon variants
     * apart.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Fresco's controller names the image request that the avatar view was given. */
    private static String avatarOf(Activity activity) {
        // The Fresco controller's text names the image request, which is how the tests see which
        // avatar was chosen.
        return ((SimpleDraweeView) activity.findViewById(R.id.card_header_ico)).getController().toString();
    }

    /**
     * The title's text colour, compared with the theme's colour resources.
     */
    private static int titleColor(Activity activity) {
        return ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor();
    }

    @Test
    public void guestOpensTheDarkScreen() throws Exception {
        // With the theme left as the settings give it, a guest gets the dark avatar and the dark
        // title colour, and the progress view ends up hidden.
        Activity activity = open(null, null);
        assertEquals(GUEST, screen(activity));
        assertTrue(avatarOf(activity).contains("uri=res:/" + R.drawable.default_avatar_dark + ","));
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), titleColor(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void storedCredentialsSignInOnTheLightScreen() throws Exception {
        // Set before opening, so the screen is built with it; any value other than "DARK" picks
        // the light layouts.
        this.app.themeManager.theme.PrimaryBgColor = "LIGHT";
        Activity activity = open("alice", "wonderland");
        assertEquals(ALICE, screen(activity));
        // The avatar now comes from the avatarUrl that the server sends for this user.
        assertTrue(avatarOf(activity).contains("uri=https://forum.example/avatars/alice.png,"));
        assertEquals(activity.getResources().getColor(R.color.theme_light_title), titleColor(activity));
    }

    @Test
    public void refusedCredentialsStaySignedOut() throws Exception {
        // The server refuses the wrong password, so signIn returns false and the module never gets
        // a user.
        assertEquals(GUEST, screen(open("alice", "wrong")));
        assertNull(this.module.user);
    }

    @Test
    public void forumFlagsHideRowsAndSearch() throws Exception {
        // These lines turn off sign-up, guest search, messages and conversations, and let guests
        // see People.
        String[] flagsOff = {"config|signUpAllowed|0", "config|guestSearchAllowed|0", "config|messageEnabled|0",
                "config|conversationEnabled|0", "config|guestPeopleAllowed|1"};
        assertEquals("menu: [Refresh]\n== Account ==\n   Sign in\n== Forum ==\n   People\n   Statistics",
                screen(open(null, null, flagsOff)));
        // Stopped before the second open, which starts its own server.
        this.server.stop();
        // Drops the config left by the first screen on the shared module, so the second result
        // can't rest on it.
        this.module.config = null;
        // A member still gets the search item with guest search off, while peopleDisabled hides
        // People even when signed in.
        assertEquals("menu: [Refresh] [Search the forum]\n== alice ==\n   Profile\n   Sign out\n== Forum ==\n   Statistics",
                screen(open("alice", "wonderland", "config|messageEnabled|0", "config|conversationEnabled|0",
                        "config|peopleDisabled|1", "config|guestSearchAllowed|0")));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // Targeting 9 runs the check that platforms before 7.0 make for every app: an activity
        // started from the application context, without a new task, throws.
        this.app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
        Activity activity = open(null, null);
        // Guest rows start their screens for a result; the test expects request codes 3 and 7.
        assertOpenedForResult(activity, "Sign in", ForumSignInActivity.class, 3);
        assertOpenedForResult(activity, "Sign up", ForumSignUpActivity.class, 7);
        this.server.stop();
        activity = open("alice", "wonderland");
        Class<?>[] screens = {ForumMessageActivity.class, ForumConversationActivity.class, ForumProfileActivity.class,
                ForumPeopleActivity.class, ForumStatisticsActivity.class};
        String[] labels = {"Messages", "Conversations", "Profile", "People", "Statistics"};
        // screens and labels are parallel arrays and must stay aligned by index.
        for (int i = 0; i < labels.length; i++) {
            row(activity, labels[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertOpened(screens[i], intent);
            // The profile screen also gets the signed-in user's name and the id 1 that the server
            // sends for that user.
            if (screens[i] == ForumProfileActivity.class) {
                assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
                assertEquals(1L, intent.getLongExtra("ARG_USER_ID", 0));
            }
        }
    }

    @Test
    public void signOutAsksThenClearsTheUser() throws Exception {
        // With guest search off, the search item must vanish once the user is signed out, which
        // the final assertion checks.
        Activity activity = open("alice", "wonderland", "config|guestSearchAllowed|0");
        row(activity, "Sign out").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ALICE, screen(activity));
        row(activity, "Sign out").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> screen(activity).contains("Sign in"));
        assertEquals(GUEST.replace(" [Search the forum]", ""), screen(activity));
        // Sign-out clears both stored credentials and the credentials that ForumManager holds.
        assertNull(this.app.credentialStore.getUserName(this.module));
        assertNull(this.app.credentialStore.getPassword(this.module));
        assertNull(this.app.forumManager.username);
        // The forum ended the member's session: the app is a guest there now.
        ForumStatistics online = this.app.forumManager.getStatistics(this.module.id).data;
        assertEquals(Long.valueOf(1), online.totalOnline);
        assertEquals(Long.valueOf(1), online.guestOnline);
    }

    @Test
    public void searchOpensTheSearchScreenWithIconsForTheActionBar() throws Exception {
        // The same pre-7.0 start check as above, this time for the search screen.
        this.app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
        Activity activity = open(null, null);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Under the default action bar colour, the refresh and search icons are the white
        // variants.
        assertEquals(R.drawable.ic_refresh_white_24dp, resourceOf(menu.findItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_white_24dp, resourceOf(menu.findItem(R.id.menu_search).getIcon()));
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("castle", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpened(ForumSearchActivity.class, intent);
        assertEquals("castle", intent.getStringExtra("ARG_SEARCH_QUERY"));

        this.server.stop();
        // A light bar colour such as this one, set before the second open, switches both icons to
        // the black variants.
        this.app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
        menu = shadowOf(open(null, null)).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, resourceOf(menu.findItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_black_24dp, resourceOf(menu.findItem(R.id.menu_search).getIcon()));
    }

    @Test
    public void refreshAndResult111ReloadTheCards() throws Exception {
        Activity activity = open(null, null);
        // Stored only after the first load, so only the refresh can use them.
        this.app.credentialStore.setUserName(this.module, "alice");
        this.app.credentialStore.setPassword(this.module, "wonderland");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        idleUntil(() -> screen(activity).contains("alice"));
        assertEquals(ALICE, screen(activity));

        // The reload after result 111 shows the user name from ForumManager's credentials set
        // here, not the one in the store.
        this.module.user = null;
        this.app.forumManager.setCredentials("bob", "builder");
        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(111, Activity.RESULT_OK, null);
        idleUntil(() -> screen(activity).contains("bob"));
        assertEquals(ALICE.replace("alice", "bob"), screen(activity));
    }

    /**
     * Checks a guest row that starts its screen for a result: the target class, the module id and
     * the request code.
     */
    private void assertOpenedForResult(Activity activity, String label, Class<?> screen, int requestCode) {
        row(activity, label).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertOpened(screen, started.intent);
        assertEquals(requestCode, started.requestCode);
    }

    /**
     * Every screen opened from these cards must receive the module's id as ARG_MODULE_ID.
     */
    private void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(this.module.id, intent.getLongExtra("ARG_MODULE_ID", 0));
    }
}
