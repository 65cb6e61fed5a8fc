/*
 * Base for the per-table DAOs: each subclass assigns its ORMLite Dao to the protected dao field in
 * its constructor, and every method here reads that field, so it must be set before any call.
 * listAll and getById catch SQLException, log it and return null. deleteAll, createOrUpdate,
 * delete and getByName pass the exception on. createOrUpdate chooses between update and create by
 * first looking the object up with getById. Subclasses supply manageObject to save one object of
 * their own model type.
 */
package pl.dallefen.mojewypieki.dao_v2;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.BaseModelObject;

public abstract class BaseDao {
	private static final String TAG = BaseDao.class.getCanonicalName();
	public static final String ORDER_COLUMN_NAME = "body";
	protected final DatabaseHelper mDatabaseHelper;

	protected Dao dao;
	
	protected BaseDao(DatabaseHelper databaseHelper) {
		this.mDatabaseHelper = databaseHelper;
	}


	public abstract void manageObject(Object object) throws Exception;
	
	public Dao getDaoObject() {
		return dao;
	}
	
	public List<BaseModelObject> listAll() {
		return listAll(null);
	}
	
	@SuppressWarnings("unchecked")
	public List<BaseModelObject> listAll(String orderBy){
		// Stays null if the query throws, so a failed listing returns null rather than an empty
		// list.
		List<BaseModelObject> objectsList = null;
		try {
			if (orderBy != null) {
				// Orders ascending by the given column; listAll() passes null and takes the
				// unordered queryForAll branch.
				objectsList = (List<BaseModelObject>)dao.queryBuilder().orderBy(orderBy, true).query();
			} else {
				objectsList = (List<BaseModelObject>)dao.queryForAll();
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
		}

		return objectsList;
	}
	
	public void deleteAll() throws SQLException {
		dao.delete(listAll());
	}
	
	public BaseModelObject getById(long id) {
		BaseModelObject object = null;

		try {
			QueryBuilder<BaseModelObject, String> queryBuilder = dao.queryBuilder();

			queryBuilder.where().eq(DatabaseHelper.TABLE_COLUMN_ID, id);
			PreparedQuery<BaseModelObject> preparedQuery = queryBuilder.prepare();
			object = (BaseModelObject)dao.queryForFirst(preparedQuery);

		} catch (SQLException e) {
			Log.e(TAG, e.getMessage());
			Log.e(TAG, "Problem with gathering object from database. " + e.getMessage());
		}

		return object;
	}
	
	public void createOrUpdate(BaseModelObject o) throws SQLException {
		// A failed lookup in getById also yields null, so the object is then created.
		if (getById(o.getId()) != null) {
			dao.update(o);
		} else {
			dao.create(o);
		}
	}
	
	public void delete(long id) throws SQLException {
		dao.delete(dao.queryForId(id));
	}
	
	public BaseModelObject getByName(String name) throws SQLException {
		return (BaseModelObject)dao.queryBuilder().where().eq(DatabaseHelper.TABLE_COLUMN_NAME, name).queryForFirst();
	}
}
