/*
 * Predicate that decides, from an item's summary string, whether the item is accepted.
 */
package callbacks;

public interface ItemFilter{
	public boolean accept(String summary);
}
