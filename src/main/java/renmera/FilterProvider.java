/*
 * Controllable holder of a selected resource item, with options set from a template project.
 */
package renmera;

public interface FilterProvider extends Controllable {

    ResourceItem getFilter();

    void setFilter(ResourceItem filter);

    void setOptions(TemplateProject filters);

    default void onShow() {

    }
}
