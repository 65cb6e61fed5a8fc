package pl.dallefen.mojewypieki.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelperAsset extends SQLiteAssetHelper  {
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "mojewypieki.db";

    // Constructors
    public DatabaseHelperAsset(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
