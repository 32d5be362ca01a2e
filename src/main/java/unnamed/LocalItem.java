/*
 * A serializable named item, identified by itemId, with a display colour, a note and a list of tag
 * ids.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable named item with color, note and tag ids
 */
public class LocalItem implements Serializable, NamedItem {

    public long itemId;
    public String name;
    /**
     * The default colour is an ARGB int with full alpha (0xff).
     */
    public int color = 0xffdf7401;
    public String note;
    public List<Long> tagIds = new ArrayList<>();

    public LocalItem(long itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }

    @Override
    public void setParent(NamedItem parent) {
        // Copies name, colour and note from the parent but keeps itemId and tagIds. The parent
        // must be a LocalItem, or this cast throws.
        LocalItem newParent = (LocalItem) parent;
        name = newParent.name;
        color = newParent.color;
        note = newParent.note;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getItemId() {
        return itemId;
    }
}
