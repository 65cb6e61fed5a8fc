/*
 * ORMLite-mapped ingredient row that belongs to one IngredientGroup through the
 * ingredient_group_id column. The accessors read and write the fields directly, with name as a
 * second name for body.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One ingredient of an ingredient group; checked marks it as bought on the shopping list.
 */
@DatabaseTable
public class Ingredient implements BaseModelObject, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled in by the database on insert, so it stays 0 on an object created with new and not yet
     * saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String body;

    /**
     * Stored as a column, so a ticked item on the shopping list stays ticked after the app is
     * reopened.
     */
    @DatabaseField
    private boolean checked;

    /**
     * Stored as the owning group's id in ingredient_group_id, the column the group's foreign
     * collection is filled from.
     */
    @DatabaseField(foreign = true, columnName = "ingredient_group_id")
    private IngredientGroup ingredientGroup;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Body and name are one stored value.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return getBody();
    }

    public void setName(String name) {
        setBody(name);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIngredientGroup(IngredientGroup ingredientGroup) {
        this.ingredientGroup = ingredientGroup;
    }
}
