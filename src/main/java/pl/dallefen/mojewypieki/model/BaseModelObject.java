/*
 * Shared contract for model objects: a settable numeric id and a settable name.
 */
package pl.dallefen.mojewypieki.model;

public interface BaseModelObject {

    long getId();

    String getName();

    void setId(long id);

    void setName(String name);

}
