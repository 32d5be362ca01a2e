/*
 * Shows one page of the welcome pager. newInstance packs the page description and its position
 * into the arguments. onCreateView reads them back to fill the title, subtitle, image and
 * background color. The WelcomePage supplies only resource ids; the text, drawable and color are
 * resolved here.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class WelcomePageFragment extends Fragment {

    public static WelcomePageFragment newInstance(WelcomePage screenInfo,
            int position) {
        Bundle args = new Bundle();
        // Both values must use these exact keys, which onCreateView reads back.
        args.putSerializable("Page", screenInfo);
        args.putInt("Position", position);
        WelcomePageFragment startOverFragment = new WelcomePageFragment();
        startOverFragment.setArguments(args);
        return startOverFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LinearLayout mRootView = (LinearLayout) inflater.inflate(
                R.layout.welcome_page_frag, container, false);
        // Arguments must hold a WelcomePage under "Page"; without newInstance this fails.
        WelcomePage screenInfo = (WelcomePage) getArguments()
                .getSerializable("Page");

        TextView title = (TextView) mRootView
                .findViewById(ViewIds.welcome_frag_title);
        title.setText(screenInfo.titleStringRes());

        TextView subtitle = (TextView) mRootView
                .findViewById(ViewIds.welcome_frag_subtitle);
        subtitle.setText(screenInfo.subtitleStringRes());

        ImageView screenImage = (ImageView) mRootView
                .findViewById(ViewIds.welcome_frag_screen_image);
        screenImage.setImageResource(screenInfo.screenDrawableRes());

        // The color resource is resolved once and applied to both the button area and the
        // container, so the two match.
        int bgColor = getResources().getColor(screenInfo.bgColorRes());
        LinearLayout btnLayout = (LinearLayout) mRootView
                .findViewById(ViewIds.welcome_frag_layout_button);
        btnLayout.setBackgroundColor(bgColor);

        LinearLayout rootLayout = (LinearLayout) mRootView
                .findViewById(ViewIds.welcome_frag_container);
        rootLayout.setBackgroundColor(bgColor);

        // The position is kept as an Integer tag on the container, so code holding the view can
        // tell which page it shows. A missing Position key reads as 0.
        rootLayout.setTag(Integer.valueOf(getArguments().getInt(
                "Position")));

        return mRootView;
    }
}
