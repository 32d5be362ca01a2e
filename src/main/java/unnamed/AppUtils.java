package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxDetailType;
import com.vj.cats.db.setup.Currency;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import org.joda.time.LocalDateTime;

/**
 * Dialogs, toasts, amount views, storage folders and other small helpers shared by all screens.
 */
public class AppUtils {

    public static final String TAG = "Moneya";

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A message with an OK button; title may be null.
     */
    public static void showMessage(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        showDialog(builder.create());
    }

    /**
     * A note for the developer: always logged, and shown as a toast only when show is set, the app
     * is debuggable and the call comes from the main thread.
     */
    public static void logEvent(Context context, String message, boolean show) {
        Log.i(TAG, message);
        if (show && context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Yes/No question; listener runs on Yes.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        showConfirmDialog(context, listener, message, context.getString(R.string.yes), context.getString(R.string.no), null);
    }

    /**
     * Question with the given button texts; listener runs on the positive button. title may be null.
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, String message,
                                         String positiveText, String negativeText, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, null);
        if (title != null) {
            builder.setTitle(title);
        }
        showDialog(builder.create());
    }

    /**
     * Question with a listener on each button.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative, String positiveText,
                                         String negativeText, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .setCancelable(cancelable);
        showDialog(builder.create());
    }

    /**
     * Shows the dialog unless its activity is already finishing.
     */
    public static void showDialog(AlertDialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * A plain list; the picked position goes to the listener.
     */
    public static void showChoiceDialog(Context context, String[] items, FilterDrawerListener listener) {
        showDialog(new AlertDialog.Builder(context)
                .setItems(items, new ItemClickListener(listener))
                .create());
    }

    /**
     * A single-choice list with the given row checked (-1 for none).
     */
    public static void showChoiceDialog(Context context, String title, String[] items, int checked,
                                        FilterDrawerListener listener) {
        showDialog(new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new ItemClickListener(listener))
                .create());
    }

    /**
     * A single-choice list of labels; the listener gets the position and the id of the picked row.
     */
    public static void showPicker(Context context, final ItemSelectionListener listener, int titleResId,
                                  String[] labels, final long[] ids, int selected) {
        showDialog(new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemSelected2(which, ids[which]);
                    }
                })
                .create());
    }

    /**
     * All currencies as "code - name"; the listener gets the currency id (the currency rows are
     * seeded in Currency's order, so the id is the position plus one).
     */
    public static void showCurrencyPicker(Context context, long currencyId, ItemSelectionListener listener) {
        Currency[] currencies = Currency.values();
        String[] labels = new String[currencies.length];
        long[] ids = new long[currencies.length];
        for (int i = 0; i < currencies.length; i++) {
            labels[i] = currencies[i].getCode() + " - " + currencies[i].getDesc();
            ids[i] = i + 1;
        }
        showPicker(context, listener, R.string.prefTitleDefaultCurrency, labels, ids, (int) currencyId - 1);
    }

    /**
     * The currency of the device's locale, or USD when the app does not know it.
     */
    public static Currency getDefaultCurrency() {
        try {
            return Currency.getCurrency(java.util.Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
            return Currency.USD;
        }
    }

    /**
     * The language chosen in the settings, or null when none was chosen.
     */
    public static String readSavedLanguage(Context context) {
        return context.getSharedPreferences("appPref", Context.MODE_PRIVATE).getString("lskjfdujlhlghmic", null);
    }

    /**
     * Makes the context's resources use the language (a code such as "en" or "pt-BR").
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        if (locale.getCountry().isEmpty()) locale = new Locale(locale.getLanguage(), Locale.getDefault().getCountry());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static int getPositiveColor(Context context) {
        return ContextCompat.getColor(context, R.color.income_receivable);
    }

    public static int getNegativeColor(Context context) {
        return ContextCompat.getColor(context, R.color.expense_payable);
    }

    /**
     * The amount with grouping and two decimals, after the currency when one is given, coloured by
     * its sign.
     */
    public static void setAmountText(TextView view, double amount, String currency) {
        setAmountText(view, amount, false, true, currency);
    }

    /**
     * editable writes the bare number (no grouping, no currency) so that it can be read back;
     * colored colours the text by the amount's sign.
     */
    public static void setAmountText(TextView view, double amount, boolean editable, boolean colored, String currency) {
        if (editable) {
            view.setText(AmountUtils.format(amount, "###0.00"));
        } else {
            String text = AmountUtils.format(amount, "###,##0.00");
            view.setText(currency == null ? text : currency + " " + text);
        }
        if (colored) {
            Context context = view.getContext();
            view.setTextColor(AmountUtils.isNegative(amount) ? getNegativeColor(context) : getPositiveColor(context));
        }
    }

    /**
     * Fills the budget part of a row: how much of the budget is spent, as text and as a bar.
     */
    public static void showBudget(Context context, View row, double actual, Double budget) {
        double spent = AmountUtils.toPositive(actual);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.budgetRowProgress);
        if (bar != null) {
            bar.setMax(100);
            bar.setProgress(budget > 0 ? (int) Math.min(100, Math.round(spent * 100 / budget)) : 100);
        }
        TextView text = (TextView) row.findViewById(R.id.budgetRowTextAmount);
        if (text != null) {
            text.setText(context.getString(R.string.budget_row_spent, AmountUtils.format(spent, "###,##0.00"),
                    AmountUtils.format(budget, "###,##0.00")));
            text.setTextColor(spent > budget ? getNegativeColor(context) : getPositiveColor(context));
        }
    }

    /**
     * Skips views that are not there.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A snackbar under the view; with an action button when actionText is given.
     */
    public static void showSnackbar(View view, String message, String actionText, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (actionText != null) {
            snackbar.setAction(actionText, listener);
        }
        snackbar.show();
    }

    /**
     * Strikes the texts through while stopped is set.
     */
    public static void applyStopped(boolean stopped, TextView... views) {
        for (TextView view : views) {
            if (view == null) continue;
            if (stopped) {
                view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * The next date of a repeat: every units later, or for DAYOFMONTH the given day of the next
     * month (the month's last day when it is shorter).
     */
    public static LocalDateTime computeNextDate(LocalDateTime date, int every, Repeat repeat) {
        switch (repeat) {
            case DAY:
                return date.plusDays(every);
            case WEEK:
                return date.plusWeeks(every);
            case MONTH:
                return date.plusMonths(every);
            case YEAR:
                return date.plusYears(every);
            default:
                LocalDateTime next = date.plusMonths(1);
                return next.withDayOfMonth(Math.min(every, next.dayOfMonth().getMaximumValue()));
        }
    }

    /**
     * A new transaction of the given kind.
     */
    public static void openTxDetail(Activity activity, TxDetailType type) {
        activity.startActivity(txDetailIntent(activity, type));
    }

    /**
     * A new transaction of the given kind, paying the bill billId when it is positive.
     */
    public static void openTxDetail(Activity activity, TxDetailType type, long billId, int requestCode) {
        Intent intent = txDetailIntent(activity, type);
        intent.putExtra("billId", billId);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent txDetailIntent(Context context, TxDetailType type) {
        Intent intent = new Intent().setClassName(context, "com.vj.money.ui.TxDetailsActivity");
        intent.putExtra("txDetailType", type.ordinal());
        return intent;
    }

    /**
     * The cursor's rows in the spinner, showing the given column.
     */
    public static void bindSpinner(Context context, Spinner spinner, Cursor cursor, String column) {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, android.R.layout.simple_spinner_item,
                cursor, new String[]{column}, new int[]{android.R.id.text1}, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects the row whose column holds the id.
     */
    public static void selectSpinnerItem(Spinner spinner, String column, long id) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            if (row.getLong(row.getColumnIndexOrThrow(column)) == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * The app's folder for the location (created when missing), e.g. DOCS_INST with id 3 is
     * docs/inst3 under the app's storage.
     */
    public static File getStorageDir(Context context, Location location, long id) throws IOException {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = getLocationFile(root, location, id);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir);
        }
        return dir;
    }

    /**
     * The location's path under baseDir. Locations without a root placeholder are read relative
     * to it.
     */
    public static File getLocationFile(File baseDir, Location location, long id) {
        if (location.path.contains("%1$s")) {
            return new File(String.format(Locale.US, location.path, baseDir.getAbsolutePath(), id));
        }
        return new File(baseDir, location.path);
    }

    /**
     * Writes the view, as drawn now, to a one-page PDF.
     */
    public static void exportPdf(Context context, View view, File file) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            view.draw(canvas);
            document.finishPage(page);
            OutputStream out = new FileOutputStream(file);
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
        } finally {
            document.close();
        }
    }

    public static boolean isIntentAvailable(Context context, String action) {
        return context.getPackageManager().queryIntentActivities(new Intent(action),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * The largest power of two that keeps the decoded bitmap at least as big as asked.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
