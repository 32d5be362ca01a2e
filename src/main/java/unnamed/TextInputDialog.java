/*
 * Builds and shows an alert dialog with a title, a message label and a single text field
 * pre-filled with text, then reports the outcome to an optional Listener. show() builds the form
 * through buildContent, which also creates the input field that the positive button reads later,
 * so show() must run before input is used.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputDialog {

  public BaseTabActivity context;
  public String text;
  public int titleRes, messageRes;

  public EditText input;
  public String positiveLabel;
  public String negativeLabel;
  public Listener listener;

  public TextInputDialog(BaseTabActivity context, int titleResId, int messageResId, String text, Listener listener) {
    this.context = context;
    this.positiveLabel = context.getString(R.string.ok);
   this.negativeLabel = context.getString(R.string.cancel);
    this.titleRes = titleResId;
    this.messageRes = messageResId;
    this.text = text;
    this.listener = listener;
  }

  public void show() {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(context.getString(this.titleRes));

    LinearLayout content = new LinearLayout(context);
    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    content.setOrientation(LinearLayout.VERTICAL);

    buildContent(content, builder);

    builder.setPositiveButton(this.positiveLabel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The entered text is stored back into text before the listener runs, so a later show()
        // pre-fills it.
        text = input.getText().toString();
        if (null != listener) {
          listener.onConfirm(text);
        }
        dialog.dismiss();
      }
    });

    builder.setNegativeButton(this.negativeLabel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (null != listener) {
          listener.onCancel();
        }
        // cancel() is used rather than dismiss() so that any cancel handling on the dialog also
        // runs.
        dialog.cancel();
      }
    });

    AlertDialog dialog = builder.create();

    dialog.setView(content);
    dialog.show();
  }

  public void buildContent(LinearLayout layout, AlertDialog.Builder builder) {

    // Set up the form labels
    TextView titleLabel = new TextView(context);
    titleLabel.setTextAppearance(context, R.style.textView_Large);
    titleLabel.setText(context.getString(messageRes));

    input = new EditText(context);
    // Selecting all on focus lets typing replace the pre-filled text in one go.
    input.setSelectAllOnFocus(true);
    input.setFocusable(true);
    builder.setView(input);
    if (null != text) {
      input.setText(text);
    }

    layout.addView(titleLabel);
    layout.addView(input);
  }

  /**
   * onCancel comes only from the negative button; closing the dialog by other means calls neither
   * method, as show() sets no cancel listener.
   */
  public interface Listener {
    void onConfirm(String text);
    void onCancel();
  }

}
