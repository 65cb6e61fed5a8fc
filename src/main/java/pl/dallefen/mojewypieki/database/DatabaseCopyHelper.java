package pl.dallefen.mojewypieki.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseCopyHelper extends SQLiteAssetHelper  {
    /**
     * SQLiteAssetHelper compares this with the stored version to decide on upgrades.
     */
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "mojewypieki.db";

    private Context mContext;

    // Constructors
    public DatabaseCopyHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Puts the bundled assets/databases copy in place of the app's database, also when one is
     * already there.
     */
    public void copyDataBase() {
        // SQLiteAssetHelper only copies when no database file exists, so the old one is deleted
        // first.
        mContext.deleteDatabase(DATABASE_NAME);
        // Opening the database is what makes the copy; close() releases it again.
        getReadableDatabase();
        close();
    }
}
