/*
 * Binds a cursor to a multi-choice alert dialog list. Each row shows the text column, and the list
 * view is told whether the row is checked from the check column, where 1 means checked. The column
 * names come from the alert params. Rows are inflated from the controller's layout with the
 * params' inflater.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AlertController;

public class CheckedCursorAdapter extends CursorAdapter {
    public final int textColumn;
    public final int checkColumn;
    public final AlertController.RecycleListView listView;
    public final AlertController.AlertParams builder;
    public final AlertController controller;

    public CheckedCursorAdapter(AlertController.AlertParams builder, Context context, Cursor cursor, boolean autoRequery, AlertController.RecycleListView listView, AlertController controller) {
        super(context, cursor, autoRequery);
        this.builder = builder;
        this.listView = listView;
        this.controller = controller;

        Cursor finalCursor = getCursor();
        // Both column indexes are resolved once here. getColumnIndexOrThrow throws
        // IllegalArgumentException if the cursor lacks either column, so construction fails early.
        textColumn = finalCursor.getColumnIndexOrThrow(builder.L);
        checkColumn = finalCursor.getColumnIndexOrThrow(builder.M);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CheckedTextView text = view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(textColumn));
        // The check state is stored in the list view by row position, and any value other than 1
        // leaves the row unchecked.
        listView.setItemChecked(cursor.getPosition(), (cursor.getInt(checkColumn) == 1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without attaching it to parent, because the adapter's list adds it.
        return builder.b.inflate(controller.M, parent, false);
    }
}
