/*
 * Lists all categories from CategoryDao and opens RecipesListActivity for the tapped one, passing
 * its id, its name and a shopping flag of false. Searches come from the search row, the options
 * menu or a SearchView on API 11 and up, and arrive as ACTION_SEARCH intents through onCreate or
 * onNewIntent. showResults then asks RecipeProvider for matches and passes their recipe ids to
 * RecipesListActivity. The footer is handed to FooterManager with this layout's ids.
 */
package pl.dallefen.mojewypieki;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.List;

import pl.dallefen.mojewypieki.dao_v2.CategoryDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.database.OrmLiteBaseFragmentActivity;
import pl.dallefen.mojewypieki.model.BaseModelObject;
import pl.dallefen.mojewypieki.model.Category;

/**
 * 
 * 
 * Activity with categories list
 * 
 * 
 */
public class CategoriesListActivity extends OrmLiteBaseFragmentActivity {
	private static final String TAG = CategoriesListActivity.class
			.getCanonicalName();

	public static final String EXTRA_CATEGORY_ID = "cateogry_id";
	public static final String EXTRA_CATEGORY_NAME = "category_name";
	private ListView mListView;
	private FooterManager footerManager;
	/**
	 * Ids from the latest search, sized to the result count and rebuilt on every search.
	 */
	private long[] recipeIds;
	private DatabaseHelper databaseHelper;
	private CategoryDao categoryDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categories_list);

		mListView = (ListView) findViewById(R.id.listViewCategoriesList);
		footerManager = new FooterManager(this);
		databaseHelper = new DatabaseHelper(this);

		// Runs before the list is built, so a search intent starts the results screen even while
		// this screen is being created.
		handleIntent(getIntent());

		categoryDao = CategoryDao.getInstance(databaseHelper);
		// Elements are cast to Category when shown and when tapped, so every object returned here
		// must be a Category.
		List<BaseModelObject> categoriesList = categoryDao.listAll();
		final CategoryAdapter categoriesAdapter = new CategoryAdapter(this,
				categoriesList);

		mListView.setAdapter(categoriesAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Category category = (Category) categoriesAdapter
						.getItem(position);

				Intent intent = new Intent(CategoriesListActivity.this,
						RecipesListActivity.class);
				intent.putExtra(CategoriesListActivity.EXTRA_CATEGORY_ID,
						category.getId());
				intent.putExtra(CategoriesListActivity.EXTRA_CATEGORY_NAME,
						category.getBody());
				intent.putExtra(RecipesListActivity.EXTRA_SHOPPING_LIST, false);
				intent.putExtra(MojeWypiekiAppActivity.TITLE,
						getString(R.string.title_name_categories));
				// CLEAR_TOP removes activities above an existing recipes list before it is shown
				// again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		LinearLayout searchLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutSearch);
		searchLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSearchRequested();

			}
		});
		footerManager.handleFooter(R.id.imageViewCategories,
				R.id.ImageViewFavourites, R.id.ImageViewShopping,
				R.id.ImageViewInfo,
				R.id.LinearLayoutFooterCategoriesListCategories,
				R.id.LinearLayoutFooterCategoriesListFavourites,
				R.id.LinearLayoutFooterCategoriesListShopping,
				R.id.LinearLayoutFooterCategoriesListInfo);

	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Delivers search intents when this activity is already running, so a repeated search
		// reaches handleIntent without creating a new instance.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			showResults(query);
		}
	}

	private void showResults(String query) {

		// The query text is passed as the only selection argument; RecipeProvider decides how it
		// is matched.
		Cursor cursor = getContentResolver().query(RecipeProvider.CONTENT_URI, null, null,
				new String[] { query }, null);

		if (cursor != null) {
			// With three rows the array has length 3, and cursor positions 0, 1 and 2 fill it in
			// order; with no rows moveToFirst fails, isAfterLast is true, the loop is skipped and
			// an empty array is still sent.
			recipeIds = new long[cursor.getCount()];
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				// column 1 holds the recipe id
				recipeIds[cursor.getPosition()] = cursor
						.getLong(1);
				cursor.moveToNext();
			}

			// Closed before leaving so the cursor is released; a null cursor starts nothing.
			cursor.close();
			Intent intent = new Intent(this, RecipesListActivity.class);
			intent.putExtra(RecipesListActivity.RECIPES_IDS, recipeIds);
			intent.putExtra(MojeWypiekiAppActivity.TITLE,
					getString(R.string.title_name_recipes));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// SearchView exists only from Honeycomb onward, so older devices keep the plain menu item,
		// which onOptionsItemSelected handles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search)
					.getActionView();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);

		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean resolved = true;
		switch (item.getItemId()) {
		case R.id.search:
			onSearchRequested();
			break;
		default:
			resolved = false;
		}
		// Returning false lets the platform handle items this menu does not know.
		return resolved;

	}

	/**
	 * Shows each category's body text in categories_list_row; the simple_list_item_1 passed to
	 * super is never inflated because getView is overridden.
	 */
	class CategoryAdapter extends ArrayAdapter<BaseModelObject> {
		private List<BaseModelObject> items = null;

		CategoryAdapter(Context context, List<BaseModelObject> items) {
			super(context, android.R.layout.simple_list_item_1, items);
			this.items = items;
		}

		public View getView(int position, View converterView, ViewGroup parent) {

			View row = converterView;
			// A recycled row is reused, and only its text is replaced.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.categories_list_row,
						null);
			}
			Category item = (Category) items.get(position);
			TextView nameView = (TextView) row
					.findViewById(R.id.textViewCategoriesListRowName);
			nameView.setText(item.getBody());

			return row;

		}
	}

}
