/*
 * Launches the app under Robolectric and checks what its start screen does first. On a first run
 * it copies the bundled database, logs the start under the analytics tag and marks the app
 * initialised, and data left by an older app version is copied again. The update check against a
 * local RecipesServer either offers new recipes or, when the server or network fails, shows a
 * toast and opens categories. While UpdateDataService is already running, only the progress bar
 * shows. tearDown stops any server a test started and clears OrmLite's shared helper.
 */
package pl.dallefen.mojewypieki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pl.dallefen.mojewypieki.dao_v2.LocalConfigurationDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.LocalConfiguration;
import pl.dallefen.mojewypieki.service.UpdateDataService;
import pl.dallefen.mojewypieki.versionManager.SharedPrefVersionManager;
import recipesserver.RecipesServer;

/**
 * The first start and the update check (jobs 1 and 2).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Expected toast both when the server cannot be reached and when there is no network at all.
     */
    private static final String OFFLINE = "Brak połączenia z internetem. Nie udało się sprawdzić, czy są nowe przepisy.";

    /**
     * Stays null in tests that start no server.
     */
    private RecipesServer server;

    @After
    public void tearDown() {
        AppHost.stopServer(server);
        OpenHelperManager.setHelper(null);
    }

    /**
     * Launches and requires settle to report the start work done. It then requires categories to
     * be the next requested activity, starts it and returns its rendered text.
     */
    private String categoriesStartedAfterLaunch() {
        AppHost.launch();
        assertTrue(AppHost.settle());
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CategoriesListActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.screen(AppHost.start(next));
    }

    @Test
    public void firstStartLogsCopiesBundledDataAndMarksAppInitialised() throws Exception {
        // Serves revisions 1 to 3; the copied data is at local version 3 (see the next test), so
        // no update is offered.
        server = AppHost.startServer(AppHost.serverData(1, 2, 3));

        String categories = categoriesStartedAfterLaunch();

        // The analytics tracker writes its hits to the log under this tag, so the first entry must
        // be the start event.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("Application start"));
        assertFalse(new SharedPrefVersionManager(AppHost.app()).databaseShouldBeInitilized());
        assertTrue(categories, categories.contains("Ciasta"));
        assertNull(AppHost.showingDialog());
    }

    @Test
    public void dataOfAnOlderAppVersionIsCopiedAgain() throws Exception {
        // Builds an installed app whose stored configuration names version 0 / 0.9 and whose data
        // lacks recipe 2.
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        new SharedPrefVersionManager(AppHost.app()).markAppAsInitilized(AppHost.app());
        DatabaseHelper helper = new DatabaseHelper(AppHost.app());
        LocalConfigurationDao configurationDao = LocalConfigurationDao.getNewDaoInstance(helper);
        LocalConfiguration older = configurationDao.getForCurrentApplicationVersion(AppHost.app());
        older.setApplicationVersionCode(0);
        older.setApplicationVersionName("0.9");
        configurationDao.update(older);
        RecipeDao.getInstance(helper).delete(2);
        // Closing the helper before launch leaves the database to the app's own helper.
        helper.close();

        AppHost.launch();

        helper = new DatabaseHelper(AppHost.app());
        LocalConfiguration current = LocalConfigurationDao.getNewDaoInstance(helper)
                .getForCurrentApplicationVersion(AppHost.app());
        // After launch the configuration carries version code 1 and local data version 3, and
        // recipe 2 is back, so the bundled data was copied again.
        assertEquals(1, current.getApplicationVersionCode());
        assertEquals(3, current.getLocalVersion());
        assertNotNull(RecipeDao.getInstance(helper).getById(2));
    }

    @Test
    public void newerServerDataOffersTheUpdateAndLaterOpensCategories() throws Exception {
        // SERVER_DATA is newer than the bundled data, so the start screen asks before downloading.
        server = AppHost.startServer(AppHost.SERVER_DATA);
        Activity activity = AppHost.launch();
        assertTrue(AppHost.settle());
        // While the question is open, no activity has been started.
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        // The start screen's text is captured here, before the click, and checked at the end.
        String start = AppHost.screen(activity);

        // Choosing Później skips the download, and the app goes on to categories.
        AppHost.click(AppHost.showingDialog().getWindow().getDecorView(), "Później");
        assertTrue(AppHost.settle());
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CategoriesListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start, start.contains("Są nowe przepisy. Czy pobrać je teraz?"));
    }

    @Test
    public void serverErrorShowsToastThenCategories() throws Exception {
        // Starting and then stopping the server leaves its address with nothing listening; the app
        // reports this with the same text as being offline.
        server = AppHost.startServer(AppHost.SERVER_DATA);
        server.stop();

        String categories = categoriesStartedAfterLaunch();

        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertTrue(categories, categories.contains("Ciasta"));
    }

    @Test
    public void offlineShowsToastThenCategories() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppHost.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so this test needs no server.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        categoriesStartedAfterLaunch();

        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runningUpdateShowsOnlyItsProgress() {
        // Reports UpdateDataService as running, so the start screen must not begin another check.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(AppHost.app(), UpdateDataService.class);
        ActivityManager activityManager = (ActivityManager) AppHost.app()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(Collections.singletonList(running));

        Activity start = AppHost.launch();
        // Only the main looper's pending tasks are run. The app must then start nothing, show no
        // dialog or toast and keep its progress bar visible.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        assertNull(AppHost.showingDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, start.findViewById(R.id.mainActivityProgressBar).getVisibility());
    }
}
