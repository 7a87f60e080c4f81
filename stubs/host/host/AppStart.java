// Stand-in for the device: starts the forum stand-in at the settings' address, launches the app's
// launcher activity under Robolectric and prints what the screen shows. Run by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;
import com.facebook.soloader.SoLoader;

import forumserver.ForumServer;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Options (-D...): theme=DARK|LIGHT, user and password to store as the module's credentials,
 * tap=a row's label to tap once the screen is shown, data=the forum stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Fresco loads its native code through SoLoader, which finds no library folder on this host. */
    @BeforeClass
    public static void withoutNativeCode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void start() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        ForumModule module = app.forumManager.getModule(app.forumModuleId);
        ForumServer server = new ForumServer(Paths.get(System.getProperty("data", "stubs/forum-server/forum-data.txt")),
                Uri.parse(module.url).getPort());
        try {
            if (System.getProperty("theme") != null) {
                app.themeManager.theme.PrimaryBgColor = System.getProperty("theme");
            }
            if (System.getProperty("user") != null) {
                app.credentialStore.setUserName(module, System.getProperty("user"));
                app.credentialStore.setPassword(module, System.getProperty("password"));
            }
            Activity activity = show(Robolectric.buildActivity(MainActivity.class).setup().get());
            String tap = System.getProperty("tap");
            if (tap != null) {
                System.out.println("> tap " + tap);
                View row = row(activity, tap);
                if (row == null) {
                    System.out.println("(no row " + tap + " on the screen)");
                    return;
                }
                row.performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null && ShadowAlertDialog.getLatestAlertDialog() != null) {
                    System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                } else if (next == null) {
                    System.out.println("(nothing opened)");
                } else if (next.getComponent().getClassName().equals(ForumStatisticsActivity.class.getName())) {
                    show(Robolectric.buildActivity(ForumStatisticsActivity.class, next).setup().get());
                } else {
                    System.out.println("opened " + next.getComponent().getShortClassName() + " " + next.getExtras());
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Waits for the screen's load to end, then prints it. */
    private static Activity show(Activity activity) {
        idleUntil(() -> screen(activity).contains("=="));
        System.out.println("--- " + activity.getTitle() + " ---\n" + screen(activity));
        return activity;
    }

    /** What the screen shows: the menu's visible items, each card's header and rows, the empty view and the last toast. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("menu:");
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                text.append(" [").append(menu.getItem(i).getTitle()).append(']');
            }
        }
        collect(activity.getWindow().getDecorView(), text);
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CardViewNative) {
            ViewGroup card = (ViewGroup) view;
            for (int i = 0; i < card.getChildCount(); i++) {
                text.append(i == 0 ? "\n== " : "\n   ").append(texts(card.getChildAt(i)).trim()).append(i == 0 ? " ==" : "");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        } else if (view.getId() == com.betabtech.instructions.guide.lego.architecture.R.id.empty) {
            text.append("\n(").append(((TextView) view).getText()).append(')');
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The card row (or header) whose text starts with the label. */
    public static View row(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    private static View find(View view, String label) {
        if (view.getParent() instanceof CardViewNative && texts(view).trim().startsWith(label)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper (background tasks post their results to it) until the condition holds, for 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // Robolectric's main looper runs only when idled, so each 50 ms pass advances its clock
        // and runs the posted tasks; on a device the looper runs by itself.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
