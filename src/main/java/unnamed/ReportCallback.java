package unnamed;

/**
 * Run from the "view reports" button of the dialog shown after a PDF report is saved.
 */
public interface ReportCallback {
    void onAction();
}
