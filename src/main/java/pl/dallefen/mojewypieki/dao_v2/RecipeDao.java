/*
 * Saves, deletes and queries recipes together with their child rows (ingredient groups,
 * ingredients, photos and recipe-to-category links), and keeps a full-text search table in step
 * through FTSHelper. manageObject is the main path: it loads the stored children, then either
 * deletes the recipe with all of them, or writes the FTS row, creates or updates the recipe,
 * deletes the stored children and recreates them from the recipe's in-memory collections.
 * Favourite and shopping-list flags are changed on the object and written with an update. getWord
 * and getWordMatches query the FTS virtual table through SQLiteQueryBuilder and return a cursor on
 * its first row, or null.
 */
package pl.dallefen.mojewypieki.dao_v2;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.database.FTSHelper;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Photo;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.model.RecipeToCategory;

public class RecipeDao extends BaseDao {
	private static final String TAG = RecipeDao.class.getCanonicalName();
	private static RecipeDao instance = null;
	
	/**
	 * Child-table DAOs are taken once from the helper in the constructor. manageObject and the
	 * private helpers write the recipe's dependent rows through them.
	 */
	private Dao<IngredientGroup, Integer> ormIngredientsGroupDao;
	private Dao<Photo, Integer> ormPhotoDao;
	private Dao<RecipeToCategory, Integer> ormRecipeToCategoriesDao;
	private Dao<Ingredient, Integer> ormIngredientDao;
	private FTSHelper ftsHelper;
	
	protected RecipeDao(DatabaseHelper databaseHelper) {
		super(databaseHelper);

		dao = mDatabaseHelper.getRecipeDao();
		
		ormIngredientsGroupDao = mDatabaseHelper.getIngredientGroupDao();
		ormPhotoDao = mDatabaseHelper.getPhotoDao();
		ormRecipeToCategoriesDao = mDatabaseHelper.getRecipeToCategoryDao();
		ormIngredientDao = mDatabaseHelper.getIngredientDao();
		
		ftsHelper = new FTSHelper();
	}
	
	/**
	 * Builds a new RecipeDao, with a new FTSHelper, on every call; the static field keeps only the
	 * latest one.
	 */
	public static RecipeDao getInstance(DatabaseHelper databaseHelper) {
		instance = new RecipeDao(databaseHelper);
		return instance;
	}
	
	@Override
	public void manageObject(Object object) throws Exception {
		Recipe recipe = (Recipe)object;
		
		// Children are read before any write, so these lists hold the rows already stored for this
		// recipe, and those are the rows deleted below. The recipe object itself is given as the
		// recipe_id value.
		List<IngredientGroup> ingredientGroups = ormIngredientsGroupDao.queryBuilder().where().eq("recipe_id", recipe).query();
		List<Photo> photos = ormPhotoDao.queryBuilder().where().eq("recipe_id", recipe).query();
		List<RecipeToCategory> recipeToCategories = ormRecipeToCategoriesDao.queryBuilder().where().eq("recipe_id", recipe).query();
		
		// A recipe flagged for disabling is removed with its full-text row, ingredients,
		// ingredient groups, photos and category links.
		if (recipe.shouldBeDisabled()) {
			dao.delete(recipe);
			ftsHelper.delete(mDatabaseHelper.getWritableDatabase(), recipe);
			// Ingredients are deleted before their groups. Each group's ingredients come from its
			// getIngredients collection as loaded by the query above.
			deleteIngredients(ingredientGroups);
			ormIngredientsGroupDao.delete(ingredientGroups);
			ormPhotoDao.delete(photos);
			ormRecipeToCategoriesDao.delete(recipeToCategories);
		} else {
			// Runs before the recipe is created or updated, so the lookup inside tells a new recipe
			// (its FTS row is created) from a stored one (its FTS row is updated).
			handleFTSCreateOrUpdate(recipe);

			// For an existing recipe the old child rows are deleted; the new revision's children
			// are created below in both branches.
			if (dao.idExists(recipe.getId())) {
				dao.update(recipe);
				
				deleteIngredients(ingredientGroups);
				ormIngredientsGroupDao.delete(ingredientGroups);
				ormPhotoDao.delete(photos);
				ormRecipeToCategoriesDao.delete(recipeToCategories);			
			} else {
				dao.create(recipe);
			}

			// Children are written from the recipe's current collections: links with
			// createOrUpdate, photos and groups with create, and ingredients with
			// createIfNotExists, so an ingredient already stored under its id is left as it is.
			createNewRecipeToCategoriesForRecipe(recipe);
			createNewPhotosForRecipe(recipe);
			createNewIngredientsGroupsForRecipe(recipe);
		}
	}

