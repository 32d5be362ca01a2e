/*
 * Base class for fragments that host other fragments. It finds, shows and hides them by trying the
 * fragment's own child FragmentManager and the hosting activity's support FragmentManager. It also
 * reads a date range and a pager position from its arguments Bundle. newArguments writes those
 * values and the three getters read them back, returning -1 for any key that was not stored.
 * Errors while showing or hiding are logged to Crashlytics instead of being thrown.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

public abstract class BaseFragmentHost extends BaseFragment3 {

    @Inject
    public AppComponent2 presenter;

    /**
     * Looks in the activity-level manager first and asks the child manager only when that returns
     * null. clazz.cast throws ClassCastException if a fragment with this id exists but has another
     * type, so a wrong-type match in the activity manager is not retried in the child manager.
     */
    public <T extends Fragment> T findFragment(int id, Class<T> clazz) {
        FragmentManager fm1 = getActivity().getSupportFragmentManager();
        T fragment = clazz.cast(fm1.findFragmentById(id));
        // Fall back to child fragment manager
        if (fragment == null) {
            fragment = clazz.cast(getChildFragmentManager().findFragmentById(id));
        }
        return fragment;
    }

    /**
     * Commits a show transaction through the child manager. If anything there throws, the
     * exception is logged and the same transaction is retried on the activity's manager, and a
     * second failure is only logged. Each Crashlytics call sits in its own try block so that a
     * failure while logging cannot escape the method.
     */
    public void showFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        } catch (Exception e1) {
            try {
                Crashlytics.logException(e1);
            } catch (Throwable ignore) {
            }
            try {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
            } catch (Exception e2) {
                try {
                    Crashlytics.logException(e2);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Uses the same child-then-activity fallback as showFragment.
     */
    public void hideFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commit();
        } catch (Exception e1) {
            try {
                Crashlytics.logException(e1);
            } catch (Throwable ignore) {
            }
            try {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commit();
            } catch (Exception e2) {
                try {
                    Crashlytics.logException(e2);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Casts without a check, so it throws ClassCastException when the host activity is not a
     * BaseTabActivity.
     */
    public BaseTabActivity getHostActivity() {
        return (BaseTabActivity) getActivity();
    }

    public AppComponent2 getPresenter() {
        return presenter;
    }

    /**
     * Returns the compact int form of the range start written by newArguments, or -1 when no start
     * was stored.
     */
    public int getRangeFrom() {
        return getArguments().getInt("rangeFrom", -1);
    }

    public int getRangeTo() {
        return getArguments().getInt("rangeTo", -1);
    }

    public final int getPosition() {
        return getArguments().getInt("position", -1);
    }

    /**
     * The keys must match the getters above. A null period.from or period.to leaves that key out,
     * so the matching getter returns -1, while position is always stored. The same Bundle is set
     * on the fragment and also returned.
     */
    public static Bundle newArguments(BaseFragmentHost fragment, DateTimeRange period, int position) {
        Bundle bundle = new Bundle();
        if (period.from != null) {
            bundle.putInt("rangeFrom", DateUtils.toCompactInt(period.from));
        }
        if (period.to != null) {
            bundle.putInt("rangeTo", DateUtils.toCompactInt(period.to));
        }
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return bundle;
    }
}
