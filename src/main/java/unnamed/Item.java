/*
 * Mutable value holding a name, color, weight and category node.
 */
package unnamed;

public class Item {
    public String name;
    public TxNode category;
    public float weight;
    public int color;

    public Item(String name, long id, int color) {
        this.name = name;
        this.color = color;
    }
}