	/**
	 * Deletes every ingredient of every given group, one row at a time; an empty list or a group
	 * without ingredients deletes nothing.
	 */
	private void deleteIngredients(List<IngredientGroup> ingredientGroups) throws SQLException {
		for (IngredientGroup ingredientGroup : ingredientGroups) {
			for (Ingredient ingredient : ingredientGroup.getIngredients()) {
				ormIngredientDao.delete(ingredient);
			}
		}
	}

	/**
	 * Actualizes the FTS table.
	 * @param recipeToCheck
	 */
	private void handleFTSCreateOrUpdate(Recipe recipeToCheck) throws SQLException {
		try {
			// A SQLException here is logged and passed on, so the recipe is not saved.
			Recipe recipe = (Recipe)dao.queryForId(recipeToCheck.getId());
			// Example: if id 7 is already stored, its FTS row is updated with the new values; if
			// not, a new FTS row is created.
			if (recipe != null) {
				ftsHelper.update(mDatabaseHelper.getWritableDatabase(), recipeToCheck);
			} else {
					ftsHelper.create(mDatabaseHelper.getWritableDatabase(), recipeToCheck);
			}
		} catch (SQLException e) {
			Log.i(TAG, e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Loads the link rows for the category, then fetches each recipe with getById, one query per
	 * link. If the link query fails the result is empty, and a recipe that getById cannot load is
	 * added as null.
	 */
	public List<Recipe> listByCategoryId(long id) {
		List<RecipeToCategory> recipeToCategories = new ArrayList<RecipeToCategory>();
		try {
			recipeToCategories = ormRecipeToCategoriesDao.queryBuilder().where().eq("category_id", id).query();
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
		
		List<Recipe> recipes = new ArrayList<Recipe>();
		for (RecipeToCategory recipeToCategoryItem : recipeToCategories) {
			recipes.add(getById(recipeToCategoryItem.getRecipe().getId()));
		}

		return recipes;
	}
	
	private void createNewIngredientsGroupsForRecipe(Recipe recipe) throws SQLException {
		// tworzenie grup skladnikow
		for (IngredientGroup ingredientGroup : recipe.getIngredientGroups()) {
			// The group row is created before its ingredients, so it exists when the ingredients
			// that refer to it are written.
			ormIngredientsGroupDao.create(ingredientGroup);
			
			// tworzenie skladnikow podleglych grupie skladnikow
			for (Ingredient ingredient : ingredientGroup.getIngredients()) {
				ormIngredientDao.createIfNotExists(ingredient);
			}
		}
	}
	
	private void createNewPhotosForRecipe(Recipe recipe) throws SQLException {
		// tworzenie zdjec
		for (Photo photo : recipe.getPhotos()) {
			ormPhotoDao.create(photo);
		}
	}
	
	private void deletePhotosForRecipe(Recipe recipe) throws SQLException {
		// usuwanie zdjec
		for (Photo photo : recipe.getPhotos()) {
			ormPhotoDao.delete(photo);
		}
	}
	
	private void createNewRecipeToCategoriesForRecipe(Recipe recipe) throws SQLException {
		for (RecipeToCategory recipeToCategory : recipe.getRecipesToCategories()) {
			ormRecipeToCategoriesDao.createOrUpdate(recipeToCategory);
		}
	}
	
	private void deleteRecipeToCategoriesForRecipe(Recipe recipe) throws SQLException {
		List<RecipeToCategory> recipeToCategories = new ArrayList<RecipeToCategory>();
		try {
			recipeToCategories = ormRecipeToCategoriesDao.queryBuilder().where().eq("recipe_id", recipe.getId()).query();
		} catch (SQLException e) {
			Log.e(TAG, "Problem with gathering objects for category. " + e.getMessage());
		}

		for (RecipeToCategory recipeToCategory : recipeToCategories) {
			dao.delete(recipeToCategory.getId());
		}
	}
	
	public List<Recipe> listFavourites() {
		return listObjects("is_favourite");
	}
	
	public List<Recipe> listShoppingList() {
		return listObjects("is_shop_list");
	}
	
	/**
	 * Updates given Recipe object with fresh list of ingredients groups.
	 * @param recipe to update
	 */
	public void updateRecipeByIngredients(Recipe recipe) {
		// Uses new IngredientGroupDao and IngredientDao instances. Only the in-memory recipe
		// changes; nothing is written to the database.
		IngredientGroupDao ingredientGroupDao = IngredientGroupDao.getInstance(mDatabaseHelper);
		IngredientDao ingredientDao = IngredientDao.getInstance(mDatabaseHelper);
		List<IngredientGroup> ingredientGroups = ingredientGroupDao.listByRecipeId(recipe.getId());
		
		for (IngredientGroup ingredientGroup : ingredientGroups) {
			List<Ingredient> ingredients;
			try {
				ingredients = ingredientDao.listByIngredientGroupId(ingredientGroup.getId());
			} catch (SQLException e) {
				e.printStackTrace();
				// A group whose ingredient query fails keeps its current ingredients, and the loop
				// goes on with the next group.
				continue;
			}
			
			ingredientGroup.setIngredients(ingredients);
		}
		
		// Replaces the recipe's groups with the freshly loaded ones, each now holding its
		// ingredients from the database.
		recipe.setIngredientGroups(ingredientGroups);
	}

	/**
	 * Returns recipes whose given boolean column equals true, querying through the helper's recipe
	 * DAO; a SQLException is logged and an empty list is returned.
	 */
	private List<Recipe> listObjects(String columnName) {
		List<Recipe> items = new ArrayList<Recipe>();
		
		try {
			items.addAll(mDatabaseHelper.getRecipeDao().queryBuilder().where().eq(columnName, true).query());
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());	
		}
		
		return items;
	}
	
	public void addItemToFavourites(Recipe item) {
		// The flag is set in memory before the update, so if the update fails the object still
		// holds true while the stored row does not.
		item.setFavourite(true);
		
		try {
			dao.update(item);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void addItemToShoppingList(Recipe item) {
		item.setShopList(true);
		
		try {
			dao.update(item);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void removeItemFromFavourites(Recipe item) {
		item.setFavourite(false);

		try {
			dao.update(item);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void removeItemFromShoppingList(Recipe item) {
		item.setShopList(false);

		try {
			dao.update(item);
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Returns a recipe by id. Metoda odniesiona bezposrednio do bazy danych FTS.
	 */
    public Cursor getWord(String rowId, String[] columns) {
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};
        
        return query(selection, selectionArgs, columns);
    }
    
    /**
     * Returns a word that matches with the query. Metoda odniesiona bezposrednio do bazy danych FTS.
     */
    public Cursor getWordMatches(String query, String[] columns) {
        String selection = "suggest_text_1 MATCH ?";
        // The trailing asterisk makes the FTS MATCH a prefix search: the query cho becomes cho*
        // and matches words starting with cho.
        String[] selectionArgs = new String[] {query + "*"};

        return query(selection, selectionArgs, columns);
    }

    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
    	
    	Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTSHelper.FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(DatabaseHelper.mColumnMap);

        cursor = builder.query(mDatabaseHelper.getReadableDatabase(), columns ,selection, selectionArgs, null, null, null);
        
        // A result with no rows is closed and replaced by null, so callers get either null or a
        // cursor already positioned on the first row.
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
        }

        return cursor;
    }

	/**
	 * Same lookup as the base getById but typed as Recipe; no match or a logged SQLException gives
	 * null.
	 */
	@Override
	public Recipe getById(long id) {
		Recipe object = null;

		try {
			QueryBuilder<Recipe, String> queryBuilder = dao.queryBuilder();

			queryBuilder.where().eq(DatabaseHelper.TABLE_COLUMN_ID, id);
			PreparedQuery<Recipe> preparedQuery = queryBuilder.prepare();
			object = (Recipe)dao.queryForFirst(preparedQuery);

		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}

		return object;
	}
}
