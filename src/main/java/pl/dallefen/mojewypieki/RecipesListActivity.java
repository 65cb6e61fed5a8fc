/*
 * Shows a list of recipes taken from one of three sources, in this priority: a category id, a
 * parcelable list of recipes, or an array of recipe ids looked up one at a time. The title extra
 * switches the screen into favourites or shopping mode. In those modes an empty list raises a
 * one-button dialog, a long press deletes the recipe from that list in the database and in the
 * adapter, and a warning strip and the app icon stay visible. A tap opens either the shopping list
 * or the recipe details for the recipe id. The nested adapter draws each row with a rounded icon
 * and the title.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.util.Util;

public class RecipesListActivity extends Activity {
	public static final String EXTRA_RECIPE = "recipe";
	public static final String EXTRA_RECIPE_ID = "recipe_id";
	public static final String EXTRA_SHOPPING_LIST = "shopping";

	/**
	 * Set in onCreate when the title extra equals the shopping title string, ignoring case.
	 * Together with favouriteTitleBoolean it selects the list mode: long-press removal, the
	 * empty-list dialog and the layout.
	 */
	private boolean shoppingTitleBoolean;

	public static final String RECIPES = "recipes";
	public static final String RECIPES_IDS = "recipes_ids";

	private static final String TAG = RecipesListActivity.class
			.getCanonicalName();

	private FooterManager footerManager;
	private DatabaseHelper databaseHelper;
	/**
	 * Obtained through getInstance on a DatabaseHelper created anew for this activity.
	 */
	private RecipeDao recipeDao;
	
	private boolean favouriteTitleBoolean;
	/**
	 * Read from EXTRA_SHOPPING_LIST and defaulting to false. It only chooses where a tap leads and
	 * is independent of the two title flags.
	 */
	private boolean isShopping = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipes_list);

		footerManager = new FooterManager(this);

		databaseHelper = new DatabaseHelper(this);
		recipeDao = RecipeDao.getInstance(databaseHelper);

		ListView mListView = (ListView) findViewById(R.id.listViewRecipesList);
		TextView textViewCategoriesName = (TextView) findViewById(R.id.textViewRecipesCategoriesName);

		ImageView imageViewAppIcon = (ImageView) findViewById(R.id.imageViewRecipeListAppIcon);

		isShopping = getIntent().getBooleanExtra(EXTRA_SHOPPING_LIST, false);

		final String screenTitle = getIntent().getStringExtra(MojeWypiekiAppActivity.TITLE);
		 // If the title extra is absent, equalsIgnoreCase receives null and returns false, so both
		 // flags stay false and the screen behaves as a category list.
		 favouriteTitleBoolean = getString(R.string.title_name_favourite).equalsIgnoreCase(screenTitle);
		 shoppingTitleBoolean = getString(R.string.title_name_shopping).equalsIgnoreCase(screenTitle);

		// 0 is the default when the extra is missing and later means "no category".
		long categoryId = getIntent().getLongExtra(CategoriesListActivity.EXTRA_CATEGORY_ID, 0);
		String categoryNameFromExtra = getIntent().getStringExtra(
				CategoriesListActivity.EXTRA_CATEGORY_NAME);

		if (screenTitle != null) {
			textViewCategoriesName.setText(screenTitle);
		}
		// This runs after the title is set, so a non-empty category name replaces the title in the
		// header.
		if (categoryNameFromExtra != null && categoryNameFromExtra.length() > 0) {
			textViewCategoriesName.setText(categoryNameFromExtra);
		}

		ArrayList<Recipe> recipes = new ArrayList<Recipe>();

		final ArrayList<Recipe> recipesListExtra = getIntent()
				.getParcelableArrayListExtra(RECIPES);
		final long[] recipesIdsExtra = getIntent().getLongArrayExtra(
				RECIPES_IDS);

		// A non-zero category id wins over both other extras. For example, an intent with category
		// 5 and a recipe list shows category 5's recipes from the database.
		if (categoryId != 0) {
			recipes = (ArrayList<Recipe>) recipeDao
					.listByCategoryId(categoryId);
		} else {
			if (recipesListExtra != null && !recipesListExtra.isEmpty()) {
				recipes = recipesListExtra;
			} else {
				if (recipesIdsExtra != null && recipesIdsExtra.length > 0) {
					// Ids for which getById returns null are skipped, so the list can be shorter
					// than the array. For example, ids {3, 9} with 9 unknown yield one recipe.
					for (long id : recipesIdsExtra) {
						Recipe recipeExtra = recipeDao.getById(id);
						if (recipeExtra != null) {
							recipes.add(recipeExtra);
						}
					}
				}
			}
		}
		
	
		
		

		// The empty-list dialog appears only in favourites or shopping mode; an empty category
		// list shows no message.
		if(shoppingTitleBoolean || favouriteTitleBoolean){

			if(recipes.size()<1){//empty list of recipes
			
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.setTitle(getString(R.string.custom_dialog_info));
	
	
				TextView text = (TextView) dialog.findViewById(R.id.customDialogBaseText);
	
				if(shoppingTitleBoolean){
					text.setText(getString(R.string.empty_shopping_list));
				}else{
					text.setText(getString(R.string.empty_favourites_list));
				}
				// Back presses cannot close the dialog, so only the OK button dismisses it,
				// leaving the empty list on screen.
				dialog.setCancelable(false);
	
				Button customButtonOk = (Button)dialog.findViewById(R.id.customDialogBaseButtonOK);
	
				customButtonOk.setText(getString(R.string.button_ok));
				customButtonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
	
					}
				});
	
				dialog.show();
			} //recipes.size()<1
		} //favouriteTitleBoolean

		// ArrayAdapter keeps this same list, so remove in the long-press handler also shortens the
		// list that the adapter's own items field reads in getView.
		final RecipeAdapter recipesAdapter = new RecipeAdapter(this, recipes);
		mListView.setAdapter(recipesAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Recipe recipe = recipesAdapter.getItem(position);
				Intent i;
				// The choice follows the shopping extra, not the title flags.
				if (isShopping) {
					i = new Intent(RecipesListActivity.this, ShoppingListActivity.class);
					// If the target activity is already in the task, the activities above it are
					// finished and it is brought forward instead of a new copy being stacked.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra(EXTRA_RECIPE_ID, recipe.getId());
					// The shopping title is sent both as the title and as the category name,
					// because ShoppingListActivity fills its header from the category name extra.
					i.putExtra(MojeWypiekiAppActivity.TITLE, getString(R.string.title_name_shopping));
					i.putExtra(CategoriesListActivity.EXTRA_CATEGORY_NAME, getString(R.string.title_name_shopping));
				} else {
					i = new Intent(RecipesListActivity.this,
							RecipeDetailsActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra(EXTRA_RECIPE_ID, recipe.getId());
					
				}
				startActivity(i);
			}
		});

		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, int position, long id) {


				Recipe recipe = recipesAdapter.getItem(position);

				// Favourites mode is checked first. In category mode neither branch runs, yet the
				// handler still returns true.
				if (favouriteTitleBoolean) {
					recipeDao.removeItemFromFavourites(recipe);
					recipesAdapter.remove(recipe);
					recipesAdapter.notifyDataSetChanged();
				} else if (shoppingTitleBoolean) {
					recipeDao.removeItemFromShoppingList(recipe);
					recipesAdapter.remove(recipe);
					recipesAdapter.notifyDataSetChanged();
				}
				// Returning true consumes the long press, so no item click fires after it.
				return true; 
			}
		});


		LinearLayout warningLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutWarning);

		// In category mode the warning strip is hidden, and the app icon is hidden on phones only.
		if(!shoppingTitleBoolean && !favouriteTitleBoolean ){  //for category list
			warningLinearLayout.setVisibility(View.GONE);
			
			if(!Util.isTablet(this))
				imageViewAppIcon.setVisibility(View.GONE);

			if(Util.isTablet(this)){
				// Height 0 with a weight lets the list take its share of the parent's free height
				// in proportion to the siblings' weights: 82 on tablets, 76 on phones.
				mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 82));
			} else {
				mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 76));
			}
		} else { //shopping or favourites list
			warningLinearLayout.setVisibility(View.VISIBLE);
			imageViewAppIcon.setVisibility(View.VISIBLE);
		}

		// The footer manager receives the ids of this layout's four footer icons and their four
		// containers.
		footerManager.handleFooter(R.id.ImageViewCategoriesRecipeList, R.id.ImageViewFavouritesRecipeList,
				R.id.ImageViewShoppingRecipeList, R.id.ImageViewInfoRecipeList,
				R.id.LinearLayoutFooterRecipeListCategories, R.id.LinearLayoutFooterRecipeListFavourites,
				R.id.LinearLayoutFooterRecipeListShopping, R.id.LinearLayoutFooterRecipeListInfo);

	}// onCreate

	class RecipeAdapter extends ArrayAdapter<Recipe> {
		private ArrayList<Recipe> items = null;
		private Context context;

		RecipeAdapter(Context context, ArrayList<Recipe> items) {
			// The built-in row layout only satisfies the constructor; getView never calls super
			// and always inflates recipes_list_row instead.
			super(context, android.R.layout.simple_list_item_1, items);
			this.items = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View converterView, ViewGroup parent) {
			View row = converterView;
			// A recycled row is reused as is; a new row is inflated only when none is offered.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.recipes_list_row,
						null);
			}
			Recipe item = items.get(position);
			if (item != null) { 
				loadIconForItem(row, item);
				
				TextView nameView = (TextView) row
						.findViewById(R.id.textViewRecipesListRowName);
				nameView.setText(item.getTitle());
			}

			return row;
		}

		/**
		 * Tries the icon path as an asset first and, on IOException, as a file path; a null from
		 * both shows the layout's placeholder.
		 */
		private void loadIconForItem(View row, Recipe item) {
			ImageView recipeIcon = (ImageView)row.findViewById(R.id.imageViewRecipesListRowIcon);
			Bitmap iconBitmap;
			try {
				iconBitmap = Util.loadBitmapFromAssets(RecipesListActivity.this, item.getPathLocalIcon());
			} catch (IOException e) {
				iconBitmap = tryLoadFromInternalStorage(item);
			}
			if(iconBitmap != null){
				// The source bitmap is recycled right after, so this relies on
				// getRoundedCornerBitmap returning a bitmap separate from its input.
				recipeIcon.setImageBitmap(Util.getRoundedCornerBitmap(iconBitmap, 20));
				iconBitmap.recycle();
			} else {
				recipeIcon.setImageResource(R.drawable.ic_launcher);
			}
		}

		private Bitmap tryLoadFromInternalStorage(Recipe item) {
			// BitmapFactory.decodeFile returns null when the path cannot be decoded, which leads
			// loadIconForItem to the placeholder.
			return BitmapFactory.decodeFile(item.getPathLocalIcon());
		}
	}
}
