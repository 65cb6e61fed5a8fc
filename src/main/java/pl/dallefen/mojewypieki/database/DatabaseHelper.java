/*
 * Opens the app's SQLite database through OrmLite, builds the full-text search table on first
 * creation and rebuilds it on any upgrade, and hands out one cached DAO per model type. Each
 * getter fills its field on its first call through getDaoObject, which turns a SQLException into a
 * RuntimeException. close() clears the cached fields, so later calls fetch new DAOs. A static
 * column map turns search-suggestion column names into SQL expressions over the FTS table's rowid.
 */
package pl.dallefen.mojewypieki.database;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;

import pl.dallefen.mojewypieki.model.Category;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.LocalConfiguration;
import pl.dallefen.mojewypieki.model.Photo;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.model.RecipeToCategory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	public static final String DATABASE_NAME = "mojewypieki.db";
	/**
	 * Raising this value makes the framework call onUpgrade, which here drops and recreates the
	 * FTS table.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_COLUMN_ID = "id";
	public static final String TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_TITLE = "title";

	private static final String TAG = DatabaseHelper.class.getCanonicalName();

	protected Context mContext;

	// DAOs
	protected Dao<Recipe, Integer> recipeDao = null;
	protected Dao<RecipeToCategory, Integer> recipeToCategoryDao = null;
	protected Dao<Category, Integer> categoryDao = null;
	protected Dao<LocalConfiguration, Integer> localConfigurationDao = null;
	protected Dao<Ingredient, Integer> ingredientDao = null;
	protected Dao<IngredientGroup, Integer> ingredientGroupDao = null;
	protected Dao<Photo, Integer> photoDao = null;

	// Constructors

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	// OrmLiteSqliteOpenHelper

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Only the FTS virtual table is built here; DatabaseHelperForTests extends this method to
		// also create a table for each model class.
		FTSHelper.createFTSTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The drop must come first because the CREATE VIRTUAL TABLE statement has no IF NOT
		// EXISTS, so creating it while it still exists would fail.
		FTSHelper.dropFTSTable(db);
		onCreate(db, connectionSource);
	}

	// DAOs

	public Dao<Recipe, Integer> getRecipeDao() {
		// The DAO is fetched once and reused until close() sets the field back to null; the other
		// getters follow the same pattern.
		if (recipeDao == null) {
			recipeDao = (Dao<Recipe, Integer>) getDaoObject(Recipe.class);
		}
		return recipeDao;
	}

	public Dao<RecipeToCategory, Integer> getRecipeToCategoryDao() {
		if (recipeToCategoryDao == null) {
			recipeToCategoryDao = (Dao<RecipeToCategory, Integer>) getDaoObject(RecipeToCategory.class);
		}
		return recipeToCategoryDao;
	}

	public Dao<Category, Integer> getCategoryDao() {
		if (categoryDao == null) {
			categoryDao = (Dao<Category, Integer>) getDaoObject(Category.class);
		}
		return categoryDao;
	}

	public Dao<LocalConfiguration, Integer> getLocalConfigurationDao() {
		if (localConfigurationDao == null) {
			localConfigurationDao = (Dao<LocalConfiguration, Integer>) getDaoObject(LocalConfiguration.class);
		}
		return localConfigurationDao;
	}

	public Dao<Ingredient, Integer> getIngredientDao() {
		if (ingredientDao == null) {
			ingredientDao = (Dao<Ingredient, Integer>) getDaoObject(Ingredient.class);
		}
		return ingredientDao;
	}

	public Dao<IngredientGroup, Integer> getIngredientGroupDao() {
		if (ingredientGroupDao == null) {
			ingredientGroupDao = (Dao<IngredientGroup, Integer>) getDaoObject(IngredientGroup.class);
		}
		return ingredientGroupDao;
	}

	public Dao<Photo, Integer> getPhotoDao() {
		if (photoDao == null) {
			photoDao = (Dao<Photo, Integer>) getDaoObject(Photo.class);
		}
		return photoDao;
	}

	@Override
	public void close() {
		// The fields are cleared after the connection closes, so a getter called afterwards asks
		// getDao for a new DAO instead of returning the old one.
		super.close();
		recipeDao = null;
		recipeToCategoryDao = null;
		categoryDao = null;
		localConfigurationDao = null;
		ingredientDao = null;
		ingredientGroupDao = null;
		photoDao = null;
	}
	/**
	 * The search-suggestion text column name doubles as the FTS title column, so FTS rows can
	 * answer suggestion queries without renaming.
	 */
	public static final String KEY_TITLE = SearchManager.SUGGEST_COLUMN_TEXT_1;

	/**
	 * Maps requested column names to SQL projections. The id and title keys map to themselves,
	 * while _id and the two suggestion id keys each alias the FTS rowid; for example, _id becomes
	 * "rowid AS _id".
	 */
	public static final HashMap<String, String> mColumnMap = buildColumnMap();

	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(TABLE_COLUMN_ID, TABLE_COLUMN_ID);
		map.put(KEY_TITLE, KEY_TITLE);
		map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
		map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		return map;
	}

	/**
	 * Raw-typed wrapper around getDao, whose result callers cast to the matching generic Dao type.
	 * A failure is logged and rethrown unchecked, so the getters need no throws clause.
	 */
	private Dao getDaoObject(Class clazz) {
		Dao daoObject = null;
		try {
			daoObject = getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Problem with getting object occurred: " + e.getMessage());
			throw new RuntimeException(e);
		}
		return daoObject;
	}

}
