/*
 * Shows an AlertDialog with a single-choice list of options plus OK and Cancel buttons, and
 * reports the chosen index to the listener. The three click listeners share selectedIndex:
 * choosing an item stores its index, Cancel resets it to -1, and OK passes it on or shows a
 * warning toast if nothing was chosen. show2 resets the index first, so a choice from an earlier
 * showing is not carried over.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class SingleChoiceDialog {


    public Context context;

    public OnOptionSelectedListener listener;
    public String[] options;
    /**
     * -1 means no choice has been made; show2 shows the list with nothing checked to match it.
     */
    public int selectedIndex = -1;
    public String title;

    public SingleChoiceDialog(Context context, OnOptionSelectedListener listener, String[] options, String title) {
        this.context = context;
        this.listener = listener;
        this.options =  options;
        this.title = title;
    }

    public DialogInterface.OnClickListener cancelListener =new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            selectedIndex = -1;
        }
    };

    public DialogInterface.OnClickListener okListener =new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The dialog still closes after this toast, because
                                                        // buttons set through the builder dismiss it on
                                                        // click. The user must open it again to choose.
                                                        if( selectedIndex<0){
                                                            AppUtils.showToast(context, context.getString(R.string.select_a_option_warn), Toast.LENGTH_SHORT);
                                                        }else {

                                                            listener.onSelected(selectedIndex);
                                                        }
                                                    }
                                                };


    public DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            selectedIndex = which;
        }

    };





   public void show2() {

        selectedIndex = -1;
       final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
       alertBuilder.setTitle(title)
               .setSingleChoiceItems(options, -1,itemListener)
               .setPositiveButton(context.getString(R.string.ok),okListener).setNegativeButton(context.getString(R.string.cancel), cancelListener);

        final AlertDialog alert = alertBuilder.create();

        alert.show();


    }


    public interface  OnOptionSelectedListener{

        void onSelected(int index);

    }


}
