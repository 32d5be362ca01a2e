package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact (payee): one row of the contact table, with the ids of the groups it belongs to.
 */
public class Account implements Serializable, NamedItem {

    public long id;
    public String name;
    public int color;
    public String notes;
    public String phone1;
    public String phone2;
    public String email1;
    public String email2;
    public String address;
    public List<Long> groupIds;

    public Account(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies everything but the id, group memberships included.
     */
    @Override
    public void setParent(NamedItem parent) {
        Account source = (Account) parent;
        name = source.name;
        color = source.color;
        notes = source.notes;
        phone1 = source.phone1;
        phone2 = source.phone2;
        email1 = source.email1;
        email2 = source.email2;
        address = source.address;
        groupIds = source.groupIds == null ? null : new ArrayList<>(source.groupIds);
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
