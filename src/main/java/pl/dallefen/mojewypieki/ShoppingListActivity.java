/*
 * Shows the ingredients of the recipe given by the id extra as a checklist, flattening all its
 * ingredient groups into one list in group order. Tapping an ingredient flips its checked flag,
 * stores it through createOrUpdate and redraws the list. Checked rows show a crossed box in light
 * grey regular text; unchecked rows show an empty box in darker bold text. The header takes the
 * category name extra when it is non-empty, and the footer is wired with this layout's ids.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import pl.dallefen.mojewypieki.dao_v2.IngredientDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.util.Util;

public class ShoppingListActivity extends Activity {

	private static final String TAG = ShoppingListActivity.class
			.getCanonicalName();

	private DatabaseHelper databaseHelper;
	private RecipeDao recipeDao;

	private FooterManager footerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_list);

		databaseHelper = new DatabaseHelper(this);
		footerManager = new FooterManager(this);

		recipeDao = RecipeDao.getInstance(databaseHelper);

		ListView mListView = (ListView) findViewById(R.id.listViewShopping);
		TextView textViewCategoriesName = (TextView) findViewById(R.id.textViewShoppingCategoriesName);

		final IngredientDao ingredientDao = IngredientDao
				.getInstance(databaseHelper);
		// A missing extra gives 0. When getById returns null, the group collection below stays
		// empty and so does the list.
		long recipeId = getIntent().getLongExtra(RecipesListActivity.EXTRA_RECIPE_ID, 0);

		Recipe recipe = recipeDao.getById(recipeId);
		String categoryNameFromExtra = getIntent().getStringExtra(
				CategoriesListActivity.EXTRA_CATEGORY_NAME);
		if (categoryNameFromExtra != null && categoryNameFromExtra.length() > 0) {
			textViewCategoriesName.setText(categoryNameFromExtra);
		}

		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		// Starting with an empty collection lets the loop run zero times when no recipe was found,
		// instead of needing a null check.
		Collection<IngredientGroup> ingredientGroups = new ArrayList<IngredientGroup>();

		if (recipe != null) {
			ingredientGroups = recipe.getIngredientGroups();
		}

		// Groups are appended in iteration order, so the ingredients of each group stay together.
		for (IngredientGroup igItem : ingredientGroups) {
			ingredients.addAll(igItem.getIngredients());
		}

		final IngredientAdapter ingredientsAdapter = new IngredientAdapter(
				this, ingredients);

		mListView.setAdapter(ingredientsAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Ingredient ingredient = ingredientsAdapter.getItem(pos);

				// The flag is flipped in memory before saving. If the save throws, the handler
				// returns before notifyDataSetChanged, so the row is not redrawn at that moment.
				if (ingredient.isChecked()) {
					ingredient.setChecked(false);
				} else {
					ingredient.setChecked(true);
				}
				try {
					ingredientDao.createOrUpdate(ingredient);
				} catch (SQLException e) {
					e.printStackTrace();
					Log.e(TAG, "Problem with updating ingredient");
					return;
				}

				ingredientsAdapter.notifyDataSetChanged();
			}
		});

		footerManager.handleFooter(
				R.id.ImageViewFooterShoppingCategories,
				R.id.ImageViewFooterShoppingFavourites,
				R.id.ImageViewFooterShoppingShopping,
				R.id.ImageViewFooterShoppingInfo,
				R.id.LinearLayoutFooterShoppingCategories,
				R.id.LinearLayoutFooterShoppingFavourites,
				R.id.LinearLayoutFooterShoppingShopping,
				R.id.LinearLayoutFooterShoppingInfo);

	}// onCreate

	class IngredientAdapter extends ArrayAdapter<Ingredient> {
		private ArrayList<Ingredient> items = null;
		private Context context;

		IngredientAdapter(Context context, ArrayList<Ingredient> items) {
			// The built-in row layout only satisfies the constructor; getView inflates
			// shopping_list_row itself.
			super(context, android.R.layout.simple_list_item_1, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View converterView, ViewGroup parent) {
			View row = converterView;
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.shopping_list_row,
						null);
			}
			Ingredient item = items.get(position);
			TextView nameView = (TextView) row
					.findViewById(R.id.textViewIShoppingListRowName);
			ImageView imageViewCheck = (ImageView) row
					.findViewById(R.id.imageViewShoppingListCheck);
			// The body is HTML. Image tags are removed before parsing, and toString drops the
			// styling, so only trimmed plain text is shown.
			Spanned marked_up = Html.fromHtml(Util.removeImgTags(item
					.getBody()));
			nameView.setText(marked_up.toString().trim());

			// Both branches set the icon, colour and typeface, so a recycled row never keeps the
			// look of its previous ingredient.
			if (item.isChecked()) {
				imageViewCheck.setImageResource(R.drawable.check_place_cross3);
				nameView.setTextColor(getResources().getColor(R.color.font_grey_light));
				nameView.setTypeface(Typeface.DEFAULT);
			} else {
				nameView.setTextColor(getResources().getColor(R.color.font_grey));
				nameView.setTypeface(Typeface.DEFAULT_BOLD);
				imageViewCheck.setImageResource(R.drawable.check_place);
			}
			return row;
		}
	}

}
