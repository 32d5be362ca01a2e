/*
 * Time picker dialog that can be cancelled by back or by touching outside. When a time is set,
 * TimeSetListener saves it as the notification time and refreshes a preferences screen. host must
 * be an instance of an inner class of PreferencesFragmentBills, because the listener reaches that
 * fragment through the host's enclosing-instance field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.TimePicker;

import com.vj.bills.ui.preferences.PreferencesFragmentBills;

public class TimeDialog extends TimePickerDialog
{

	public TimeDialog(Context context, Host host, int hours, int minutes, boolean is24Hours)
	{
		super(context,  new TimeSetListener(host, is24Hours), hours, minutes, is24Hours);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		if(title != null) { setTitle(title); }
		title = null; //reset
	}

	public String title;

	public interface Host {}

	/**
	 * Stores the chosen notification time and refreshes the preference screen.
	 */
	public static class TimeSetListener implements TimePickerDialog.OnTimeSetListener
	{
		public Host host;
		public boolean is24Hour;
		
		public TimeSetListener(Host host, boolean is24Hour)
		{
			this.host = host;
			this.is24Hour = is24Hour;
		}
		
		@Override
		public void onTimeSet(TimePicker tp, int hours, int minutes)
		{
			try
			{
                // Reflection on the field named this$0 yields the enclosing fragment. Any failure,
                // including a host of another shape, is logged and rethrown as a RuntimeException.
                java.lang.reflect.Field outer = host.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                PreferencesFragmentBills listener = (PreferencesFragmentBills) outer.get(host);
                AppSettings settings = (AppSettings) listener.billSettings;
				settings.setNotifyTime(hours, minutes);
                listener.refreshData();
			}
			catch (Exception e)
			{
				String txMsg = TextBuilders.newBuilderOf("Error while setting date.")
				.append(e.getMessage()).toString();
				Log.e("DateDialog", txMsg);
                throw new RuntimeException(e);
			}
		}
	}
}
