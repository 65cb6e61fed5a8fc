/*
 * Checks the recipe download run by UpdateDataService against a local RecipesServer. Accepting the
 * update applies the server's revisions, reports progress and success by broadcast and toast, and
 * then opens categories. A gap in the served revisions ends the run with a failure that keeps the
 * revisions applied before it. Malformed revision JSON is rejected with JSONWrapperException.
 * Broadcasts are captured by receivers on the app context, and results are read back through the
 * DAOs and the recipe content provider.
 */
package pl.dallefen.mojewypieki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.dallefen.mojewypieki.dao_v2.CategoryDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.service.UpdateDataService;
import pl.dallefen.mojewypieki.versionManager.DatabaseVersionManager;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperFactory;
import pl.dallefen.util.OperationStatus;
import recipesserver.RecipesServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private RecipesServer server;

    @After
    public void tearDown() {
        AppHost.stopServer(server);
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void downloadAppliesServerRevisionsAndOpensCategories() throws Exception {
        server = AppHost.startServer(AppHost.SERVER_DATA);
        // Result and progress broadcasts go into one list in arrival order, so its last entry is
        // the final result.
        List<Intent> broadcasts = new ArrayList<Intent>();
        record(broadcasts, UpdateDataService.NOTIFICATION);
        record(broadcasts, UpdateDataService.PROGRESS_NOTIFICATION);
        Activity start = AppHost.launch();
        assertTrue(AppHost.settle());

        AppHost.click(AppHost.showingDialog().getWindow().getDecorView(), "Pobierz");
        assertTrue(AppHost.settle());

        ProgressBar progressBar = (ProgressBar) start.findViewById(R.id.mainActivityProgressBar);
        // Progress ends at 100, and the label shows it with a leading space.
        assertEquals(100, progressBar.getProgress());
        assertEquals(" 100%", ((TextView) start.findViewById(R.id.updateProgressTextView2)).getText().toString());
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals(OperationStatus.SUCCESS.getStatus(), result.getIntExtra(UpdateDataService.RESULT, 0));
        // Four broadcasts in all for this data, the result included.
        assertEquals(4, broadcasts.size());
        assertEquals("Przepisy zostały zaktualizowane.", ShadowToast.getTextOfLatestToast());

        // After success the app moves on to categories, which now include Ciasteczka and no longer
        // Archiwum.
        String categories = AppHost.screen(AppHost.follow());
        assertTrue(categories, categories.contains("Ciasteczka"));
        assertFalse(categories, categories.contains("Archiwum"));

        DatabaseHelper helper = new DatabaseHelper(AppHost.app());
        RecipeDao recipeDao = RecipeDao.getInstance(helper);
        Recipe cookies = recipeDao.getById(3);
        assertEquals("Ciasteczka owsiane", cookies.getTitle());
        // Category 2 now holds two recipes, the new cookies among them.
        assertEquals(2, recipeDao.listByCategoryId(2).size());
        // The downloaded icon is a local file, and the list screen loads it for row 0.
        assertTrue(new File(cookies.getPathLocalIcon()).isFile());
        Activity cookiesList = AppHost.start(new Intent(AppHost.app(), RecipesListActivity.class)
                .putExtra(CategoriesListActivity.EXTRA_CATEGORY_ID, 2L));
        assertTrue(AppHost.loadedIcon(cookiesList, 0));
        assertEquals(2, cookies.getPhotos().size());

        Recipe cheesecake = recipeDao.getById(1);
        assertEquals("Sernik z rodzynkami", cheesecake.getTitle());
        // Loads the ingredient groups into the recipe; they are read only after this call.
        recipeDao.updateRecipeByIngredients(cheesecake);
        IngredientGroup group = cheesecake.getIngredientGroups().iterator().next();
        assertEquals(1, cheesecake.getIngredientGroups().size());
        assertEquals("Masa serowa", group.getName());
        assertEquals(3, group.getIngredients().size());
        assertEquals(0, cheesecake.getPhotos().size());

        // Recipe 2 and category 9 were removed by the revisions.
        assertNull(recipeDao.getById(2));
        // A query matches the start of a word in the title, e.g. rodzyn finds Sernik z rodzynkami,
        // id 1.
        assertEquals(3, searchOne("owsi"));
        assertEquals(1, searchOne("rodzyn"));
        assertEquals(1, searchOne("sern"));
        assertNull(CategoryDao.getInstance(helper).getById(9));
    }

    @Test
    public void revisionMissingOnServerEndsDownloadWithFailure() throws Exception {
        // The copied data is at version 3 and revision 5 is absent, so the run can apply 4 but not
        // go on.
        server = AppHost.startServer(AppHost.serverData(3, 4, 6, 7, 8));
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        final List<Intent> results = new ArrayList<Intent>();
        record(results, UpdateDataService.NOTIFICATION);

        AppHost.app().startService(new Intent(AppHost.app(), UpdateDataService.class));
        // Waits for the result broadcast rather than a screen, since the service is started
        // directly.
        assertTrue(AppHost.settle(() -> !results.isEmpty()));

        assertEquals(OperationStatus.FAILURE.getStatus(), results.get(0).getIntExtra(UpdateDataService.RESULT, 0));
        DatabaseHelper helper = new DatabaseHelper(AppHost.app());
        // The local version stops at 4, the last revision applied, and category 2 is still there.
        assertEquals(4, new DatabaseVersionManager(helper, AppHost.app()).getLocalVersion());
        assertNotNull(CategoryDao.getInstance(helper).getById(2));
    }

    @Test
    public void malformedRevisionFailsWithJSONWrapperException() throws Exception {
        // Three cases: JSON cut off before it closes, photo data with no other fields, and a
        // recipe with only an id.
        String[] malformed = { "{\"data\": {\"clazz\": \"recipe\"", "{\"data\": {\"clazz\": \"photo\"}}",
                "{\"data\": {\"clazz\": \"recipe\", \"id\": 5}, \"nextRevision\": 6}" };
        for (String json : malformed) {
            try {
                JSONWrapperFactory.createJSONWrapperObject(json).initializeObjectFromJSON(AppHost.app());
                // Reaching fail means the input was accepted, and the JSON is reported as the
                // failure message.
                fail(json);
            } catch (JSONWrapperException expected) {
            }
        }
    }

    /**
     * Passes the query as the selection argument to the recipe provider. Exactly one row must
     * match; column 1 of that row is returned as its id.
     */
    private long searchOne(String query) {
        Cursor cursor = AppHost.app().getContentResolver().query(RecipeProvider.CONTENT_URI, null, null,
                new String[] { query }, null);
        assertEquals(1, cursor.getCount());
        return cursor.getLong(1);
    }

    /**
     * Adds every intent with this action to the list. The receiver stays registered for the rest
     * of the test.
     */
    private void record(final List<Intent> broadcasts, String action) {
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }
}
