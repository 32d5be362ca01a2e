/*
 * Inserts rows into the "category" table for one owner and colors each row from a palette parsed
 * from a string-array resource. Regular categories take palette colors three steps apart. The
 * transfer and others categories use fixed palette slots and fixed codes, and carry a system
 * description. The palette and the color index are kept on the instance, so further calls on the
 * same seeder continue the color sequence.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class CategorySeeder {
    public Context context;
    public long ownerId;
    public Map<String, Long> ids = new HashMap<>();

    public Integer[] colors = null;

    /**
     * Index into colors for the next regular category. It starts at 0 and always stays below
     * colors.length after each insert.
     */
    public int colorIndex;

    public CategorySeeder(Context context, long ownerId) {
        this.context = context;
        this.ownerId = ownerId;

        if (colors == null) {
            String[] colorRes = this.context.getResources().getStringArray(ArrayRes.cat_colors);

            colors = new Integer[colorRes.length];

            for (int i = 0; i < colorRes.length; i++) {
                // Color.parseColor throws IllegalArgumentException on a malformed entry, which
                // makes construction fail.
                colors[i] = Color.parseColor(colorRes[i]);
            }
        }
    }

    /**
     * Returns the id from SQLiteDatabase.insert, which is -1 on failure. The color index advances
     * whether or not the insert succeeded.
     */
    public final long insertCategory(SQLiteDatabase database, long parentId, BillCategory category, String code) {
        ContentValues values = ContactDataDao.buildCategoryValues(colors[colorIndex],
                context.getString(category.labelRes),
                "", ownerId, parentId, code,
                category.icon,database);
        final long id = database.insert("category", null, values);

        // Step through the palette so neighbouring categories get different colors
        colorIndex += 3;

        // Wraps the index around the palette. With 30 colors, index 28 becomes 31 and then 1. A
        // single subtraction is enough only while the palette holds at least 3 colors.
        if (colorIndex >= colors.length) {
            colorIndex -= colors.length;
        }

        return id;
    }

    public long insertTransferCategory(SQLiteDatabase database, long parentId) {
        final String code = "##02";
        final String name = context.getString(BillCategory.Transfer.labelRes);

        // The fixed slot 28 needs a palette of at least 29 colors. The builder gets parent -1, and
        // the real parent is then written into "catParent" below.
        ContentValues values = ContactDataDao.buildCategoryValues(colors[28],
                name, null, ownerId, -1, code, BillCategory.Transfer.icon,database);

        values.put("catDesc", context.getString(R.string.cat_system));
        values.put("catParent", parentId);
        final long transferId = database.insert("category", null, values);

        return transferId;
    }

    public long insertOthersCategory(SQLiteDatabase database) {
        final String code = "##01";
        final String name = context.getString(BillCategory.Others.labelRes);
        // Uses fixed slot 3 and parent -1. Unlike the transfer category, no "catParent" override
        // follows.
        ContentValues values = ContactDataDao.buildCategoryValues(colors[3],
                name, null, ownerId, -1, code, BillCategory.Others.icon, database);
        values.put("catDesc", context.getString(R.string.cat_system));

        final long othersId = database.insert("category", null, values);

        return othersId;
    }
}
