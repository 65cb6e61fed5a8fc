/*
 * Robolectric tests of the database layer: the bundled database copied from assets, local deltas
 * applied to an empty database, the ORMLite config generator, and DAO saving and removing. Three
 * of the five tests first replace the app's database with the bundled copy, so they start from the
 * same data. tearDown clears OpenHelperManager's helper between tests.
 */
package pl.dallefen.mojewypieki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.dallefen.mojewypieki.dao_v2.CategoryDao;
import pl.dallefen.mojewypieki.dao_v2.IngredientDao;
import pl.dallefen.mojewypieki.dao_v2.IngredientGroupDao;
import pl.dallefen.mojewypieki.dao_v2.PhotoDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseConfigUtil;
import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelperForTests;
import pl.dallefen.mojewypieki.delta.DeltaObjectsManager;
import pl.dallefen.mojewypieki.delta.LocalDeltaObjectsProvider;
import pl.dallefen.mojewypieki.delta.VersionFile;
import pl.dallefen.mojewypieki.model.Category;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.versionManager.DatabaseVersionManager;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperFactory;

/**
 * The bundled database, the local deltas, the ORM config tool and the DAO rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @After
    public void tearDown() {
        // Clears any helper OpenHelperManager holds so it does not carry into the next test.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void bundledCopyHoldsRevisionsOneToThree() throws Exception {
        // Deletes any existing database and copies the bundled one in, so changes left by another
        // test cannot show.
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        DatabaseHelper helper = new DatabaseHelper(AppHost.app());

        assertEquals("Ciasta", ((Category) CategoryDao.getInstance(helper).getById(1)).getBody());
        assertEquals(2, RecipeDao.getInstance(helper).listByCategoryId(1).size());
        DatabaseVersionManager versionManager = new DatabaseVersionManager(helper, AppHost.app());
        // Version 3 here matches the three revisions the bundled copy is named after.
        assertEquals(3, versionManager.getLocalVersion());
        assertFalse(versionManager.previousVersionExist());
    }

    @Test
    public void localDeltasApplyIntoEmptyDatabase() throws Exception {
        // The bundled copy is not used here, so the deltas alone must build the data that the
        // asserts check.
        DatabaseHelper helper = new DatabaseHelperForTests(AppHost.app());
        LocalDeltaObjectsProvider provider = new LocalDeltaObjectsProvider(AppHost.app());
        assertFalse(new DatabaseVersionManager(helper, AppHost.app()).previousVersionExist());

        assertTrue(new DeltaObjectsManager(AppHost.app(), provider, helper).downloadAndUpdateObjects());

        RecipeDao recipeDao = RecipeDao.getInstance(helper);
        // Relies on the list order putting "Sernik krakowski" first in category 1.
        Recipe cheesecake = recipeDao.listByCategoryId(1).get(0);
        assertEquals("Sernik krakowski", cheesecake.getTitle());
        assertEquals(2, cheesecake.getIngredientGroups().size());
        assertEquals("Szarlotka", recipeDao.getById(2).getTitle());
        // Both the database and the provider must report version 3, the same as the bundled copy.
        assertEquals(3, new DatabaseVersionManager(helper, AppHost.app()).getLocalVersion());
        assertEquals(3, provider.getVersion());
        assertFalse(provider.isUpdateLocked());
        // Pointing the provider at the locked version file makes isUpdateLocked true, while the
        // default source gave false.
        provider.setVersionFileNameSource(VersionFile.VERSION_LOCKED);
        assertTrue(provider.isUpdateLocked());
    }

    @Test
    public void ormConfigToolWritesTheModelTables() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root. Deleting the file first means only a freshly written config can pass.
        File config = new File("src/main/res/raw/ormlite_config.txt");
        config.delete();

        DatabaseConfigUtil.main(new String[0]);

        String written = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        for (String table : new String[] { "category", "localconfiguration", "photo", "ingredient",
                "ingredientgroup", "recipe", "recipetocategory" }) {
            // The trailing newline keeps "ingredient" from matching inside
            // "tableName=ingredientgroup".
            assertTrue(table, written.contains("tableName=" + table + "\n"));
        }
    }

    @Test
    public void ingredientGroupIsSavedThroughItsDao() throws Exception {
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        IngredientGroupDao groupDao = IngredientGroupDao.getInstance(new DatabaseHelper(AppHost.app()));
        IngredientGroup group = groupDao.listByRecipeId(1).get(0);
        // Renames the first group of recipe 1. The checks below expect manageObject to change the
        // stored group, with the count staying at 2.
        group.setName("Spód");

        groupDao.manageObject(group);

        assertEquals("Spód", ((IngredientGroup) groupDao.getById(group.getId())).getName());
        assertEquals(2, groupDao.listByRecipeId(1).size());
    }

    @Test
    public void disabledRecipeIsRemovedWithItsChildren() throws Exception {
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        DatabaseHelper helper = new DatabaseHelper(AppHost.app());
        RecipeDao recipeDao = RecipeDao.getInstance(helper);
        Recipe cheesecake = recipeDao.getById(1);
        // The group id is taken before the removal, since recipe 1 can no longer be loaded
        // afterwards.
        long groupId = cheesecake.getIngredientGroups().iterator().next().getId();

        // With visible "0", manageObject removes recipe 1 along with its ingredient groups,
        // ingredients and photos. The other recipe in category 1 stays, so the count falls from 2
        // to 1.
        recipeDao.manageObject(JSONWrapperFactory.createJSONWrapperObject(
                "{\"data\": {\"clazz\": \"recipe\", \"id\": 1, \"title\": \"Sernik\", \"content\": \"\","
                        + " \"deleted\": \"0\", \"visible\": \"0\"}}").initializeObjectFromJSON(AppHost.app()));

        assertNull(recipeDao.getById(1));
        assertTrue(IngredientDao.getInstance(helper).listByIngredientGroupId(groupId).isEmpty());
        // The groups are queried by the recipe_id column directly, with 1L matching the long id
        // type, because the recipe object no longer exists.
        assertTrue(helper.getIngredientGroupDao().queryForEq("recipe_id", 1L).isEmpty());
        assertTrue(PhotoDao.getInstance(helper).listByRecipeId(1).isEmpty());
        assertEquals(1, recipeDao.listByCategoryId(1).size());
    }
}
