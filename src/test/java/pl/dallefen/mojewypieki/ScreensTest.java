/*
 * Drives the app's screens under Robolectric over the bundled database that setUp copies in before
 * each test: category to recipe list to details, favourites and shopping-list edits, the info
 * pages, footer navigation and search. Each test opens an activity through AppHost, clicks views
 * and picks up the next started activity with next(). It then checks the text AppHost renders for
 * a screen, or rows read back through the DAOs. tearDown clears OrmLite's shared helper so the
 * next test does not reuse one from before the database was copied again.
 */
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
import android.view.View;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.dallefen.mojewypieki.dao_v2.IngredientDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Ingredient;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * DAO over a helper built on the app context. Tests use it to seed favourites or shopping
     * entries before a screen opens, and to check what that screen's clicks stored.
     */
    private RecipeDao recipeDao;

    @Before
    public void setUp() {
        // Copying the bundled database first gives every test the same starting rows. The titles,
        // ingredients and ids expected below all come from it.
        new DatabaseCopyHelper(AppHost.app()).copyDataBase();
        recipeDao = RecipeDao.getInstance(new DatabaseHelper(AppHost.app()));
    }

    @After
    public void tearDown() {
        // Drops OrmLite's process-wide helper so that the next test's freshly copied database is
        // not read through this test's helper.
        OpenHelperManager.setHelper(null);
    }

    /**
     * The copy constructor carries over the given intent's action and extras into a new intent
     * aimed at activityClass, so the caller's intent is left untouched.
     */
    private Activity open(Class<? extends Activity> activityClass, Intent extras) {
        return AppHost.start(new Intent(extras).setClass(AppHost.app(), activityClass));
    }

    private Activity next() {
        return AppHost.follow();
    }

    /**
     * Returns the resource id that the image view's drawable was created from, as Robolectric's
     * drawable shadow records it. The footer test compares this id with the section's highlighted
     * icon.
     */
    private static int shownDrawable(Activity activity, int imageViewId) {
        return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryOpensItsRecipesAndRecipeItsDetails() {
        // Clicking position 0 picks the first category. The next screen shows it as Ciasta with
        // its recipes in list order.
        Activity categories = open(CategoriesListActivity.class,
                new Intent().putExtra(MojeWypiekiAppActivity.TITLE, "Kategorie"));
        ((ListView) categories.findViewById(R.id.listViewCategoriesList)).performItemClick(null, 0, 0);

        // The item click only requests the recipe list; next() turns that request into the running
        // activity.
        Activity recipes = next();
        String screen = AppHost.screen(recipes);
        // Rendered screens start with the activity name in brackets, followed by each visible
        // line. The screen text is also the assertion message, so a mismatch prints the whole
        // screen.
        assertTrue(screen, screen.startsWith("[RecipesListActivity]\nCiasta\nSernik krakowski\nSzarlotka\n"));
        assertTrue(AppHost.loadedIcon(recipes, 0));
        ((ListView) recipes.findViewById(R.id.listViewRecipesList)).performItemClick(null, 1, 0);

        // Position 1 is Szarlotka, so its details list the groups Ciasto and Nadzienie with each
        // ingredient prefixed by a dash.
        String details = AppHost.screen(next());
        assertTrue(details, details.contains("Szarlotka\nDo ulubionych\nDo listy zakupów\n"
                + "Ciasto\n- 300 g mąki\n- 200 g masła\n- 2 żółtka\nNadzienie\n"));
    }

    @Test
    public void recipeDetailsShowRecipeAndAddItToFavouritesAndShoppingList() {
        // Recipe id 1 is Sernik krakowski in the copied data. It has a photo, unlike recipe 2
        // checked at the end.
        Activity details = open(RecipeDetailsActivity.class, new Intent().putExtra(RecipesListActivity.EXTRA_RECIPE_ID, 1L));
        String screen = AppHost.screen(details);
        assertTrue(screen, screen.contains("Sernik krakowski\n"));
        assertTrue(screen, screen.contains("Masa serowa\n- 1 kg twarogu\n"));
        // The preparation text keeps its blank line between paragraphs when rendered.
        assertTrue(screen, screen.contains("schłodzić.\n\nSer zmiksować"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageViewRecipeDetailsPhoto).getVisibility());

        // Each button stores the recipe through the app's own code; recipeDao then reads the
        // stored lists back.
        details.findViewById(R.id.buttonRecipeDetailsFavourites).performClick();
        details.findViewById(R.id.buttonRecipeDetailsShopping).performClick();

        // get(0) must be the recipe just added, id 1, for both lists.
        assertEquals(1, recipeDao.listFavourites().get(0).getId());
        assertEquals(1, recipeDao.listShoppingList().get(0).getId());
        // Only the shopping button's toast is checked, because it was the latest one shown.
        assertEquals("Dodano do listy zakupów", ShadowToast.getTextOfLatestToast());
        // Recipe 2 has no photo, so its photo view is hidden with GONE rather than left empty.
        Activity other = open(RecipeDetailsActivity.class, new Intent().putExtra(RecipesListActivity.EXTRA_RECIPE_ID, 2L));
        assertEquals(View.GONE, other.findViewById(R.id.imageViewRecipeDetailsPhoto).getVisibility());
    }

    @Test
    public void favouritesListLongPressRemovesAndEmptyListShowsDialog() {
        // Seeds Szarlotka (id 2) as a favourite before the screen is built, so the list has a row
        // at position 0.
        recipeDao.addItemToFavourites(recipeDao.getById(2));
        Activity categories = open(CategoriesListActivity.class, new Intent());
        // The footer's favourites item opens the recipe list screen headed Ulubione, with a hint
        // about long presses.
        categories.findViewById(R.id.LinearLayoutFooterCategoriesListFavourites).performClick();
        Activity favourites = next();
        assertTrue(AppHost.screen(favourites).contains("Ulubione\nPrzytrzymaj przepis, aby usunąć go z listy.\nSzarlotka\n"));
        // A non-empty favourites list shows no dialog.
        assertNull(AppHost.showingDialog());

        ListView list = (ListView) favourites.findViewById(R.id.listViewRecipesList);
        // The long-click listener is called directly with a null view, so the handler must work
        // from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

        // Removal empties both the adapter and the stored favourites.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(recipeDao.listFavourites().isEmpty());
        // Opening favourites again with nothing stored shows an information dialog; AppHost.screen
        // appends it after the screen text under a [dialog] marker.
        categories.findViewById(R.id.LinearLayoutFooterCategoriesListFavourites).performClick();
        String empty = AppHost.screen(next());
        assertTrue(empty, empty.endsWith("[dialog]\nInformacja\nNie masz jeszcze ulubionych przepisów. Dodaj przepis z jego strony.\nOK\n"));
    }

    @Test
    public void shoppingListOpensIngredientsAndTapTicksAndUnticks() throws Exception {
        // Puts recipe 1 on the shopping list, so the shopping screen has one row at position 0.
        recipeDao.addItemToShoppingList(recipeDao.getById(1));
        Activity categories = open(CategoriesListActivity.class, new Intent());
        categories.findViewById(R.id.LinearLayoutFooterCategoriesListShopping).performClick();
        Activity shopping = next();
        ((ListView) shopping.findViewById(R.id.listViewRecipesList)).performItemClick(null, 0, 0);
        Activity ingredients = next();
        // Tapping that row opens ShoppingListActivity headed Zakupy, with the ingredients of the
        // chosen recipe.
        assertTrue(AppHost.screen(ingredients).contains("[ShoppingListActivity]\nZakupy\n250 g mąki\n"));

        ListView list = (ListView) ingredients.findViewById(R.id.listViewShopping);
        // A tap toggles the ingredient's checked flag in the database, so a second tap on the same
        // row returns it to unchecked.
        list.performItemClick(null, 0, 0);
        assertTrue(storedFirstIngredient().isChecked());
        // A fresh row view built by the adapter shows the cross image for the now checked
        // ingredient.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.check_place_cross3,
                shadowOf(((ImageView) row.findViewById(R.id.imageViewShoppingListCheck)).getDrawable()).getCreatedFromResId());

        list.performItemClick(null, 0, 0);
        assertFalse(storedFirstIngredient().isChecked());
    }

    /**
     * Reads the first ingredient of ingredient group 1 through a new DAO; this is the row at
     * position 0 that the taps toggled.
     */
    private Ingredient storedFirstIngredient() throws Exception {
        return IngredientDao.getInstance(new DatabaseHelper(AppHost.app())).listByIngredientGroupId(1).get(0);
    }

    @Test
    public void infoOpensAboutBlogAndAboutBook() {
        Activity info = open(InfoActivities.class, new Intent().putExtra(MojeWypiekiAppActivity.TITLE, "Informacje"));
        info.findViewById(R.id.LinearLayoutInfoBlog).performClick();
        // Each footer row starts its page; next() takes it, and the page's text begins with its
        // activity name.
        assertTrue(AppHost.screen(next()).startsWith("[AboutBlogActivity]\nMoje Wypieki to blog"));
        info.findViewById(R.id.LinearLayoutInfoBook).performClick();
        assertTrue(AppHost.screen(next()).startsWith("[AboutBookActivity]\nNajlepsze przepisy z bloga"));
    }

    @Test
    public void footerHighlightsCurrentSectionAndOpensTheOthers() {
        Activity info = open(InfoActivities.class, new Intent().putExtra(MojeWypiekiAppActivity.TITLE, "Informacje"));
        // The current section's footer icon shows the highlighted drawable.
        assertEquals(R.drawable.btt_info, shownDrawable(info, R.id.ImageViewFooterInfoInfo));

        info.findViewById(R.id.LinearLayoutFooterInfoCategories).performClick();
        Activity categories = next();
        // Arriving from the footer, categories gets Kategorie as its title extra.
        assertEquals("Kategorie", categories.getIntent().getStringExtra(MojeWypiekiAppActivity.TITLE));
        assertEquals(R.drawable.btt_categories, shownDrawable(categories, R.id.imageViewCategories));

        // Clicking the footer item of the screen already shown starts no activity.
        categories.findViewById(R.id.LinearLayoutFooterCategoriesListCategories).performClick();
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        categories.findViewById(R.id.LinearLayoutFooterCategoriesListShopping).performClick();
        Activity shopping = next();
        assertEquals(R.drawable.btt_shopping, shownDrawable(shopping, R.id.ImageViewShoppingRecipeList));
        assertTrue(AppHost.screen(shopping).contains("Zakupy\n"));
        // The recipe-list footer's info item leads back to InfoActivities.
        shopping.findViewById(R.id.LinearLayoutFooterRecipeListInfo).performClick();
        assertEquals(InfoActivities.class, next().getClass());
    }

    @Test
    public void searchByTitlePrefixOpensMatchingRecipes() {
        // A search intent sent to the categories screen is handled there. The matching recipe ids
        // are passed on to RecipesListActivity in RECIPES_IDS.
        open(CategoriesListActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "szar"));
        Intent results = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(RecipesListActivity.class.getName(), results.getComponent().getClassName());
        // Only Szarlotka, id 2, matches szar in the copied data.
        assertArrayEquals(new long[] { 2 }, results.getLongArrayExtra(RecipesListActivity.RECIPES_IDS));
        // Starting the captured intent shows that recipe in the list.
        assertTrue(AppHost.screen(AppHost.start(results)).contains("Szarlotka"));

        // A query that matches nothing starts no activity.
        open(CategoriesListActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "brak"));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
