/*
 * Gives a pager one page per fragment in the supplied list, in list order; getItem hands back the
 * stored instance rather than building a new one.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public class ItemListAdapter extends FragmentPagerAdapter {

  public List<WelcomePageFragment> items;

  public ItemListAdapter(FragmentManager context, List<WelcomePageFragment> items) {
    super(context);
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Fragment getItem(int position) {
    return items.get(position);
  }
}
