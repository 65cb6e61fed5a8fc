/*
 * ORMLite join row linking a recipe to a category: each row holds one recipe_id and one
 * category_id. A recipe in two categories therefore has two rows.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Link between a recipe and one of its categories.
 */
@DatabaseTable
public class RecipeToCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(foreign = true, columnName = "recipe_id")
    private Recipe recipe;

    /**
     * The category can only be set here; the link is read back through getRecipe.
     */
    @DatabaseField(foreign = true, columnName = "category_id")
    private Category category;

    public long getId() {
        return id;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
