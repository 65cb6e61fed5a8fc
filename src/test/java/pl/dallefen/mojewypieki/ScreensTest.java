package pl.dallefen.mojewypieki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private RecipeDao recipeDao;

    @Before
    public void setUp() {
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        recipeDao = RecipeDao.getInstance(new DatabaseHelper(AppHost.app()));
    }

    @After
    public void tearDown() {
        OpenHelperManager.setHelper(null);
    }

    private Activity open(Class<? extends Activity> activityClass, Intent extras) {
        return AppHost.start(new Intent(extras).setClass(AppHost.app(), activityClass));
    }

    @Test
    public void searchByTitlePrefixOpensMatchingRecipes() {
        open(CategoriesListActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "szar"));
        Intent results = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RecipesListActivity.class.getName(), results.getComponent().getClassName());
        assertArrayEquals(new long[] { 2 }, results.getLongArrayExtra(RecipesListActivity.RECIPES_IDS));
        assertTrue(AppHost.screen(AppHost.start(results)).contains("Szarlotka"));

        open(CategoriesListActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "brak"));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
