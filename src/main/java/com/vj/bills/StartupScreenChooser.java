/*
 * Activity that lists the drawer's items and highlights the item held in the injected value
 * holder. On a tap it stores the tapped item there, returns RESULT_OK and closes. The rows are
 * built once from drawer.getItems() and cached, so the adapter, the click handler and the
 * preselection loop all index the same list. An optional SHOW_NOTE boolean extra decides whether
 * the note view is shown.
 */
package com.vj.bills;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vj.app.contract.NavigationDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import unnamed.BaseAppCompatActivity;
import unnamed.IconLabelProvider;
import unnamed.StartupScreenAdapter;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public class StartupScreenChooser extends BaseAppCompatActivity {

    public List<Map<String, ?>> items;
    public ListView listView;
    @Inject
    public ValueHolder startupStore;
    @Inject
    public NavigationDrawer drawer;
    public TextView startupScreenNote;
    public boolean showNote;

    /**
     * The position is the adapter's row index, and the adapter was given this same cached list, so
     * the index picks the tapped item.
     */
    public final void selectItem(final int position) {
        IconLabelProvider item = (IconLabelProvider) getItems().get(position).get("colItem");

        startupStore.setValue(item);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds one map per drawer item under the single key colItem, the column the adapter binds to
     * the row's text view; later calls return the cached list.
     */
    public final List<? extends Map<String, ?>> getItems() {
        if (items != null) {
            return items;
        }

        IconLabelProvider[] drawerItems = drawer.getItems();

        items = new ArrayList<>(drawerItems.length);
        for (IconLabelProvider item : drawerItems) {
            Map<String, Object> m = new HashMap<>();
            m.put("colItem", item);
            items.add(m);
        }

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_screen_chooser);
        listView = findViewById(ViewIds.listView);
        startupScreenNote = findViewById(ViewIds.startup_screen_note);

        Bundle b = getIntent().getExtras();
        // With no extras, or with extras that lack the key, the note stays hidden.
        if (b != null && b.containsKey("SHOW_NOTE")) {
            showNote = b.getBoolean("SHOW_NOTE", false);
        } else {
            showNote = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.startup_screen_title);


        listView.setAdapter(new StartupScreenAdapter(this, this, getItems(), R.layout.navigation_list_row,
                new String[]{"colItem"}, new int[]{ViewIds.drawerRowTextName}));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);

            }
        });

        if (showNote) {
            startupScreenNote.setVisibility(View.VISIBLE);
        } else {
            startupScreenNote.setVisibility(View.GONE);
        }

        // Stays at -1 when nothing is stored, when no row matches, or when the lookup throws.
        int selectedPosition = -1;
        try {
            IconLabelProvider selectedItem = startupStore.getValue();
            if (selectedItem != null) {
                List<? extends Map<String, ?>> allItems = getItems();
                for (int i = 0; i < allItems.size(); i++) {
                    IconLabelProvider item = (IconLabelProvider) allItems.get(i).get("colItem");
                    // Compares by reference, so the stored value must be the very instance the
                    // drawer returned, not an equal copy.
                    if (item == selectedItem) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        listView.setSelection(selectedPosition);

    }
}
