/*
 * Saves IngredientGroup objects through the base createOrUpdate path and lists the groups that
 * belong to one recipe. Each getInstance call builds a new DAO on the helper's ingredient-group
 * DAO.
 */
package pl.dallefen.mojewypieki.dao_v2;

import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.IngredientGroup;

public class IngredientGroupDao extends BaseDao {
	private static final String TAG = IngredientGroupDao.class.getCanonicalName();
	private static IngredientGroupDao instance = null;	
	
	protected IngredientGroupDao(DatabaseHelper databaseHelper) {
		super(databaseHelper);

		dao = mDatabaseHelper.getIngredientGroupDao();
	}	
	
	public static IngredientGroupDao getInstance(DatabaseHelper databaseHelper) {
		instance = new IngredientGroupDao(databaseHelper);
		return instance;
	}
	
	@Override
	public void manageObject(Object object) throws SQLException {
		IngredientGroup ingredientGroup = (IngredientGroup)object;
		
		createOrUpdate(ingredientGroup);
	}
	
	public List<IngredientGroup> listByRecipeId(long recipeId) {		
		// Pre-filled with an empty list so that a failed query returns an empty list, never null;
		// the error is only logged.
		List<IngredientGroup> ingredientsGroup = new ArrayList<IngredientGroup>();

		try {
			// Matches rows whose recipe_id column equals the given id.
			ingredientsGroup = dao.queryBuilder().where().eq("recipe_id", recipeId).query();
		} catch (SQLException e) {
			Log.e(TAG, "Problem with getting recipes. " + e.getMessage());
		}
		
		return ingredientsGroup;
	}

}
