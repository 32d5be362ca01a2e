/*
 * Reads and writes contacts, contact groups, their links, labels and categories through the
 * inherited database. Most rows are scoped by a per-instance id column. Each insert, update or
 * delete that succeeds reports its event type and operation to the shared observer, cast to
 * DataChangeNotifier. Category codes are unique within an instance. A code is generated whenever
 * the caller gives none. The categories coded "##01" and "##02" are created on demand by the
 * getters and are protected from deletion. Contacts and groups are linked through contact_group
 * rows, which are rewritten in full whenever either side is inserted.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vj.app.contract.DataChangeObserver;
import com.vj.app.exception.MaxCategoriesException;
import com.vj.cats.common.exception.NoDataException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public abstract class ContactDataDao extends BaseDao<BillsDatabaseHelper> {

    /**
     * Injected source that insertCategory casts to PurchaseManager to decide whether the free-tier
     * category limit applies.
     */
    public @Inject MatrixSource preferences;

    /**
     * These projections are shared by the query methods. The readers look columns up by name, so
     * the order of entries here does not matter to them.
     */
    public static final String[] contactColumns = new String[]{"_id", "cName","cNotes", "cInstanceId", "cEmail1", "cPhone1", "cEmail2", "cPhone2", "cAddress", "cColor"};
    public static final String[] groupColumns = new String[]{"_id", "grpName", "grpColor",
            "grpNotes", "grpInstId"};
    public static final String[] contactGroupColumns = new String[]{"_id", "cgContactId", "cgGroupId", "cgCreated"};
    public static final String[] labelColumns = new String[]{"_id", "lName", "lColor", "lInstId"};
    public static final String[] categoryColumns = new String[]{"_id", "catName", "catType", "catColor", "catDesc", "catParent", "catCode"};

    public ContactDataDao(Context context, BillsDatabaseHelper dbHelper) {
        super(context, dbHelper, -1L);
    }

    public ContactDataDao(Context context, BillsDatabaseHelper dbHelper, long instanceId) {
        super(context, dbHelper, instanceId);
    }

    /**
     * cInstanceId is left out here; insertContact adds it. The name is trimmed, so contact.name
     * must not be null.
     */
    public final ContentValues contactToValues(Account contact) {
        ContentValues vals = new ContentValues();
        vals.put("cName", contact.name.trim());
        vals.put("cNotes", contact.notes);
        vals.put("cColor", contact.color);
        vals.put("cPhone1", contact.phone1);
        vals.put("cPhone2", contact.phone2);
        vals.put("cEmail1", contact.email1);
        vals.put("cEmail2", contact.email2);
        vals.put("cAddress", contact.address);
        return vals;
    }

    /**
     * Returns the id list that was passed to the delete, or null when no row was removed. Only the
     * category and its direct children are deleted, because getSubCategoryIds reads a single level
     * of catParent.
     */
    public String deleteCategory(long id, AppComponent2 component) throws NoDataException {

        AppComponent2 appComponent = (AppComponent2) component;

        long othersId = appComponent.getDefaultCategoryId();
        long transferId = appComponent.getSpecialCategoryId();
        // Refuses the delete when either system id is not yet valid, or when the target is the
        // default or the special category. For example, if the default id is 3 and the special id
        // is 4, deleting id 4 throws.
        if (othersId < 1 || transferId < 0 || id < 0 || id == othersId || id == transferId) throw new NoDataException("Can't delete system Category");

        // a system category among the sub categories blocks the delete
        List<Long> subCategoryIds = getSubCategoryIds(id);
        for (Long subCategoryId : subCategoryIds) {
            if (subCategoryId == othersId || subCategoryId == transferId) {
                throw new NoDataException("Can't delete system Category sub");
            }
        }

        // The parent is put first in the list, so one IN delete removes it together with its
        // children.
        subCategoryIds.add(0, id); //Add the category to be deleted
        // The joined string is spliced into the WHERE clause and is also the return value, so
        // callers see exactly which ids were targeted.
        String theIds = BaseDao.joinIds(subCategoryIds);

        int deleted = database.delete("category", "_id IN " + theIds, null);
        if (deleted > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CATEGORY, DataChangeObserver.Operation.Delete, null, null);
            return theIds;
        }
        return null;
    }

    /**
     * Counts only direct children, matching on catParent equal to the given id.
     */
    public int countSubCategories(long parentId) {
        String sql = StringUtils.concat(
                " SELECT ", " Count (_id) AS ", "someAliseCol",
                " FROM ", "category",
                " WHERE ", "catParent", TextBuilders.concatLong(" = ", parentId)
        );
        return queryIntWithArgs(sql, "someAliseCol", null);
    }

    /**
     * In the free tier, the row count for the instance is checked before inserting. With 71 rows
     * present the insert goes ahead and makes 72; with 72 rows present MaxCategoriesException is
     * thrown.
     */
    public long insertCategory(TxNode category, long instanceId) throws MaxCategoriesException {
        if (((PurchaseManager) preferences).isFree()) {
            String sql = StringUtils.concat(
                    " SELECT ", " count(_id) AS ", "someAliseCol",
                    " FROM ", "category",
                    " WHERE ", "catInstanceId", TextBuilders.concatLong(" = ", instanceId)
            );
            int categoryCount = queryIntWithArgs(sql, "someAliseCol", null);
            if (categoryCount > 71) throw new MaxCategoriesException();
        }

        ContentValues vals = categoryToValues(category, instanceId);
        // buildCategoryValues only writes catInstanceId when the id is positive. Putting it again
        // here makes sure every inserted row carries the instance id, whatever its value.
        vals.put("catInstanceId", instanceId);
        //catCode will have been set by categoryToValues method

        category.id = database.insert("category", null, vals);
        // The new id is written back onto the caller's TxNode. The observer hears about the insert
        // only when the database returned a positive row id.
        if(category.id > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CATEGORY, DataChangeObserver.Operation.Insert, null, category);
        }
        return category.id;
    }

    public final ContentValues categoryToValues(TxNode category, long instanceId) {
        // A blank icon is replaced on the caller's object before the values are built. The icon
        // ends up in catType.
        if(StringUtils.isBlank(category.icon)) category.icon  = context.getString(R.string.icon_ellipsis);
        return buildCategoryValues(category.color, category.name, category.description, instanceId, category.parentId, category.code, category.icon, database);
    }

    public Cursor queryCategory(long id) {
        return database.query("category", categoryColumns, TextBuilders.concatLong("_id = ", id), null, null, null, null);
    }

    public long getCategoryIdByCode(long instanceId, String code) {
        return findCategoryIdByCode(database, instanceId, code);
    }

    /**
     * The name is compared case-insensitively through lower() on both sides and passed as a bound
     * argument. Throws NoDataException when nothing matches. When several rows match, the first
     * row the query returns wins.
     */
    public long getCategoryIdByName(String name, long instanceId) throws NoDataException {
        String selectWhere = StringUtils.concat("catInstanceId",
                TextBuilders.concatLong(" = ", instanceId),
                " AND ", "lower(", "catName", ") = lower(?)");
        String[] selectArgs = new String[]{name};
        Cursor cursor = database.query("category", new String[]{"_id"}, selectWhere, selectArgs, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            throw new NoDataException();
        }
        cursor.moveToFirst();
        long theId = cursor.getLong(0);
        cursor.close();
        return theId;
    }

    /**
     * Lists the top-level categories, those with a NULL or zero catParent, for the id from
     * getAccountId(), sorted by name.
     */
    public Cursor queryCategories() {
        String selectWhere = StringUtils.concat(
                "catInstanceId", TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString(),
                " AND ", " ( ", "catParent", " Is null ", " OR ",
                "catParent", " = 0", " ) ");
        return database.query("category", categoryColumns, selectWhere, null, null, null, "catName");
    }

    /**
     * Turns plain category fields into a row. It is static so that code holding only a database
     * can use it as well.
     */
    public static ContentValues buildCategoryValues(int catColor, String catName, String catDesc, long instanceId, long catParent, String catCode, String catType, SQLiteDatabase database) {
        ContentValues vals = new ContentValues();
        vals.put("catName", catName);
        vals.put("catColor", catColor);
        // A blank type falls back to the icon of BillCategory.Others.
        vals.put("catType", StringUtils.isBlank(catType) ? BillCategory.Others.icon : catType);
        vals.put("catDesc", catDesc);
        // When instanceId is not positive, the instance column is left out of the values.
        if (instanceId > 0) vals.put("catInstanceId", instanceId);
        // A parent id of zero or less is stored as NULL, which queryCategories treats as a
        // top-level category.
        if (catParent > 0) vals.put("catParent", catParent);
        else vals.putNull("catParent");

        // A code is kept only when its trimmed length is over one character. For example, "A" or a
        // blank code is replaced by generateCategoryCode, which starts from the instance's row
        // count.
        if(catCode != null && catCode.trim().length() > 1) vals.put("catCode", catCode);
        else vals.put("catCode", generateCategoryCode(database, instanceId, -1));
        return vals;
    }

    /**
     * Builds a TxNode from the current row. The cursor must include the columns named in
     * categoryColumns, or getColumnIndexOrThrow fails.
     */
    public static TxNode categoryFromCursor(Cursor cursor) {
        TxNode cat = new TxNode(cursor.getString(cursor.getColumnIndexOrThrow("catName")),
                cursor.getInt(cursor.getColumnIndexOrThrow("catColor")));
        cat.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        cat.description = cursor.getString(cursor.getColumnIndexOrThrow("catDesc"));
        cat.parentId = cursor.getLong(cursor.getColumnIndexOrThrow("catParent"));
        cat.code = cursor.getString(cursor.getColumnIndexOrThrow("catCode"));
        // catType is read into icon, mirroring categoryToValues.
        cat.icon = cursor.getString(cursor.getColumnIndexOrThrow("catType"));
        return cat;
    }

    /**
     * Finds the default category by its code "##01". When none exists, it checks again through
     * findCategoryIdByCode and seeds the Others category, so the caller always gets an id back.
     */
    public long getDefaultCategoryId(long instanceId) {
        String selection = StringUtils.concat("catInstanceId", TextBuilders.concatLong(" = ", instanceId),
                " AND ", "catCode", " = ", "'", "##01", "'");
        Cursor cursor = database.query("category", new String[]{"_id"}, selection, null, null, null, null);
        long catId = 0L;
        if (cursor.moveToFirst()) {
            catId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        } else {
            CategorySeeder categorySeeder = new CategorySeeder(context, instanceId);
            long othersId = findCategoryIdByCode(database, instanceId, "##01");
            if (othersId < 1) othersId = categorySeeder.insertOthersCategory(database);
            catId = othersId;
        }
        cursor.close();
        return catId;
    }

    /**
     * Reads the first row without checking moveToFirst, so the id must exist.
     */
    public String getCategoryName(long id) {
        Cursor cursor = queryCategory(id);
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndexOrThrow("catName"));
        cursor.close();
        return name;
    }

    /**
     * Finds the special category by its code "##02", creating it when it is absent.
     */
    public long getSpecialCategoryId(long instanceId) {
        String selection = StringUtils.concat("catInstanceId", TextBuilders.concatLong(" = ", instanceId),
                " AND ", "catCode", " = ", "'", "##02", "'");
        Cursor cursor = database.query("category", new String[]{"_id"}, selection, null, null, null, null);
        long specialId = 0L;
        if (cursor.moveToFirst()) {
            specialId =  cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        } else {
            CategorySeeder categorySeeder = new CategorySeeder(context, instanceId);
            // The Others category has to exist before the transfer category is seeded, because its
            // id is passed to insertTransferCategory.
            long othersId = findCategoryIdByCode(database, instanceId, "##01");
            if (othersId < 1) othersId = categorySeeder.insertOthersCategory(database);
            specialId =  categorySeeder.insertTransferCategory(database, othersId);
        }
        cursor.close();
        return specialId;
    }

    /**
     * Like getCategoryName, this expects an existing contact id.
     */
    public String getContactName(long id) {
        String selectWhere = StringUtils.concat("_id", TextBuilders.concatLong(" = ", id));
        Cursor cursor = database.query("contact", new String[]{"cName"}, selectWhere, null, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndexOrThrow("cName"));
        cursor.close();
        return name;
    }

    /**
     * Collects the _id of every direct child, ordered by name. It returns an empty list when there
     * are none, and the list can be changed by the caller.
     */
    public List<Long> getSubCategoryIds(long parentId) {
        Cursor cursor = querySubCategories(parentId);
        List<Long> subCategoryIds = new ArrayList<Long>();
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            subCategoryIds.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        }
        cursor.close();
        return subCategoryIds;
    }

    public Cursor querySubCategories(long parentId) {
        String selectWhere = TextBuilders.concatLong("catParent = ", parentId);
        return database.query("category", categoryColumns, selectWhere, null, null, null, "catName");
    }

    /**
     * contact.id is assigned before saveContactGroups runs, because the link rows are keyed on it.
     */
    public long insertContact(Account contact, long instanceId) {
        ContentValues vals = contactToValues(contact);
        vals.put("cInstanceId", instanceId);
        contact.id = database.insert("contact", null, vals);
        saveContactGroups(contact);
        if(contact.id > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Insert, null, contact);
        }
        return contact.id;
    }

    public long insertGroup(LocalItem group, long instanceId) {
        ContentValues vals = groupToValues(group);
        vals.put("grpInstId", instanceId);
        group.itemId = database.insert("cGroup", null, vals);
        // group.itemId must be assigned before saveGroupContacts, which keys the link rows on it.
        saveGroupContacts(group);
        if(group.itemId > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Insert, null, group);
        }
        return group.itemId;
    }

    /**
     * Only name, colour and instance id are stored. The new row id is written back onto the label.
     */
    public long insertLabel(Label label, long instanceId) {
        ContentValues vals = new ContentValues();
        vals.put("lName", label.name);
        vals.put("lColor", label.color);
        vals.put("lInstId", instanceId);
        label.id = database.insert("label", null, vals);
        if(label.id > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.LABEL, DataChangeObserver.Operation.Insert, null, label);
        }
        return label.id;
    }

    public final Cursor queryContactGroups(String where) {
        return database.query("contact_group", contactGroupColumns, where, null, null, null, null);
    }

    /**
     * When number is below 1, it starts from the instance's category count plus one. If the
     * formatted code is already taken, it recurses with the next number. For example, with 5
     * categories it tries 6; if code 6 exists it tries 7, and so on. The recursion depth grows
     * with the run of taken codes.
     */
    public static String generateCategoryCode(SQLiteDatabase writableDatabase, long instanceId, int number) {
        if(number < 1) {
            String sql = StringUtils.concat(
                    " SELECT ", " Count (_id) AS ", "someAliseCol",
                    " FROM ", "category",
                    " WHERE ", "catInstanceId", TextBuilders.concatLong(" = ", instanceId)
            );
            int categoryCount = BaseDao.queryInt(writableDatabase, sql, "someAliseCol", null);
            number = categoryCount + 1;
        }
        String catCode = AmountUtils.format(number);
        // try the next number while the code is already taken
        long existingCategoryId = findCategoryIdByCode(writableDatabase, instanceId, catCode);
        if(existingCategoryId > 0) return generateCategoryCode(writableDatabase, instanceId, ++number);
        return catCode;
    }

    /**
     * The code is passed as a bound argument. String.valueOf turns a null code into the text
     * "null" rather than leaving the argument null.
     */
    public static long findCategoryIdByCode(SQLiteDatabase writableDatabase, long instanceId, String catCode) {
        String theSql = StringUtils.concat(
                " SELECT ", "_id",
                " FROM ", "category",
                " WHERE ", "catInstanceId", TextBuilders.concatLong(" = ", instanceId),
                " AND ", "catCode", " = ?"
        );
        return BaseDao.queryLong(writableDatabase, theSql, "_id", new String[]{ String.valueOf(catCode) });
    }

    /**
     * Returns null instead of throwing when no category has the id.
     */
    public TxNode getCategory(long id) {
        Cursor cursor = queryCategory(id);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        TxNode category = categoryFromCursor(cursor);
        cursor.close();
        return category;
    }

    /**
     * The name is trimmed, so it must not be null. grpInstId is added by insertGroup, not here.
     */
    public final ContentValues groupToValues(LocalItem group) {
        ContentValues vals = new ContentValues();
        vals.put("grpName", group.name.trim());
        vals.put("grpNotes", group.note);
        vals.put("grpColor", group.color);
        return vals;
    }

    /**
     * No name filter is applied. A groupId of 0 or less returns all contacts in the instance.
     */
    public List<Account> getContacts(long instanceId, long groupId) {
        Cursor cursor = queryContactsFiltered(instanceId, groupId, null);
        List<Account> contacts = new ArrayList<Account>();
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            Account contact = contactFromCursor(cursor);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    public Cursor queryContacts(long instanceId, String filter) {
        return queryContactsFiltered(instanceId, -1, filter);
    }

    /**
     * Results are sorted by cName. The instance id is always the first bound argument.
     */
    public Cursor queryContactsFiltered(long instanceId, long groupId, String filter) {
        String instanceStr = String.valueOf(instanceId);
        String whereClause = "cInstanceId=? ";
        String[] args;
        if(StringUtils.isNotBlank(filter)) {
            // The two LIKE patterns match names that start with the filter, or that have a word
            // starting with it. For example, "jo" matches "John Smith" and "Mary Jones" but not
            // "Rajon", and case is ignored through lower().
            whereClause = StringUtils.concat("cInstanceId=? ", " AND ", " ( lower(cName) Like lower(?) OR lower(cName) Like lower(?) ) ");

            args = new String[] { instanceStr, TextBuilders.concat(filter, "%"), TextBuilders.concat3("% ", filter, "%") };
        }
        else
        {
            args = new String[] { instanceStr };
        }
        // A positive groupId narrows the result to contacts that have a contact_group link to that
        // group.
        if(groupId > 0) {
            whereClause = StringUtils.concat(
                    whereClause, " AND ", "_id", " IN "
                    , " ( ", " SELECT ", "cgContactId", " FROM ", "contact_group",
                    " WHERE ", "cgGroupId", TextBuilders.concatLong(" = ", groupId),  " ) ");
        }
        return database.query("contact", contactColumns, whereClause, args, null, null, "cName");
    }

    /**
     * Counts link rows for the group, which can differ from the number of distinct contacts if a
     * link is repeated.
     */
    public int countContactsInGroup(long groupId) {
        String sql = StringUtils.concat(" SELECT ", " Count(_id) ", " AS ", "someAliseCol",
                " FROM ", "contact_group", " WHERE ", "cgGroupId", TextBuilders.concatLong(" = ", groupId) );
        return queryIntWithArgs(sql, "someAliseCol", null);
    }

    /**
     * Success means at least one row was removed, and only then is the observer told.
     */
    public boolean deleteContact(Account contact) {
        boolean success = database.delete("contact", TextBuilders.newBuilderOf("_id = ").append(contact.id).toString(), null) > 0;
        if(success) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Delete, null, contact);
        }
        return success;
    }

    public boolean deleteGroup(LocalItem group) {
        boolean success = database.delete("cGroup", TextBuilders.newBuilderOf("_id = ").append(group.itemId).toString(), null) > 0;
        if(success) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Delete, null, group);
        }
        return success;
    }

    public boolean deleteLabel(Label label) {
        boolean success = database.delete("label", TextBuilders.newBuilderOf("_id = ").append(label.id).toString(), null) > 0;
        if(success) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.LABEL, DataChangeObserver.Operation.Delete, null, label);
        }
        return success;
    }

    public Cursor queryGroups(long instanceId) {
        String whereClause = TextBuilders.concatLong("grpInstId = ", instanceId);
        return database.query("cGroup", groupColumns, whereClause, null, null, null, "grpName");
    }

    public List<LocalItem> getGroups(long instanceId) {
        Cursor cursor = queryGroups(instanceId);
        List<LocalItem> groups = new ArrayList<LocalItem>();
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            LocalItem group = groupFromCursor(cursor);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * Runs one extra getGroup query for each link row, so every linked group id must still exist
     * in cGroup.
     */
    public List<LocalItem> getGroupsForContact(long contactId) {
        List<LocalItem> groups = new ArrayList<LocalItem>();
        String whereClause = "cgContactId = " + contactId;
        Cursor cursor = queryContactGroups(whereClause);
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            long groupId = cursor.getLong(cursor.getColumnIndexOrThrow("cgGroupId"));
            groups.add(getGroup(groupId));
        }
        cursor.close();
        return groups;
    }

    public List<Long> getGroupIdsForContact(long contactId) {
        List<Long> groupIds = new ArrayList<Long>();
        String whereClause = "cgContactId = " + contactId;
        Cursor cursor = queryContactGroups(whereClause);
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            long groupId = cursor.getLong(cursor.getColumnIndexOrThrow("cgGroupId"));
            groupIds.add(groupId);
        }
        cursor.close();
        return groupIds;
    }

    public Cursor queryLabels(long instanceId) {
        String whereClause = TextBuilders.concatLong("lInstId = ", instanceId);
        return database.query("label", labelColumns, whereClause, null, null, null, "lName");
    }

    public List<Label> getLabels(long instanceId) {
        Cursor cursor = queryLabels(instanceId);
        List<Label> labels = new ArrayList<Label>();
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            Label label = new Label(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("lName")));
            label.color = cursor.getInt(cursor.getColumnIndexOrThrow("lColor"));
            labels.add(label);
        }
        cursor.close();
        return labels;
    }

    /**
     * Closes the cursor it is given, so the caller must not use it afterwards. Each row costs one
     * getLabel query.
     */
    public List<Label> getLabelsFromCursor(Cursor cursor, String idColumn) {
        List<Label> labels = new ArrayList<Label>();
        for (boolean startRow = cursor.moveToFirst(); startRow ; startRow = cursor.moveToNext()) {
            labels.add(getLabel(cursor.getLong(cursor.getColumnIndexOrThrow(idColumn))));
        }
        cursor.close();
        return labels;
    }

    /**
     * The label must exist; the first row is read without checking moveToFirst.
     */
    public Label getLabel(long labelId) {
        String whereClause = TextBuilders.concatLong("_id = ", labelId);
        Cursor cursor = database.query("label", labelColumns, whereClause, null, null, null, null);
        cursor.moveToFirst();
        Label label = new Label(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("lName")));
        label.color = cursor.getInt(cursor.getColumnIndexOrThrow("lColor"));
        cursor.close();
        return label;
    }

    /**
     * Unlike getLabel, a missing id raises NoDataException instead of failing on an empty cursor.
     */
    public String getLabelName(long labelId) throws NoDataException {
        String selectWhere = StringUtils.concat("_id", TextBuilders.concatLong(" = ", labelId));
        Cursor cursor = database.query("label", new String[] { "lName" }, selectWhere, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            throw new NoDataException();
        }
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }

    /**
     * Only name and colour are updated. The instance column is left as it is.
     */
    public boolean updateLabel(Label label) {
        ContentValues vals = new ContentValues();
        vals.put("lName", label.name);
        vals.put("lColor", label.color);
        boolean success = database.update("label", vals, TextBuilders.newBuilderOf("_id = ").append(label.id).toString(), null) > 0;
        if(success) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.LABEL, DataChangeObserver.Operation.Update, null, label);
        }
        return success;
    }

    /**
     * The id must exist. The grpName ordering has no effect on a single-row lookup.
     */
    public LocalItem getGroup(long groupId) {
        String whereClause = TextBuilders.concatLong("_id = ", groupId);
        Cursor cursor = database.query("cGroup", groupColumns, whereClause, null, null, null, "grpName");
        cursor.moveToFirst();
        LocalItem group = groupFromCursor(cursor);
        cursor.close();
        return group;
    }

    public LocalItem groupFromCursor(Cursor cursor) {
        LocalItem group = new LocalItem(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("grpName")));
        group.note = cursor.getString(cursor.getColumnIndexOrThrow("grpNotes"));
        group.color = cursor.getInt(cursor.getColumnIndexOrThrow("grpColor"));
        return group;
    }

    /**
     * Replaces every link for the contact. Old rows are removed first, so a null or empty groupIds
     * list just clears the contact's groups.
     */
    public final void saveContactGroups(Account contact) {
        String whereClause = TextBuilders.newBuilderOf("cgContactId = ").append(contact.id).toString();

        database.delete("contact_group", whereClause, null);
        if (contact.groupIds != null && contact.groupIds.size() != 0) {
            ContentValues vals = new ContentValues();
            vals.put("cgContactId", contact.id);
            vals.put("cgCreated", (new Date()).getTime());
            // One ContentValues is reused, with only cgGroupId changing, so all rows share one
            // cgCreated time. There is one insert per list entry, duplicates included.
            for (long groupId : contact.groupIds) {
                vals.put("cgGroupId", groupId);
                database.insert("contact_group", null, vals);
            }
        }
    }

    /**
     * Mirrors saveContactGroups from the group side, treating tagIds as contact ids.
     */
    public final void saveGroupContacts(LocalItem group) {
        String whereClause = TextBuilders.newBuilderOf("cgGroupId = ").append(group.itemId).toString();

        database.delete("contact_group", whereClause, null);
        if (group.tagIds != null && group.tagIds.size() != 0) {
            ContentValues vals = new ContentValues();
            vals.put("cgGroupId", group.itemId);
            vals.put("cgCreated", (new Date()).getTime());
            for (long contactId : group.tagIds) {
                vals.put("cgContactId", contactId);
                database.insert("contact_group", null, vals);
            }
        }
    }

    /**
     * Looks for an exact cName match within the instance, with the name as a bound argument, and
     * hands the search to the inherited findContact.
     */
    public Account findContactByName(long instanceId, String contactName) {
        String selection = StringUtils.concat("cInstanceId", TextBuilders.concatLong(" = ", instanceId),
                " AND ", "cName", " = ?");
        return findContact(selection, new String[]{ contactName });
    }
}
