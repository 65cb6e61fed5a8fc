/*
 * ORMLite-mapped, named group of ingredients that belongs to a recipe through recipe_id. Its
 * ingredients come in as a foreign collection, and the accessors are plain field reads and writes.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Titled group of a recipe's ingredients, e.g. "Ciasto" or "Krem".
 */
@DatabaseTable
public class IngredientGroup implements BaseModelObject, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String name;

    /**
     * The same recipe_id column name is used by Photo and RecipeToCategory, and DatabaseTest
     * queries groups by it.
     */
    @DatabaseField(foreign = true, columnName = "recipe_id")
    private Recipe recipe;

    /**
     * Eager loading fetches the ingredients with the group, so getIngredients can be iterated as
     * soon as the DAO returns it. On a group created with new, the field is null until
     * setIngredients is called.
     */
    @ForeignCollectionField(eager = true)
    Collection<Ingredient> ingredients;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Collection<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(Collection<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }
}
