/*
 * Shows the files in the reports folder as sorted report items and refreshes when a report file is
 * deleted; it listens for data changes from onCreate until onDestroy.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.common.Location;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;

public class SavedReportsFragment extends ReportChartsFragment implements DataChangeObserver.Listener {
	@Inject public DataChangeObserver dataChangeObserver;
	public File reportsFolder;

	@Override
    public ChartItem[] getChartItems() {
		// Any failure, including listFiles returning null for a missing or unreadable folder,
		// gives an empty array instead of an exception.
		try {
			File reportsFolder = getReportsFolder();
			File[] files = reportsFolder.listFiles();
			PdfReportItem[] items = new PdfReportItem[files.length];
			int i = 0;
			for (File file : files) {
				items[i] = new PdfReportItem(file.getName(), file.lastModified());
				i++;
			}
			// The order comes from PdfReportItem's compareTo.
			Arrays.sort(items);
			return items;
		} catch (Exception e) {
			return new PdfReportItem[0];
		}
    }

	@Override
    public void refreshCharts() {
		ChartItem[] items = getChartItems();
		if (items.length == 0) emptyView.setText(getString(R.string.bill_rpt_charts_saved_empty));
		else {
			File reportsFolder = getReportsFolder();
			emptyView.setText(getString(R.string.bill_rpt_charts_saved_loc, reportsFolder.getAbsolutePath()));
		}
		super.refreshCharts();
		// Made visible after super.refreshCharts, so the empty or folder-location message stays
		// shown either way.
		emptyView.setVisibility(View.VISIBLE);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((DataChangeNotifier) dataChangeObserver).listeners.add(this);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		((DataChangeNotifier) dataChangeObserver).listeners.remove(this);
	}

	public final File getReportsFolder() {
		if (reportsFolder == null) {
			try {
				reportsFolder = AppUtils.getStorageDir(
					getHostActivity(), Location.REPORTS, -1L);
			} catch (IOException e) {
				try {
					Crashlytics.logException(e);
				} catch (Throwable t) {
					// logging failures are ignored
				}
				// The cache directory is returned but not stored, so the next call tries the
				// storage directory again.
				return getContext().getCacheDir().getAbsoluteFile();
			}
		}
		return reportsFolder;
	}

	@Override
	public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation op, Object data, Object origin) {
		// Only report file deletions trigger a refresh; other events are ignored.
		if (type == DataChangeObserver.EventType.REPORT_FILE && op == DataChangeObserver.Operation.Delete) refreshCharts();
	}
}
