/*
 * Wires an AutoCompleteTextView to a cursor-backed suggestion list. The constructor takes the
 * adapter from the callback and gives that same adapter to the loader callbacks and to the view.
 * It then sets the filter provider and string converter on it, so loader results and typed-text
 * filtering feed one dropdown. The touch listener sends taps to the callback depending on whether
 * the right-hand drawable was hit.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleCursorAdapter;

public class AutoCompleteController
{
	public static interface SuggestionCallback {
	}
		
	public AutoCompleteTextView view;
	public AdapterLoaderCallbacks<?> cursorLoader;
	public SuggestionCallback callback;
	
	public AutoCompleteController(AutoCompleteTextView view, 
			AdapterLoaderCallbacks<?> loader, SuggestionCallback callback) 
	{
		this.view = view;
		this.cursorLoader = loader;
		this.callback = callback;
		
		// Threshold 1 starts filtering after the first typed character.
		view.setThreshold(1);
		view.setOnItemClickListener(new ContactItemClickListener(this));
		view.setOnClickListener(new DropdownClickListener(this));
		view.setOnTouchListener(touchListener);
		view.addTextChangedListener(new SearchTextWatcher(this));
		
		// The callback must be a SuggestionAdapterBase; any other non-null implementation fails
		// here with a ClassCastException.
		SuggestionAdapterBase cb = (SuggestionAdapterBase) callback;
		SimpleCursorAdapter adapter = cb.createAdapter();
		loader.setAdapter(adapter);
		
		view.setAdapter(adapter);
		
		adapter.setFilterQueryProvider(new BillFilterQueryProvider(this));
		adapter.setCursorToStringConverter(new CursorItemConverter(this));
	}
	
	// A tap on the right-hand drawable and a tap without one go to different callbacks
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	        // Index 2 of getCompoundDrawables is the right drawable. Its hit zone is the last
	        // bounds-width pixels of the view: a width of 400 and a 48-wide drawable react to x >=
	        // 352.
	        Drawable drawableRight = view.getCompoundDrawables()[2];
	        if (event.getAction() == MotionEvent.ACTION_UP) {
	            if (drawableRight == null) {
	            	SuggestionAdapterBase cb = (SuggestionAdapterBase) callback;
	            	cb.onDetached();
	            } else
	            if (event.getX() >= view.getWidth() - drawableRight.getBounds().width()) {
	                SuggestionAdapterBase cb = (SuggestionAdapterBase) callback;
	                cb.onAttached();
	            }
	        }
	        // Returning false lets the view carry on with its normal touch handling, such as
	        // placing the cursor and firing the click listener.
	        return false;
	    }
	};
}
