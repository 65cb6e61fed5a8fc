/*
 * Saves Photo objects through the base createOrUpdate path and lists the photos stored for one
 * recipe id.
 */
package pl.dallefen.mojewypieki.dao_v2;

import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Photo;

public class PhotoDao extends BaseDao {
	private static final String TAG = PhotoDao.class.getCanonicalName();
	private static PhotoDao instance = null;	
	
	protected PhotoDao(DatabaseHelper databaseHelper) {
		super(databaseHelper);

		dao = mDatabaseHelper.getPhotoDao();
	}	
	
	public static PhotoDao getInstance(DatabaseHelper databaseHelper) {
		instance = new PhotoDao(databaseHelper);
		return instance;
	}
	
	@Override
	public void manageObject(Object object) throws SQLException {
		// Any object other than a Photo throws ClassCastException here.
		Photo photo = (Photo) object;
		
		createOrUpdate(photo);
	}
	
	public List<Photo> listByRecipeId(long recipeId) {		
		// Starts empty, so a SQLException, which is only logged, yields an empty list rather than
		// null.
		List<Photo> photos = new ArrayList<Photo>();

		try {
			// Selects photo rows whose recipe_id column equals recipeId.
			photos = dao.queryBuilder().where().eq("recipe_id", recipeId).query();
		} catch (SQLException e) {
			Log.e(TAG, "Problem with gathering objects from database: " + e.getMessage());
		}
		
		return photos;
	}

}
