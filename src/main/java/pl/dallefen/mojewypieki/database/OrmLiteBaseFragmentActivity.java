package pl.dallefen.mojewypieki.database;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

/**
 * Base of the activities that use the database; getHelper() hands back the app's DatabaseHelper.
 */
public class OrmLiteBaseFragmentActivity extends OrmLiteBaseActivity<DatabaseHelper> {
}
