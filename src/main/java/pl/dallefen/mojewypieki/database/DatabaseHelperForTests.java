/*
 * Extends the main helper so that creating the database also builds a table for each model class,
 * and an upgrade drops and rebuilds all of them. onCreate runs the parent's FTS setup first and
 * then creates the model tables. onUpgrade drops the FTS table and the model tables, then calls
 * onCreate to rebuild everything. SQL failures are logged and rethrown as RuntimeException, which
 * aborts the open.
 */
package pl.dallefen.mojewypieki.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.dallefen.mojewypieki.model.Category;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.LocalConfiguration;
import pl.dallefen.mojewypieki.model.Photo;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.model.RecipeToCategory;

public class DatabaseHelperForTests extends DatabaseHelper {

    private static final String TAG = DatabaseHelperForTests.class.getCanonicalName();

    public DatabaseHelperForTests(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        super.onCreate(sqLiteDatabase, connectionSource);
        Log.i(TAG, "onCreate-DatabaseHelper");
        try {
            Log.i(DatabaseHelperForTests.class.getName(), "onCreate");
            // The creation order here is the reverse of the drop order in onUpgrade; keep both
            // lists in step when adding a model class.
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, LocalConfiguration.class);
            TableUtils.createTable(connectionSource, Photo.class);
            TableUtils.createTable(connectionSource, Ingredient.class);
            TableUtils.createTable(connectionSource, IngredientGroup.class);
            TableUtils.createTable(connectionSource, Recipe.class);
            TableUtils.createTable(connectionSource, RecipeToCategory.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelperForTests.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The FTS table is dropped directly because this override does not call super.onUpgrade;
        // onCreate below recreates it through super.onCreate.
        FTSHelper.dropFTSTable(sqLiteDatabase);
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // Passing true ignores errors for tables that do not exist, so the upgrade also works
            // on a database whose tables were only partly created.
            TableUtils.dropTable(connectionSource, RecipeToCategory.class, true);
            TableUtils.dropTable(connectionSource, Recipe.class, true);
            TableUtils.dropTable(connectionSource, IngredientGroup.class, true);
            TableUtils.dropTable(connectionSource, Ingredient.class, true);
            TableUtils.dropTable(connectionSource, Photo.class, true);
            TableUtils.dropTable(connectionSource, LocalConfiguration.class, true);
            TableUtils.dropTable(connectionSource, Category.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
