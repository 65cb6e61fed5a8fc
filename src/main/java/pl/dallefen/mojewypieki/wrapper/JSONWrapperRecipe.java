/*
 * Builds a Recipe graph from the data object of a JSON payload. initializeObjectFromJSON first
 * fills the id, body, title and the deleted and visible flags. When the recipe reports that it
 * should be disabled it stops there; otherwise it downloads the icon through Util and attaches
 * category links, photos and ingredient groups. Each child object points back to the single Recipe
 * held by the wrapper. JSON errors and download IOExceptions are rethrown as JSONWrapperException.
 */
package pl.dallefen.mojewypieki.wrapper;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.model.BaseModelObject;
import pl.dallefen.mojewypieki.model.Category;
import pl.dallefen.mojewypieki.model.Ingredient;
import pl.dallefen.mojewypieki.model.IngredientGroup;
import pl.dallefen.mojewypieki.model.Photo;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.model.RecipeToCategory;
import pl.dallefen.util.Util;

/**
 * Klasa która tworzy obiekt recipe z danych JSON
 *
 */
public class JSONWrapperRecipe extends JSONWrapperObject {

	private static final String TAG = JSONWrapperRecipe.class.getCanonicalName();
	/**
	 * One Recipe per wrapper; every child built below links to this instance, and repeated calls
	 * refill and return it.
	 */
	private Recipe recipe = null;
	
	/**
	 * @param jsonString
	 * @throws JSONWrapperException
	 */
	public JSONWrapperRecipe(String jsonString) throws JSONWrapperException {
		super(jsonString);
		this.recipe = new Recipe();
	}

	/* (non-Javadoc)
	 * @see pl.dallefen.mojewypieki.wrapper.JSONWrapperObject#initializeObjectFromJSON()
	 */
	@Override
	public BaseModelObject initializeObjectFromJSON(Context context) throws JSONWrapperException {
		
		JSONObject jsonDataObject = getDataObject();

		try {
			
			//Remote ID recipe
			this.recipe.setId(jsonDataObject.getLong("id"));
			
			//recipe body
			this.recipe.setBody(jsonDataObject.getString("content"));
			
			//recipe title
			this.recipe.setTitle(jsonDataObject.getString("title"));

            // The flags arrive as numeric text, so getBooleanTagValue converts them before the
            // disabled check.
            this.recipe.setDeleted(getBooleanTagValue(jsonDataObject, "deleted"));
            this.recipe.setVisible(getBooleanTagValue(jsonDataObject, "visible"));

            // The early return leaves icon paths, categories, photos and ingredient groups unset
            // and skips the icon download.
            if (this.recipe.shouldBeDisabled())
                return this.recipe;
			
			//Icon path
			setIconsPath(jsonDataObject, context);
			
			//recipe To Categories collection
			this.recipe.setRecipesToCategories(getRecipeToCategoriesCollection(jsonDataObject));
			
			this.recipe.setPhotos(getPhotos(jsonDataObject, context));
			
			this.recipe.setIngredientGroups(getIngredientGroup(jsonDataObject));
			
			return this.recipe;

		} catch (JSONException e) {
			Log.i(TAG, e.getLocalizedMessage());
			// The JSONException message is appended directly after the constant, with no
			// separator.
			throw new JSONWrapperException(JSONWrapperException.EXCEPTION_PROBLEM_WITH_CREATE_JSON_OBJECT + e.getMessage()); 
		} catch (IOException e) {
			Log.i(TAG, "Problem with creating object", e);
			throw new JSONWrapperException(JSONWrapperException.EXCEPTION_PROBLEM_WITH_CREATE_JSON_OBJECT + e.getMessage()); 
		}
		
	}

    private boolean getBooleanTagValue(JSONObject jsonDataObject, String jsonTag) throws JSONException {
        // Parses the string value as an integer, so "0" gives false and "1" or "2" gives true. A
        // non-numeric value raises NumberFormatException, which neither catch block in
        // initializeObjectFromJSON handles.
        String value = jsonDataObject.getString(jsonTag);
        int intValue = Integer.parseInt(value);
        return intValue != 0;
    }

