/*
 * A list entry for a saved PDF report. Clicking it offers three options: open, share or delete.
 * Each option resolves the same file through reportDir, which falls back to the cache directory
 * when the reports directory cannot be obtained. Items sort newest first by timestamp.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.common.Location;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.LocalDateTime;

import roboguice.RoboGuice;

public class PdfReportItem implements ChartItem, Comparable {

    public String fileName;
    /**
     * Creation time in millis, used for the info line and for sorting; it must be non-null because
     * compareTo calls a method on it.
     */
    public Long timestamp;

    public PdfReportItem(String name, Long date) {
        fileName = name;
        timestamp = date;
    }

    @Override
    public String getLabel(Context ctx) {
        String rptName;
        // Strips the four-character extension only for ".pdf" or ".PDF", e.g. "March.pdf" gives
        // "March", while "March.Pdf" is shown whole.
        if(fileName.endsWith(".pdf") || fileName.endsWith(".PDF")) {
            rptName= fileName.substring(0, fileName.length() - 4);
        }
        else {
            rptName = fileName;
        }
        return rptName;
    }

    @Override
    public int getIconBackgroundColor() {
        return R.color.icon;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_action_pdf;
    }

    @Override
    public boolean shouldDisplayIcon() {
        return true;
    }

    @Override
    public String getInfo(Context ctx) {
        LocalDateTime ldt = DateUtils.fromMillis(this.timestamp);
        String strDate = DateUtils.format(ldt, DateUtils.fullDateFormat);
        return ctx.getString(R.string.rpt_pdf_created_date, strDate);
    }

    @Override
    public void onClicked(final BaseTabActivity activity) {
        FilterDrawerListener opt = new FilterDrawerListener() {
            @Override
            public void onItemSelected(int which) {
                // Indexes follow the order of rpt_pdf_select_options; any other index does
                // nothing.
                switch (which) {
                    case 0: openReport(activity); break;
                    case 1: shareReport(activity); break;
                    case 2: confirmDelete(activity); break;
                }
            }
        };
        String title = activity.getString(R.string.select_a_option);
        String[] options = activity.getResources().getStringArray(ArrayRes.rpt_pdf_select_options);
        AppUtils.showChoiceDialog(activity, title, options, -1, opt);
    }

    public final File reportDir(Activity activity) {
        File reportDir;
        try {
            reportDir =  AppUtils.getStorageDir(activity, Location.REPORTS, -1L);
        } catch (IOException e) {
            // An IOException from the storage lookup sends all three actions to the cache
            // directory instead.
            reportDir  = activity.getCacheDir().getAbsoluteFile();
        }
        return reportDir;
    }

    public final void openReport(BaseTabActivity activity) {
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        File filePdf = new File(reportDir(activity), fileName);
        // A file URI typed as PDF, so only viewers that accept that type are offered.
        objIntent.setDataAndType(Uri.fromFile(filePdf), "application/pdf");
        try {
            activity.startActivity(objIntent);
            // Analytics are recorded only after a viewer started; with no viewer, a message is
            // shown and nothing is tracked.
            Analytics analytics = RoboGuice.getInjector(activity).getInstance(Analytics.class);
            ((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Open, Analytics.Label.PDFReport);
        } catch (ActivityNotFoundException e) {
                AppUtils.showMessage(activity, activity.getString(R.string.rpt_pdf_view_activity_not_found), null);
        }
    }
    public void shareReport(Activity activity) {

        final File filePdf = new File(reportDir(activity), fileName);
        // ACTION_SEND_MULTIPLE with a one-element list, because EXTRA_STREAM is then read as an
        // ArrayList of URIs.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The subject is the full file name, extension included.
        String emailSub = fileName; 
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        uriList.add(Uri.fromFile(filePdf));
        
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(activity.getString(R.string.export_body)));
        emailIntent.setType(activity.getString(R.string.tx_export_type));
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.bkp_send)));
    }

    public void confirmDelete(final BaseTabActivity activity) {
        AppUtils.showConfirmDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the user confirms, and rebuilds the path at that moment.
                File filePdf = new File(reportDir(activity), fileName);
                boolean isDeleted = FileUtil.deleteFile(filePdf);
                if(isDeleted) {
                    AppUtils.showToast(activity, activity.getString(R.string.bkp_delete_success), 0);
                }
                else {
                    AppUtils.showToast(activity, activity.getString(R.string.bkp_delete_fail), 0);
                }
                // The change event is sent whether or not the delete succeeded, carrying the file
                // name so observers can refresh.
                DataChangeNotifier mDataChange = (DataChangeNotifier) RoboGuice.getInjector(activity).getInstance(DataChangeObserver.class);
                mDataChange.notifyChange(DataChangeObserver.EventType.REPORT_FILE, DataChangeObserver.Operation.Delete, null, fileName);
            }
        }, activity.getString(R.string.rpt_pdf_delete_confirm, fileName));
    }

    @Override
    public int compareTo(Object obj) {
        int result = 0;
        PdfReportItem other = (PdfReportItem)obj;
        // Subtracting from 0 reverses the natural order, so larger timestamps sort first, e.g.
        // this 200 and other 100 gives compareTo 1, so the result is -1 and this comes first.
        result -= this.timestamp.compareTo(other.timestamp);
        return result;
    }
}
