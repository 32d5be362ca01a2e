/*
 * Lists the app's instances and lets the user open, rename, create or delete one, with creation
 * limited by the purchase state. onCreate wires the buttons and uses
 * PurchaseManager.hasMultiProfile to show either the create button or the upgrade button. It then
 * starts a cursor loader whose callbacks feed InstListAdapter. Tapping a row stores its id in
 * selectedId and shows a four-option dialog, and optionsListener handles the chosen index.
 * Creating or editing opens InstEditActivity with request code 20, and a successful result
 * restarts the same loader, as deleteInst2 does after removing a row.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;

import java.io.IOException;

import javax.inject.Inject;

import unnamed.AccountLoaderCallbacks;
import unnamed.AnalyticsTracker;
import unnamed.AppManifest;
import unnamed.MoneyNavigator;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseTabActivity;
import unnamed.CursorTask2;
import unnamed.TextBuilders;
import unnamed.AppComponent2;
import unnamed.DeleteInstallmentListener;
import unnamed.ErrorToaster;
import unnamed.FileUtil;
import unnamed.FilterDrawerListener;
import unnamed.InstListAdapter;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.ViewIds;

public final class InstListActivity extends BaseTabActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Injected navigator, cast to MoneyNavigator to find the subscription screen class that the
     * upgrade button opens.
     */
    @Inject public AppManifest navigator2;
    /**
     * Injected and cast to PurchaseManager in onCreate to decide whether multiple profiles are
     * allowed.
     */
    @Inject public MatrixSource config;
    /**
     * Id of the row last tapped; it stays -1 until onItemClick runs, and optionsListener reads it
     * when an option is picked.
     */
    public long selectedId = -1;
    public ListView listView;
    public Button exitButton;
    public Button createNewButton;
    public Button upgradeButton;
    /**
     * Shared with deleteInst2 and onActivityResult, which restart the loader with it so the list
     * refreshes.
     */
    public AccountLoaderCallbacks loaderCallbacks;
    public SimpleCursorAdapter listAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.inst_list;
    }

    @Override
    public int getTitleResId2() {
        return R.string.inst_list_title;
    }

    @Override
    public void onClick(View b) {
        // Only the button matching b acts; the create and upgrade buttons get this listener only
        // in the branch of onCreate that shows them.
        if (b == exitButton) {
            AppUtils.showMessage(this, getString(R.string.home_help_text), null);
        } else if (b == createNewButton) {
            createInst();
        } else if (b == upgradeButton) {
            Intent prefs = new Intent(this, ((MoneyNavigator) navigator2).getSubscriptionClass());
            startActivity(prefs);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findView(ViewIds.homeListInstances, listView);
        exitButton = findView(ViewIds.homeButtonExit, exitButton);
        createNewButton = findView(ViewIds.homeButtonCreateNew, createNewButton);
        upgradeButton = findView(ViewIds.homeButtonUpgradeNow, upgradeButton);

        listView.setOnItemClickListener(this);
        exitButton.setOnClickListener(this);

        // Exactly one of the create and upgrade buttons is visible: with multiple profiles the
        // upgrade button and the multi-profile warning are hidden, and otherwise the upgrade path
        // replaces creation.
        if (((PurchaseManager) config).hasMultiProfile()) {
            createNewButton.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.GONE);
            createNewButton.setOnClickListener(this);
            findViewById(ViewIds.inst_list_text_warn_multi).setVisibility(View.GONE);
        } else {
            createNewButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(this);
            findViewById(ViewIds.inst_list_text_warn_multi).setVisibility(View.VISIBLE);
        }

        listAdapter = new InstListAdapter(this);
        listView.setAdapter(listAdapter);
        // The adapter is attached to the callbacks before initLoader, so the loaded cursor has a
        // target when it arrives.
        loaderCallbacks = new AccountLoaderCallbacks(this, null);
        loaderCallbacks.adapter = listAdapter;
        getSupportLoaderManager().initLoader(CursorTask2.typeId, null, loaderCallbacks);
        ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Display,
                Analytics.Label.Instances);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void createInst() {
        // the free version allows only a limited number of instances
        if (((PurchaseManager) component.purchaseManager).isFree() && listView.getChildCount() >= 3) {
            ErrorToaster.show(this, R.string.inst_error_max_limit);
        } else {
            // An id of -1 under the extra key asks the editor for a new instance; editInst passes
            // the real id under the same key.
            Intent createInst = new Intent(this, InstEditActivity.class);
            createInst.putExtra("sdlfknl", -1l);
            // Request code 20 is shared with editInst, so onActivityResult treats a return from
            // either the same way.
            startActivityForResult(createInst, 20);
        }
    }

    public final void editInst(long selectedId) {
        Intent editInst = new Intent(this, InstEditActivity.class);
        editInst.putExtra("sdlfknl", selectedId);
        startActivityForResult(editInst, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the editor reloads; a cancelled editor leaves the list as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            getSupportLoaderManager().restartLoader(CursorTask2.typeId, null, loaderCallbacks);
        }
    }

    public static void deleteInst2(InstListActivity ctx, long instanceId) {
        // The where clause is built as "_id = " followed by the id, for example "_id = 7", with no
        // bind arguments.
        ctx.getComponent().getCurrencyDao().database.delete("instance",
                TextBuilders.concatLong("_id = ", instanceId), null);

        try {
            AppComponent2 data = ctx.getComponent();
            data.clearCache();
            // A failure to remove the document directory is only logged; the database row is
            // already gone and the rest of the method still runs.
            FileUtil.deleteDirectory(AppUtils.getStorageDir(ctx, Location.DOCS_INST, instanceId));
        } catch (IOException e) {
            ((AnalyticsTracker) ctx.analytics).logError("Error deleteInst(): ", e);
        }

        // When the deleted instance was the selected one, the first remaining row of the instance
        // cursor becomes selected and the component reloads; this needs a row left, and
        // optionsListener shows the delete confirmation only when the list has more than one
        // entry.
        if (((AppSettings) ctx.settings).getSelectedInstanceId() == instanceId) {
            Cursor instances = ctx.getComponent().getCurrencyDao().getInstanceCursor();
            instances.moveToFirst();
            long selectedInstanceId = instances.getLong(instances.getColumnIndexOrThrow("_id"));
            instances.close();
            ((AppSettings) ctx.settings).setSelectedInstance(selectedInstanceId);
            ctx.getComponent().reload();
        }

        // Restarting the loader drops the deleted row from the list.
        ctx.getSupportLoaderManager().restartLoader(CursorTask2.typeId, null, ctx.loaderCallbacks);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Kept in the field because the dialog callback runs later and receives only the option
        // index.
        selectedId = id;
        // The order of these labels fixes the indexes 0 to 3 that the switch in optionsListener
        // matches.
        String[] instSelOptions = new String[]{
                getString(R.string.inst_open),
                getString(R.string.inst_rename),
                getString(R.string.inst_new),
                getString(R.string.inst_delete)
        };
        AppUtils.showChoiceDialog(this, instSelOptions, optionsListener);
    }

    public FilterDrawerListener optionsListener = new FilterDrawerListener() {
        @Override
        public void onItemSelected(int which) {
            switch (which) {
                case 0: {
                    long instanceId = selectedId;
                    long selectedInstanceId = ((AppSettings) settings).getSelectedInstanceId();

                    // The selection, cache and component change only when a different instance was
                    // picked; choosing the current one skips the reload.
                    if (instanceId != selectedInstanceId) {
                        final AppSettings prefs = (AppSettings) settings;
                        prefs.setSelectedInstance(instanceId);
                        prefs.repository.clearCache();
                        getComponent().reload();
                    }

                    // The screen closes after "open" whether or not the selection changed.
                    finishCancelled();
                    break;
                }
                case 1: {
                    editInst(selectedId);
                    break;
                }
                case 2: {
                    createInst();
                    break;
                }
                case 3: {
                    long instanceId = selectedId;
                    final InstListActivity ctx = InstListActivity.this;
                    // The last remaining instance can't be deleted: with one row the user gets a
                    // message instead of the confirmation dialog.
                    if (listView.getCount() > 1) {
                        DeleteInstallmentListener listener = new DeleteInstallmentListener(ctx, instanceId);
                        // The confirmation title includes the instance name, looked up before the
                        // dialog is shown.
                        String name = ctx.getComponent().getCurrencyDao().getInstanceName(instanceId);
                        String title = ctx.getString(R.string.inst_delete_warn, name);
                        AppUtils.showConfirmDialog(ctx, listener, title);
                    } else {
                        AppUtils.showMessage(ctx, ctx.getString(R.string.inst_delete_err_1inst), null);
                    }
                    break;
                }
            }
        }
    };
}
