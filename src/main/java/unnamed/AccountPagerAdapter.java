package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vj.money.ui.AccountList;

import java.util.List;

/**
 * One account page per choice (all currencies, then one per currency). Each page reads its
 * choice back from the list by the "position" argument.
 */
public class AccountPagerAdapter extends FragmentPagerAdapterBase {
    public final List<TitledChoice> choices;

    public AccountPagerAdapter(AccountList activity, List<TitledChoice> choices) {
        super(activity);
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Fragment getItem(int position) {
        AccountTotalsFragment fragment = new AccountTotalsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return choices.get(position).title;
    }
}
