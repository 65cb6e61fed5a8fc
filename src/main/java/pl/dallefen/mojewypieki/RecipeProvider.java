/*
 * Content provider for searching recipes by title. Every query goes to RecipeDao.getWordMatches
 * with the first selection argument and the fixed column list, whatever the uri, projection,
 * selection or sort order. The DAO is built once in onCreate over a new DatabaseHelper, and each
 * write method refuses the call.
 */
package pl.dallefen.mojewypieki;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;

/**
 * Search over the recipes' titles: the first selection argument is matched as a prefix; the
 * columns are _id, id (the recipe id) and the title.
 */
public class RecipeProvider extends ContentProvider {

	public static final String AUTHORITY = "pl.dallefen.mojewypieki.RecipeProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recipes");

	private static final String[] COLUMNS = { BaseColumns._ID,
			DatabaseHelper.TABLE_COLUMN_ID, DatabaseHelper.KEY_TITLE };

	private RecipeDao recipeDao;

	@Override
	public boolean onCreate() {
		recipeDao = RecipeDao.getInstance(new DatabaseHelper(getContext()));
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Callers must pass at least one selection argument; only the first is read.
		return recipeDao.getWordMatches(selectionArgs[0], COLUMNS);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only: insert, delete and update all throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
