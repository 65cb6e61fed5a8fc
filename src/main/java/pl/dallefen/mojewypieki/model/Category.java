/*
 * Maps a recipe category onto an ORMLite table and stores its name in the body column, so the name
 * accessors, the body accessors and toString all share that one field. Links to recipes go through
 * RecipeToCategory rows held in a lazily loaded foreign collection.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Category object.
 * Every recipe has specific categories.
 *
 */
@DatabaseTable
public class Category implements BaseModelObject, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Marked as the id column but not generated, so setId must be called before the row is
     * created.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String body;

    @DatabaseField
    private String link;

    @DatabaseField
    private Integer order;

    @DatabaseField(columnName = "remote_id")
    private Long remoteId;

    @DatabaseField
    private boolean visible;

    @DatabaseField
    private boolean deleted;

    /**
     * With eager set to false, ORMLite queries the link rows only when the collection is iterated,
     * not when the category is loaded.
     */
    @ForeignCollectionField(eager = false)
    Collection<RecipeToCategory> recipesToCategories;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Body and name are the same value, and setBody and setName both write body.
     */
    public String getBody() {
        return getName();
    }

    public void setBody(String body) {
        setName(body);
    }

    public String getName() {
        return this.body;
    }

    public void setName(String name) {
        this.body = name;
    }

    @Override
    public String toString() {
        return this.body;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Collection<RecipeToCategory> getRecipesToCategories() {
        return recipesToCategories;
    }

    public void setRecipesToCategories(Collection<RecipeToCategory> recipesToCategories) {
        this.recipesToCategories = recipesToCategories;
    }

}
