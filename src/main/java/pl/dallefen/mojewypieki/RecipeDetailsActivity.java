/*
 * Shows one recipe, picked by the id in the launching intent. onCreate loads the recipe through
 * RecipeDao and fills the title, the ingredients and the body as plain text. It then shows the
 * recipe's first local thumbnail, or hides the image view, and wires the two buttons and the
 * footer. The HTML bodies become plain text through getPlainText, which drops img tags before
 * parsing. Both buttons act on the one recipe object loaded in onCreate.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import pl.dallefen.mojewypieki.dao_v2.PhotoDao;
import pl.dallefen.mojewypieki.dao_v2.RecipeDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Photo;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.util.Util;

/**
 * Shows one recipe and puts it on the favourites or the shopping list.
 */
public class RecipeDetailsActivity extends Activity {
	private static final String TAG = RecipeDetailsActivity.class
			.getCanonicalName();

	private FooterManager footerManager;
	private DatabaseHelper databaseHelper;
	private RecipeDao recipeDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipe_details);

		footerManager = new FooterManager(this);

		databaseHelper = new DatabaseHelper(this);
		recipeDao = RecipeDao.getInstance(databaseHelper);

		// The id falls back to 0 when the intent carries no extra.
		final Recipe recipe = recipeDao.getById(getIntent().getLongExtra(
				RecipesListActivity.EXTRA_RECIPE_ID, 0));
		// Runs before getIngredientsText below reads the recipe's ingredient groups.
		recipeDao.updateRecipeByIngredients(recipe);

		((TextView) findViewById(R.id.textViewRecipeDetailsTitle)).setText(recipe.getTitle());
		((TextView) findViewById(R.id.textViewRecipeDetailsIngredients)).setText(getIngredientsText(recipe));
		((TextView) findViewById(R.id.textViewRecipeDetailsContent)).setText(getPlainText(recipe.getBody()));

		ImageView photoView = (ImageView) findViewById(R.id.imageViewRecipeDetailsPhoto);
		// loadPhoto is only tried when the recipe reports a photo. A null from either path sets
		// the view to GONE, so it takes no room in the layout.
		Bitmap photoBitmap = recipe.isNotNullPhoto() ? loadPhoto(recipe) : null;
		if (photoBitmap != null) {
			photoView.setImageBitmap(photoBitmap);
		} else {
			photoView.setVisibility(View.GONE);
		}

		findViewById(R.id.buttonRecipeDetailsFavourites).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipe is final so both anonymous listeners can capture the same object.
				recipeDao.addItemToFavourites(recipe);
				Toast.makeText(RecipeDetailsActivity.this, R.string.added_to_favourites,
						Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.buttonRecipeDetailsShopping).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recipeDao.addItemToShoppingList(recipe);
				Toast.makeText(RecipeDetailsActivity.this, R.string.added_to_shopping_list,
						Toast.LENGTH_SHORT).show();
			}
		});

		// Icons and layouts are passed in the same order, categories, favourites, shopping and
		// info.
		footerManager.handleFooter(R.id.ImageViewFooterRecipeDetailsCategories,
				R.id.ImageViewFooterRecipeDetailsFavourites,
				R.id.ImageViewFooterRecipeDetailsShopping,
				R.id.ImageViewFooterRecipeDetailsInfo,
				R.id.LinearLayoutFooterRecipeDetailsCategories,
				R.id.LinearLayoutFooterRecipeDetailsFavourites,
				R.id.LinearLayoutFooterRecipeDetailsShopping,
				R.id.LinearLayoutFooterRecipeDetailsInfo);
	}

	/**
	 * Each group's title followed by its ingredients, one a line.
	 */
	private String getIngredientsText(Recipe recipe) {
		// For a group "Ciasto" holding "mąka" and "cukier", the text is "Ciasto\n- mąka\n-
		// cukier". The trim drops the last newline, and a recipe with no groups gives "".
		StringBuilder text = new StringBuilder();
		for (IngredientGroup ingredientGroup : recipe.getIngredientGroups()) {
			text.append(ingredientGroup.getName()).append('\n');
			for (Ingredient ingredient : ingredientGroup.getIngredients()) {
				text.append("- ").append(getPlainText(ingredient.getBody())).append('\n');
			}
		}
		return text.toString().trim();
	}

	private String getPlainText(String html) {
		// Img tags are stripped before Html.fromHtml, so no image placeholder ends up in the text.
		// The trim removes blank lines that fromHtml leaves at the ends.
		return Html.fromHtml(Util.removeImgTags(html)).toString().trim();
	}

	/**
	 * The first local thumbnail, from the assets or else from the app's files.
	 */
	private Bitmap loadPhoto(Recipe recipe) {
		for (Photo photo : PhotoDao.getInstance(databaseHelper).listByRecipeId(recipe.getId())) {
			// Thumbnail 1 wins, and thumbnail 2 is only used when thumbnail 1 is null. A photo
			// with neither is skipped.
			String path = photo.getLocalPathThumb1() != null ? photo.getLocalPathThumb1()
					: photo.getLocalPathThumb2();
			if (path != null) {
				try {
					// The path is tried as an asset first. Any IOException, a missing asset
					// included, falls back to reading it as a file path. The first photo with a
					// path ends the loop, even when decoding gives null.
					return Util.loadBitmapFromAssets(this, path);
				} catch (IOException e) {
					return BitmapFactory.decodeFile(path);
				}
			}
		}
		return null;
	}
}
