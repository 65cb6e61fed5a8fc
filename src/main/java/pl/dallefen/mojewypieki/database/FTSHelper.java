/*
 * Creates and drops an fts3 virtual table that indexes recipe ids and titles for full-text search,
 * and keeps it in step with the recipes. Callers must mirror each recipe insert, title change and
 * delete with create, update and delete here, using the same open database.
 */
package pl.dallefen.mojewypieki.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import pl.dallefen.mojewypieki.model.Recipe;

public class FTSHelper {

    public static final String FTS_VIRTUAL_TABLE = "FTS_RECIPE";
    private static final String FTS_TABLE_CREATE =
            "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE +
                    " USING fts3 (" + DatabaseHelper.TABLE_COLUMN_ID + ", " + DatabaseHelper.KEY_TITLE + ")";

    public static void createFTSTable(SQLiteDatabase database) {
        database.execSQL(FTS_TABLE_CREATE);
    }

    public static void dropFTSTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
    }

    public static long create(SQLiteDatabase database, Recipe item) {
        // Create row's content
        ContentValues initialValues = new ContentValues();
        // The recipe id is stored as an ordinary FTS column, separate from the table's own rowid.
        // The insert returns the new rowid, or -1 if it fails.
        initialValues.put(DatabaseHelper.TABLE_COLUMN_ID, Long.valueOf(item.getId()));
        initialValues.put(DatabaseHelper.KEY_TITLE, item.getTitle());

        // Add row
        return database.insert(FTS_VIRTUAL_TABLE, null, initialValues);
    }

    public static long update(SQLiteDatabase database, Recipe item) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_TITLE, item.getTitle());

        // Rows are matched on the stored id column. The method returns the number of rows changed,
        // which is 0 if the recipe was never indexed.
        return database.update(FTS_VIRTUAL_TABLE, initialValues, DatabaseHelper.TABLE_COLUMN_ID + "=" + item.getId(), null);
    }

    public static void delete(SQLiteDatabase database, Recipe item) {
        database.execSQL("DELETE FROM " + FTS_VIRTUAL_TABLE + " WHERE " + DatabaseHelper.TABLE_COLUMN_ID + " = ?",
                new Object[] { item.getId() });
    }
}
