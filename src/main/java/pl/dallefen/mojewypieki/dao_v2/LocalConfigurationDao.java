package pl.dallefen.mojewypieki.dao_v2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.LocalConfiguration;
import pl.dallefen.util.Util;

public class LocalConfigurationDao extends BaseDao{
	private static LocalConfigurationDao instance;
	
	/**
	 * Unlike the other DAOs this one has no getInstance; getNewDaoInstance builds a new object
	 * each time.
	 */
	protected LocalConfigurationDao(DatabaseHelper databaseHelper) throws SQLException {
		super(databaseHelper);
		
		dao = mDatabaseHelper.getLocalConfigurationDao();
	}

	@Override
	public void manageObject(Object object) throws SQLException {
	}

	public int create(LocalConfiguration localConfiguration) throws SQLException {
		return dao.create(localConfiguration);
	}
	
	public static LocalConfigurationDao getNewDaoInstance(DatabaseHelper dh) throws SQLException {
		instance = new LocalConfigurationDao(dh);
		
		return instance;
	}
	
	/**
	 * Method for finding object for actual application version.
	 * @param context
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 * @throws SQLException 
	 */
	public LocalConfiguration getForCurrentApplicationVersion(Context context) throws PackageManager.NameNotFoundException, SQLException {		
		PackageInfo packageInfo = Util.getApplicationPackageInfo(context);

		return queryForVersionNameAndVersionCode(packageInfo);
	}
	
	/**
	 * This method gathers local configuration for actual application version by testing the version name and version code.
	 * Only one of two fields need to match. 
	 * @param packageInfo
	 * @return LocalConfiguration object for actually installed application version. Returns null if none found.
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	private LocalConfiguration queryForVersionNameAndVersionCode(PackageInfo packageInfo) throws SQLException {
		// The OR means a row matches if either the version name or the version code equals the
		// installed one; the first match is returned, or null when none does.
		return (LocalConfiguration)dao.queryBuilder().where().eq(LocalConfiguration.APPLICATION_VERSION_NAME_COLUMN_NAME, packageInfo.versionName).or().eq(LocalConfiguration.APPLICATION_VERSION_CODE_COLUMN_NAME, packageInfo.versionCode).queryForFirst();
	}
	
	public int update(LocalConfiguration localConfiguration) throws SQLException {
		return dao.update(localConfiguration);
	}
	
	@Override
	public Dao getDaoObject() {
		return dao;
	}
}
