/*
 * ORMLite-mapped photo row linked to a recipe by recipe_id. It holds the original path and two
 * local thumbnail paths. getName and setName map onto pathOriginal. The thumbnails have only
 * getters; RecipeDetailsActivity.loadPhoto reads them, preferring the first.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Photo of a recipe: the original address and up to two local thumbnails.
 */
@DatabaseTable
public class Photo implements BaseModelObject, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String pathOriginal;

    /**
     * Either thumbnail path may be null. loadPhoto treats a non-null one first as an asset path
     * and then as a file path.
     */
    @DatabaseField
    private String localPathThumb1;

    @DatabaseField
    private String localPathThumb2;

    @DatabaseField(foreign = true, columnName = "recipe_id")
    private Recipe recipe;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * The original path is the photo's name.
     */
    public String getName() {
        return pathOriginal;
    }

    public void setName(String name) {
        setPathOriginal(name);
    }

    public void setPathOriginal(String pathOriginal) {
        this.pathOriginal = pathOriginal;
    }

    public String getLocalPathThumb1() {
        return localPathThumb1;
    }

    public String getLocalPathThumb2() {
        return localPathThumb2;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }
}
