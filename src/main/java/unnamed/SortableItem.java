/*
 * List element that reports a sort order, which may depend on the load options given.
 */
package unnamed;

public interface SortableItem extends ListElement {
   int getSortOrder(LoadOptions options);
}