    /**
	 * @param jsonDataObject
	 * @throws JSONException
	 */
	private Collection<IngredientGroup> getIngredientGroup(JSONObject jsonDataObject) throws JSONException {
		Collection<IngredientGroup> ingredientGroupArrayList = new ArrayList<IngredientGroup>();
		
		JSONArray jsonIngredientsArray = jsonDataObject.getJSONArray("ingredients");
		// Each element is a group with a "title" and an "items" array of plain strings. Each
		// string becomes one Ingredient linked both ways to its group, and every group links to
		// this recipe. An empty "ingredients" array yields an empty collection.
		for(int i=0; i<jsonIngredientsArray.length(); ++i){

			JSONObject jsonIngredientGroup = jsonIngredientsArray.getJSONObject(i);
			
			IngredientGroup ig = new IngredientGroup();
			
			ig.setName(jsonIngredientGroup.getString("title"));
			
			ig.setIngredients(new ArrayList<Ingredient>());

			ig.setRecipe(this.recipe);
			
			JSONArray jsonIngredientArray = jsonIngredientGroup.getJSONArray("items");
			
			for(int j=0; j<jsonIngredientArray.length(); ++j){
				
				String jsonIngredientString = jsonIngredientArray.getString(j);
				
				Ingredient ingredient = new Ingredient();
				
				ingredient.setBody(jsonIngredientString);
				
				ingredient.setIngredientGroup(ig);

				ig.getIngredients().add(ingredient);
			}

			ingredientGroupArrayList.add(ig);
		}

		return ingredientGroupArrayList;
		
	}

	private void setIconsPath(JSONObject jsonDataObject, Context context) throws JSONException, IOException, JSONWrapperException{
		String jsonIconString = jsonDataObject.getString("path_icon");
		
		// For "img/cake.jpg" lastDot is 8, so the file name is "cake" and the extension is ".jpg",
		// with the dot included.
		int lastDot = jsonIconString.lastIndexOf(".");
		String fileName = getFileName(jsonIconString, lastDot);
		
		String extension = jsonIconString.substring(lastDot);
		
		String iconUrl = Util.getPhotoUrlUTF8(jsonIconString);

		// save as icon first, fall back to saving as photo
		String[] urlsIcon = Util.saveFile(iconUrl, fileName, extension, 0, context);
		if(urlsIcon == null){
			urlsIcon = Util.saveFile(iconUrl, fileName, extension, 1, context);
		}
		
		// The paths are set only when a save returned an array with a non-null first entry. That
		// entry becomes the local path and the encoded URL becomes the remote path; otherwise no
		// icon paths are set and no error is raised.
		if(!(urlsIcon == null || urlsIcon[0] == null)){
			recipe.setPathLocalIcon(urlsIcon[0]);
			recipe.setPathRemoteIcon(iconUrl);
		}
	}
	
	private String getFileName(String jsonString, int lastDot){
		String fileName = "";
		// Takes the text between the last slash and the last dot; without a slash it starts at
		// index 0, so "cake.jpg" also gives "cake".
		if(jsonString.contains("/")){
			fileName = jsonString.substring(jsonString.lastIndexOf("/")+1, lastDot);
		} else {
			fileName = jsonString.substring(0, lastDot);
		}
		
		return fileName;
	}
	
	private Collection<RecipeToCategory> getRecipeToCategoriesCollection(JSONObject jsonDataObject) throws JSONException{
		
		// The field is read as text and parsed again, so a string value such as "[3,7]" works. It
		// yields two RecipeToCategory links to Category objects that carry only the ids 3 and 7,
		// used as both local and remote id.
		JSONArray recipeToCategoriesJSONArray =  new JSONArray(jsonDataObject.getString("categories"));
		
		Collection<RecipeToCategory> recipeToCategoriesArrayList = new ArrayList<RecipeToCategory>();
		
		for(int i=0; i<recipeToCategoriesJSONArray.length(); ++i){
	    	
	    	long categoryId = recipeToCategoriesJSONArray.getLong(i);

	    	Category category = new Category();
	    	
            category.setId(categoryId);
	    	category.setRemoteId(categoryId);
	    	
	    	RecipeToCategory recipeToCategory = new RecipeToCategory();
	    	
	    	recipeToCategory.setCategory(category);
	    	
	    	recipeToCategory.setRecipe(this.recipe);
	    	
	    	recipeToCategoriesArrayList.add(recipeToCategory);
	    }

	    return recipeToCategoriesArrayList;
	}
	 
	private Collection<Photo> getPhotos(JSONObject jsonObject, Context context) throws JSONException, IOException, JSONWrapperException{
		Collection<Photo> photos = new ArrayList<Photo>();
		
		JSONArray jsonPhotosArray = jsonObject.getJSONArray("photos");
		
		for(int i=0; i<jsonPhotosArray.length(); ++i){

			// Only the original path string is stored; unlike the icon, photos are not downloaded
			// here.
			String jsonPhotoString = jsonPhotosArray.getString(i);
			
			if(jsonPhotoString.length() >= 0){
			
				Photo photo = new Photo();
				
				photo.setPathOriginal(jsonPhotoString);
				
				photo.setRecipe(this.recipe);
				
				photos.add(photo);
				
			}
		}
		
		return photos;
	}
	 		 
}
