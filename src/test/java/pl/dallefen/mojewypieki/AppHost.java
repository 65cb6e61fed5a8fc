package pl.dallefen.mojewypieki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.dallefen.mojewypieki.service.UpdateDataService;
import recipesserver.RecipesServer;

/**
 * Plays the Android host's part under Robolectric: creates the activities and the update service
 * that the app starts, runs what the main looper holds, and reads a screen as text.
 */
public class AppHost {

    /**
     * Relative, so it resolves against the directory the tests run in.
     */
    public static final File SERVER_DATA = new File("stubs/recipesserver/data");

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the recipes-server stand-in on a free loopback port and points the app's host at it.
     */
    public static RecipesServer startServer(File dataDir) throws Exception {
        RecipesServer server = new RecipesServer(0, dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServer(RecipesServer server) {
        if (server != null) {
            server.stop();
        }
        // These properties are JVM-wide; cleared so later tests don't route through a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A copy of the stand-in's data with only the given revisions.
     */
    public static File serverData(int... revisions) throws Exception {
        // A new temporary directory each call.
        File dataDir = Files.createTempDirectory("recipes-server").toFile();
        File revisionsDir = new File(dataDir, "revisions");
        revisionsDir.mkdir();
        for (int revision : revisions) {
            // Each revision must exist as "<n>.json" in SERVER_DATA. The same revision given twice
            // throws, because Files.copy won't overwrite.
            Files.copy(new File(SERVER_DATA, "revisions/" + revision + ".json").toPath(),
                    new File(revisionsDir, revision + ".json").toPath());
        }
        return dataDir;
    }

    public static Activity launch() {
        // The manifest's launcher activity.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work here; with no component this throws.
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(activityClass, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the activity that the app started last, or gives null when it started none.
     */
    public static Activity follow() {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // followed once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /**
     * Creates and starts the update service for each start the app asked for.
     */
    public static void startServices() {
        Intent intent;
        // Each call takes one service start off the queue. The service built is always
        // UpdateDataService, whatever the intent names.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(UpdateDataService.class, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper, where background work posts its results, and starts the services
     * asked for, until the condition holds or 20 seconds pass.
     */
    public static boolean settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the tasks the main looper holds now, results posted from background threads
            // among them.
            shadowOf(Looper.getMainLooper()).idle();
            // After idle(), because posted results may ask for a service.
            startServices();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Lets background threads go on before the next look.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Until the app starts another activity or shows a dialog.
     */
    public static boolean settle() {
        // peek leaves the intent queued, so follow() can still take it afterwards.
        return settle(() -> shadowOf(app()).peekNextStartedActivity() != null || showingDialog() != null);
    }

    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new IllegalStateException("Nothing reads " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // The whole text must match exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the row shows the recipe's own icon rather than the layout's placeholder.
     */
    public static boolean loadedIcon(Activity recipes, int position) {
        ListView list = (ListView) recipes.findViewById(R.id.listViewRecipesList);
        // A null convertView makes the adapter build a fresh row. Its icon is compared with
        // ic_launcher by constant state.
        View row = list.getAdapter().getView(position, null, list);
        return ((ImageView) row.findViewById(R.id.imageViewRecipesListRowIcon)).getDrawable().getConstantState()
                != recipes.getDrawable(R.drawable.ic_launcher).getConstantState();
    }

    /**
     * The texts that the activity and its showing dialog show, one a line.
     */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view is skipped along with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Rows come from the adapter rather than the view's children, so rows not yet laid out are
        // read too; the children themselves are not visited.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
