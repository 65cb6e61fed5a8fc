/*
 * Saves Ingredient objects through the base createOrUpdate path and lists the ingredients of one
 * ingredient group. Each getInstance call builds a new DAO bound to the helper's ingredient and
 * ingredient-group DAOs.
 */
package pl.dallefen.mojewypieki.dao_v2;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;

public class IngredientDao extends BaseDao {
	@SuppressWarnings("unused")
	private static final String TAG = IngredientDao.class.getCanonicalName();
	private static IngredientDao instance = null;	
	private Dao<IngredientGroup, Integer> ormIngredientsGroupDao;

	
	protected IngredientDao(DatabaseHelper databaseHelper) {
		super(databaseHelper);

		dao = mDatabaseHelper.getIngredientDao();
		ormIngredientsGroupDao = mDatabaseHelper.getIngredientGroupDao();
	}	
	
	public static IngredientDao getInstance(DatabaseHelper databaseHelper) {
		instance = new IngredientDao(databaseHelper);
		return instance;
	}
	
	@Override
	public void manageObject(Object object) throws SQLException {
		Ingredient ingredient = (Ingredient)object;
		
		createOrUpdate(ingredient);
	}

	/**
	 * Creates list of Ingredient objects for ingredient group.
	 * @param ingredientGroupId
	 * @return list of ingredient objects. 
	 * @throws SQLException 
	 */
	public List<Ingredient> listByIngredientGroupId(long ingredientGroupId) throws SQLException {
		// Filters on the ingredient_group_id column, and no match gives an empty list. A
		// SQLException reaches the caller here instead of being logged as in the other list
		// methods.
		return dao.queryBuilder().where().eq("ingredient_group_id", ingredientGroupId).query();
	}
}
