/*
 * Saves Category objects through the shared createOrUpdate path, using the category DAO taken from
 * DatabaseHelper. Each getInstance call builds a new object, and the static field keeps only the
 * most recent one.
 */
package pl.dallefen.mojewypieki.dao_v2;

import java.sql.SQLException;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Category;

public class CategoryDao extends BaseDao {
	private static final String TAG = CategoryDao.class.getCanonicalName();
	private static CategoryDao instance = null;
	
	protected CategoryDao(DatabaseHelper databaseHelper) {
		super(databaseHelper);

		dao = mDatabaseHelper.getCategoryDao();
	}	
	
	public static CategoryDao getInstance(DatabaseHelper databaseHelper) {
		instance = new CategoryDao(databaseHelper);
		return instance;
	}
	
	@Override
	public void manageObject(Object object) throws SQLException {
		Category category = (Category) object;
		
		createOrUpdate(category);
	}
	

}
