/*
 * Creates or edits a named record with a currency and an optional profile photo, through the
 * currency DAO. An id above zero in the launch intent selects edit mode. The currency picker calls
 * back into onItemSelected2, which stores the chosen id and shows its code and name. Changing the
 * photo first asks for camera permission, then offers a choice between camera and gallery; the
 * results go to photoHelper, whose bitmap and source survive recreation. Saving checks the name,
 * updates or inserts the record, writes the photo if needed and finishes with RESULT_OK.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vj.app.contract.Analytics;
import com.vj.bills.ui.helper.PhotoSource;
import com.vj.cats.db.setup.Currency;

import java.io.IOException;

import unnamed.AnalyticsTracker;
import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseTabActivity;
import unnamed.InstEditProfilePicSource;
import unnamed.ItemSelectionListener;
import unnamed.LayoutRes2;
import unnamed.ListenerHolder;
import unnamed.PermissionRequester2;
import unnamed.PhotoCaptureHelper;
import unnamed.TabSelectionRouter;
import unnamed.ProfilePicLoader;
import unnamed.SaveInstanceRunnable;
import unnamed.StringUtils;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public final class InstEditActivity extends BaseTabActivity implements View.OnClickListener, View.OnTouchListener, ItemSelectionListener {

    @Override
    public int getTitleResId2() {
        if (isEditMode()) {
            return R.string.inst_dialog_title_edit;
        }
        return R.string.inst_dialog_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.inst_edit;
    }

    public final boolean isEditMode() {
        // The intent default of -1, or any id of zero or below, means a new record is being
        // created.
        return itemId > 0L;
    }

    public EditText nameField;
    public ListenerHolder permissionRequester;
    public ProfilePicLoader photoHelper;

    /**
     * Read from the intent in onCreate. For a new record it is set to the id that insertInstance
     * returns.
     */
    public long itemId;

    /**
     * Always updated through onItemSelected2, both when the screen starts and after each picker
     * choice.
     */
    public long currencyId;

    public EditText currencyField;
    public ImageView profileImage;

    public ImageView photoView;

    public Button changePhotoButton;

    public ImageView currencyIcon;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Only request codes 4 and 5 are forwarded to
        // the photo helper.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 4 || requestCode == 5) {
            photoHelper.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View view) {

        // The photo image and the change-photo button both start the same photo flow.
        if (view == photoView || view == changePhotoButton) {
            onClickChangePhoto(view);
        } else if (view == currencyIcon) {
            // Opens the picker with the current currency preselected. The selection comes back
            // through onItemSelected2.
            AppUtils.showCurrencyPicker(this, currencyId, this);
        }

    }

    public void onClickChangePhoto(View v) {
        // A new requester is made on each click and kept in a field, so onRequestPermissionsResult
        // can forward the answer to it.
        permissionRequester = new PermissionRequester2(this);
        ((PermissionRequester2) permissionRequester).requestPermissions(new ListenerHolder.Listener() {
            @Override
            public void onStart() {
                // Offer taking a new photo or picking one from the gallery
                PhotoCaptureHelper helper = photoHelper;
                String[] options = {helper.activity.getString(R.string.tx_photo_take_new_photo),
                        helper.activity.getString(R.string.tx_photo_select_from_gallery)};
                Activity activity = helper.activity;
                // The dialog starts with nothing preselected (-1). The helper-backed router
                // handles the option the user picks.
                AppUtils.showChoiceDialog(activity, activity.getString(R.string.select_a_option), options, -1, new TabSelectionRouter(helper));
            }

            @Override
            public void onFinish() {
                // Shown when camera permission is not granted.
                AppUtils.showMessage(InstEditActivity.this, getString(R.string.permission_denied_camera), null);
            }
        }, new String[]{"android.permission.CAMERA"});

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launch extra is read with a default of -1, which means create mode.
        this.itemId = intent.getLongExtra("sdlfknl", -1L);

        this.nameField = findView(ViewIds.inst_edit_name, this.nameField);

        this.profileImage = findView(ViewIds.inst_edit_image_profile, this.profileImage);
        photoHelper = new ProfilePicLoader(this, profileImage, getContentResolver());
        // The photo source is backed by this activity, and it supplies the record id and stored
        // picture path used below.
        photoHelper.photoTarget = new InstEditProfilePicSource(this);

        this.currencyIcon = findView(ViewIds.inst_imageview_currency, this.currencyIcon);

        this.currencyField = findView(ViewIds.inst_edit_currency_spinner, this.currencyField);

        // Looks up the same view id as profileImage, so clicks on the displayed photo start the
        // photo flow.
        this.photoView = findView(ViewIds.inst_edit_image_profile, this.photoView);

        this.changePhotoButton = findView(ViewIds.inst_edit_button_profile, this.changePhotoButton);
        this.currencyField.setOnTouchListener(this);
        this.currencyIcon.setOnClickListener(this);
        this.photoView.setOnClickListener(this);
        this.changePhotoButton.setOnClickListener(this);

        final Handler handler = new Handler(Looper.myLooper());

        // A restored bitmap and source replace the defaults. A missing source falls back to NONE.
        if (savedInstanceState != null) {
            Bitmap bitmap = (Bitmap) savedInstanceState.getParcelable("sdfdscws");
            PhotoSource photoSource = (PhotoSource) savedInstanceState.getSerializable("sdfascxv");
            if (null == photoSource) {
                photoSource = PhotoSource.NONE;
            }
            photoHelper.setBitmap(bitmap);
            photoHelper.photoSource = photoSource;
        }

        if (isEditMode()) {
            // Edit mode loads the stored name and seeds the currency display through
            // onItemSelected2 with index -1.
            String itemName = getComponent().getCurrencyDao().getInstanceName(itemId);
            nameField.setText(itemName);
            onItemSelected2(-1, getComponent().getCurrencyDao().getIsMultiCurr(itemId));
        } else {
            // For a new record, the default currency's code is looked up to get its id.
            Currency defaultCurrency = AppUtils.getDefaultCurrency();
            onItemSelected2(-1, getComponent().getCurrencyDao().getCurrencyId(defaultCurrency.getCode()));
        }

        // Show the restored photo, else load the stored one, else the placeholder
        PhotoCaptureHelper helper = photoHelper;
        Bitmap currentBitmap = helper.bitmap;
        if (currentBitmap != null) {
            helper.imageView.setImageBitmap(currentBitmap);
        } else if (helper.photoTarget.getInstId() > 0L
                && helper.photoTarget.getProfilePicPath() != null) {
            try {
                helper.setBitmap(helper.loadBitmap(helper.getOutputPath()));
                helper.imageView.setImageBitmap(helper.bitmap);
            } catch (IOException e) {
                Activity activity = helper.activity;
                // If the photo fails to load, a toast is shown and the bitmap is cleared, so the
                // check below resets the selection.
                AppUtils.showToast(activity, activity.getString(R.string.error_unknown), 0);
                helper.setBitmap((Bitmap) null);
            }
            if (helper.bitmap == null) {
                helper.resetSelection();
            }
        } else {
            helper.resetSelection();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.inst_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuInstSave) {
            boolean validItem = false;
            try {
                // An exception while reading the text counts as invalid, just like a blank name.
                validItem = StringUtils.isNotBlank(nameField.getText().toString());
            } catch (Exception e) {}

            if (!validItem) {
                // The error is shown on the field and focus moves there, and the screen stays
                // open.
                nameField.setError(getString(R.string.inst_error_edit_name_invalid));
                nameField.requestFocus();
            } else {
                String instName = nameField.getText().toString();
                if (isEditMode()) {
                    getComponent().getCurrencyDao().updateInstance(itemId, instName, currencyId);
                } else {
                    // The new id replaces -1, so the photo write and the delayed
                    // SaveInstanceRunnable (posted 200 ms later) both use the inserted record.
                    itemId = getComponent().getCurrencyDao().insertInstance(instName, currencyId, Boolean.TRUE);
                    getHandler().postDelayed(new SaveInstanceRunnable(this, itemId), 200L);
                }
                PhotoCaptureHelper helper = photoHelper;
                if (helper.bitmap != null) {
                    try {
                        // The file is written only when there is a bitmap and its source is not
                        // NONE. The save is tracked whenever a bitmap exists.
                        if (helper.photoSource != PhotoSource.NONE) {
                            helper.writeOutput();
                        }
                        ((AnalyticsTracker) helper.analytics).track(Analytics.Category.UI, Analytics.Action.Save, Analytics.Label.Photo);
                    } catch (IOException e) {
                        ((AnalyticsTracker) helper.analytics).logError("Error savePhotoInStore(): " + e.getMessage(), e);
                        Activity activity = helper.activity;
                        // A failed photo write shows a message, but the screen still finishes with
                        // RESULT_OK.
                        AppUtils.showMessage(activity, activity.getString(R.string.tx_error_save_pic, e.getMessage()), null);
                    }
                }
                // Every path that passes the name check finishes with RESULT_OK, whether the photo
                // write succeeded or not.
                finishWithResult(RESULT_OK);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded only after a photo flow has created a requester.
        if (permissionRequester != null) {
            ((PermissionRequester2) permissionRequester).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current bitmap and source are saved so that onCreate can restore them after
        // recreation.
        outState.putParcelable("sdfdscws", photoHelper.bitmap);
        outState.putSerializable("sdfascxv", photoHelper.photoSource);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == currencyField) {
            if (motionEvent != null) {
                int type = motionEvent.getAction();
                // Only the finger-up event opens the picker and consumes the touch. Other events
                // return false, so normal handling continues.
                if (type == MotionEvent.ACTION_UP) {
                    AppUtils.showCurrencyPicker(this, currencyId, this);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemSelected2(int index, long id) {
        currencyId = id;
        // Reads only the first row. For example, code "USD" and name "US Dollar" are shown as "USD
        // - US Dollar".
        Cursor cursor = getComponent().getCurrencyDao().getCurrencyCursor(id);
        cursor.moveToFirst();
        String code = cursor.getString(cursor.getColumnIndexOrThrow("currCode"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("currDesc"));
        // The cursor is closed before the view updates, once both columns have been read.
        cursor.close();
        currencyField.setText(code + " - " + name);
    }

    public static ValueHolder getDataStore(InstEditActivity activity) {
        // Gives outside code access to the activity's settings store.
        return activity.settings;
    }

}
