package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable tree node with a list of child nodes.
 */
public class TxNode implements Serializable {
    public String name;
    public String code;
    public long id;
    public long parentId;
    public String icon;

    /**
     * description and children stay null until assigned.
     */
    public String description=null;
    public int color;
    public List<TxNode> children;

    public TxNode(String name, int color){
        this.name=name;
        this.color=color;
    }
}
