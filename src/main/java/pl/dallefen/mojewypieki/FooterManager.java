/*
 * Highlights the current section's footer button and wires a screen's four footer entries to
 * navigation. handleFooter reads the TITLE extra of the host activity's intent to find the current
 * section. It swaps in the highlighted drawable for that section, or for categories when the extra
 * is missing. Clicks on the other sections start their screens with CLEAR_TOP and a matching
 * TITLE. Favourites and shopping load their recipes from RecipeDao at click time and send them as
 * a parcelable list.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Recipe;

public class FooterManager {

	private Activity activity;
	private DatabaseHelper databaseHelper;
	private RecipeDao recipeDao;

	/**
	 * Builds its own DatabaseHelper for the RecipeDao used by the favourites and shopping clicks.
	 */
	public FooterManager(Activity activity) {

		this.activity = activity;

		databaseHelper = new DatabaseHelper(activity);
		recipeDao = RecipeDao.getInstance(databaseHelper);
	}

	/**
	 * All eight ids must exist in the activity's current layout, so this is called after
	 * setContentView; a missing id makes findViewById return null, and the cast or listener call
	 * then fails.
	 */
	public void handleFooter(int ImageViewCategories, int ImageViewFavourites,
			int ImageViewShopping, int ImageViewInfo,
			int LinearLayoutFooterCategories,
			int LinearLayoutFooterFavourites, int LinearLayoutFooterShopping,
			int LinearLayoutFooterInfo) {

		final String extraTitle = activity.getIntent().getStringExtra(
				MojeWypiekiAppActivity.TITLE);
		// For a title equal to title_name_favourite, only the favourites image changes to
		// btt_favourites, and below, only the favourites click is ignored.
		if (extraTitle != null) {
			// Titles are compared with the string resources while ignoring case; a title that
			// matches none of them highlights nothing.
			if (extraTitle.equalsIgnoreCase(activity
					.getString(R.string.title_name_categories))) {
				((ImageView) activity.findViewById(ImageViewCategories))
						.setImageResource(R.drawable.btt_categories);
			} else if (extraTitle.equalsIgnoreCase(activity
					.getString(R.string.title_name_favourite))) {
				((ImageView) activity.findViewById(ImageViewFavourites))
						.setImageResource(R.drawable.btt_favourites);

			} else if (extraTitle.equalsIgnoreCase(activity
					.getString(R.string.title_name_shopping))) {
				((ImageView) activity.findViewById(ImageViewShopping))
						.setImageResource(R.drawable.btt_shopping);
			} else if (extraTitle.equalsIgnoreCase(activity
					.getString(R.string.title_name_info))) {
				((ImageView) activity.findViewById(ImageViewInfo))
						.setImageResource(R.drawable.btt_info);
			}
		} else {
			((ImageView) activity.findViewById(ImageViewCategories))
					.setImageResource(R.drawable.btt_categories);

		}
		LinearLayout categories = (LinearLayout) activity
				.findViewById(LinearLayoutFooterCategories);
		categories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the section already shown does nothing; with no title, every click
				// navigates.
				if (extraTitle == null
						|| !extraTitle.equalsIgnoreCase(activity
								.getString(R.string.title_name_categories))) {
					Intent nextIntent = new Intent(activity,
							CategoriesListActivity.class);
					nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nextIntent.putExtra(RecipesListActivity.EXTRA_SHOPPING_LIST, true);
					nextIntent.putExtra(MojeWypiekiAppActivity.TITLE,
							activity.getString(R.string.title_name_categories));
					activity.startActivity(nextIntent);
				}

			}

		});

		LinearLayout favourites = (LinearLayout) activity
				.findViewById(LinearLayoutFooterFavourites);
		favourites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (extraTitle == null
						|| !extraTitle.equalsIgnoreCase(activity
								.getString(R.string.title_name_favourite))) {
					Intent nextIntent = new Intent(activity,
							RecipesListActivity.class);

					nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					nextIntent.putExtra(RecipesListActivity.EXTRA_SHOPPING_LIST, false);
					nextIntent.putExtra(MojeWypiekiAppActivity.TITLE,
							activity.getString(R.string.title_name_favourite));
					// Filled at click time, so the list includes favourites changed after the
					// footer was set up; putParcelableArrayListExtra needs an ArrayList.
					ArrayList<Recipe> mRecipeFavouriteList = new ArrayList<Recipe>();

					mRecipeFavouriteList.addAll(recipeDao.listFavourites());

					nextIntent.putParcelableArrayListExtra(
							RecipesListActivity.RECIPES, mRecipeFavouriteList);

					activity.startActivity(nextIntent);
				}

			}

		});
		LinearLayout shopping = (LinearLayout) activity
				.findViewById(LinearLayoutFooterShopping);
		shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (extraTitle == null
						|| !extraTitle.equalsIgnoreCase(activity
								.getString(R.string.title_name_shopping))) {
					Intent nextIntent = new Intent(activity,
							RecipesListActivity.class);

					nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					nextIntent.putExtra(RecipesListActivity.EXTRA_SHOPPING_LIST, true);
					nextIntent.putExtra(MojeWypiekiAppActivity.TITLE,
							activity.getString(R.string.title_name_shopping));
					ArrayList<Recipe> mRecipeShoppingList = new ArrayList<Recipe>();

					mRecipeShoppingList.addAll(recipeDao.listShoppingList());

					nextIntent.putParcelableArrayListExtra(
							RecipesListActivity.RECIPES, mRecipeShoppingList);

					activity.startActivity(nextIntent);
				}
			}

		});

		LinearLayout info = (LinearLayout) activity
				.findViewById(LinearLayoutFooterInfo);
		// This entry has no current-section check, so it starts InfoActivities even from the info
		// screen; CLEAR_TOP then drops any screens above an existing one.
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent nextIntent = new Intent(activity, InfoActivities.class);
				nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				nextIntent.putExtra(MojeWypiekiAppActivity.TITLE,
						activity.getString(R.string.title_name_info));
				activity.startActivity(nextIntent);

			}

		});
	}

}
