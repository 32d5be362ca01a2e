package unnamed;

public class Item {
    public String name;
    public TxNode category;
    public float weight;
    public int priority;

    public Item(String name, long id, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
