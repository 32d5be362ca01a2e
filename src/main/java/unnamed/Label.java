/*
 * Holds a label's id, name and colour; setParent copies the name and colour from another Label and
 * keeps this id.
 */
package unnamed;

import java.io.Serializable;

/**
 * A label: one row of the label table.
 */
public class Label implements Serializable, NamedItem {

    public long id;
    public String name;
    public int color;

    public Label(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void setParent(NamedItem parent) {
        // Any NamedItem that is not a Label throws ClassCastException here.
        Label source = (Label) parent;
        name = source.name;
        color = source.color;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getItemId() {
        return id;
    }
}
