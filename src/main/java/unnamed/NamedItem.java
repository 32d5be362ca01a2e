/*
 * Contract for items with a display name and a long id that can be linked to a parent of the same
 * type.
 */
package unnamed;

public interface NamedItem
{
	void setParent(NamedItem parent);
	String getName();
	long getItemId();
}
