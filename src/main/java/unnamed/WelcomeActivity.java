/*
 * Shows a swipeable series of welcome pages, with one fragment per WelcomePageBills value, a dot
 * strip marking the current page, and skip, next and done controls. Each page change sets the
 * container to that page's background colour, moves the selected dot and, on the last page, swaps
 * next and skip for done. Skip or done records in shared preferences that the welcome was shown,
 * returns RESULT_OK and finishes; next moves ahead one page. On Lollipop and later the layout
 * draws behind a transparent status bar.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.vj.cats.ui.welcome.WelcomePageBills;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	public ViewPager viewPager;
	
	public TextView skipText, doneText;
	public ImageView nextImage;
	public WelcomePage[] welcomePages;
	public RelativeLayout container;
	public ItemListAdapter pagerAdapter;
	@Inject public ValueHolder prefs;
	public ImageStripSelector pipIndicator;


	public static void refreshControls(final WelcomeActivity activity){
		activity.updateNavigationButtons();
	}


	@SuppressWarnings("unchecked")
	public <T extends View> T findViewTyped(int resId, T l) {
		final View view = findViewById(resId);
		view.setOnClickListener(this);
		return (T) view;
	}

	@Override
	public int getLayoutId() {
		return R.layout.welcome_activity;
	}

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			refreshControls(WelcomeActivity.this);
			// The colour comes from the page entry at the selected index, so welcomePages and the
			// adapter's fragments must keep the same length and order.
			final int bgColor = getResources().getColor(welcomePages[position].bgColorRes());
			container.setBackgroundColor(bgColor);

			pipIndicator.setSelectedIndex(position);
		}
	}
	
	public WelcomePage[] loadPages(){
		return WelcomePageBills.values();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = (ViewPager) findViewById(ViewIds.welcome_viewpager);
		skipText = findViewTyped(ViewIds.welcome_text_skip, skipText);
		doneText = findViewTyped(ViewIds.welcome_text_done, doneText);
		nextImage = findViewTyped(ViewIds.welcome_image_next, nextImage);
		container = findViewTyped(ViewIds.welcome_container, container);

		welcomePages = loadPages();

		final FragmentManager fm = getSupportFragmentManager();
		final List<WelcomePageFragment> fragments = new ArrayList<>();
		// instantiating the fragments and adding them to a list
		for (int i = 0; i < welcomePages.length; i++) {
			final WelcomePageFragment page = WelcomePageFragment.newInstance(welcomePages[i], i);
			fragments.add(page);
		}
		pagerAdapter = new ItemListAdapter(fm, fragments);

		// Keeps every page alive off-screen, e.g. with 4 pages the limit is 3, so no fragment is
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(welcomePages.length - 1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());

        LinearLayout pipStrip = (LinearLayout) findViewById(ViewIds.welcome_layout_pip);
        pipIndicator = new ImageStripSelector(pipStrip);
        final int pageCount = welcomePages.length;
        // rebuild the pip strip with one dot per page
        if (!pipIndicator.images.isEmpty()) {
            pipIndicator.container.removeAllViews();
            pipIndicator.images.clear();
            pipIndicator.selectedIndex = 0;
        }
        for (int i = 0; i < pageCount; i++) {
            Context context = pipIndicator.container.getContext();
            ImageView pip = new ImageView(context);
            pip.setImageResource(R.drawable.ic_action_pip);
            pip.setAlpha(0.25F);
            // Each dot is 55 by 55 pixels, and its negative 3 dp side margins pull neighbouring
            // dots closer together; alpha 0.25 is every dot's starting look before the selected
            // index is set.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, 55);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -3.0F,
                    pipIndicator.container.getResources().getDisplayMetrics());
            params.setMargins(margin, 0, margin, 0);
            pipIndicator.container.addView(pip, params);
            pipIndicator.images.add(pip);
        }
        pipIndicator.setSelectedIndex(0);

		// setting the initial view
		viewPager.setCurrentItem(0);
		// The button state for the first page is set here directly rather than left to the page
		// listener.
		updateNavigationButtons();

		// draw the layout behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
		}
	}

	public final void updateNavigationButtons() {
		// Uses >= so a single page, or any index at or past the end, counts as last, e.g. with 4
		// pages, index 3 is last.
		final boolean isOnLast = viewPager.getCurrentItem() >= (welcomePages.length - 1);

		if (isOnLast){
			// Blank text plus setClickable(false) keeps the skip view's space while disabling it.
			skipText.setText("    ");
			skipText.setClickable(false);
			nextImage.setVisibility(View.GONE);
			doneText.setVisibility(View.VISIBLE);
		} else {
			skipText.setText(R.string.skip);
			skipText.setClickable(true);
			nextImage.setVisibility(View.VISIBLE);
			doneText.setVisibility(View.GONE);
		}
	}

    @Override
    public void onClick(View v) {
        // Skip and done end the welcome the same way.
        if (v == doneText || v == skipText) {
			SharedPreferences.Editor ed = ((AppPreferences) prefs).getPreferences().edit();
			final String PREF_shown_once = "woiejflksdwikrjlsdkf";
			// Stored as true before finishing; apply writes it asynchronously.
			ed.putBoolean(PREF_shown_once, true);
			ed.apply();

            setResult(RESULT_OK);
            finish();
        }

        if (v == nextImage){
            final int cur = viewPager.getCurrentItem();
            // ViewPager clamps an index past the end, and next is hidden on the last page anyway.
            viewPager.setCurrentItem(cur + 1, true);
        }
    }
}
