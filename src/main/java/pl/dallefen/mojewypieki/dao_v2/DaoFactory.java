/*
 * Returns a new RecipeDao for a Recipe or a new CategoryDao for a Category. For any other type it
 * returns the static baseDao left by the previous matching call, or null if no call has matched
 * yet.
 */
package pl.dallefen.mojewypieki.dao_v2;

import java.sql.SQLException;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Category;
import pl.dallefen.mojewypieki.model.Recipe;

/**
 * Factory for *Dao classes. 
 *
 */
public class DaoFactory {
	private static BaseDao baseDao;

	public static BaseDao createBaseDao(DatabaseHelper databaseHelper, Object object) throws SQLException {
		if (object instanceof Recipe) {
			baseDao = RecipeDao.getInstance(databaseHelper);
		} else if (object instanceof Category) {
			baseDao = CategoryDao.getInstance(databaseHelper);
		}
		
		return baseDao;
	}
}
