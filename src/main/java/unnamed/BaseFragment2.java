/*
 * Base fragment that inflates the subclass's layout into rootView and then calls initViews, so
 * subclasses can look up their views there. It also offers helpers to find fragments and to show
 * or hide them. The show and hide helpers try the child fragment manager first and fall back to
 * the activity's manager, logging each failure to Crashlytics.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

public abstract class BaseFragment2 extends BaseFragment3 {

    public abstract void initViews();

    public abstract int getLayoutId();

    public View rootView;

    /**
     * Looks in the activity's fragment manager first; if that throws or finds nothing, the child
     * manager is searched. A fragment of the wrong class makes clz.cast throw, which is swallowed
     * on the first lookup but reaches the caller on the second.
     */
    public <T extends Fragment> T findFragment(final int id, final Class<T> clz) {
        Fragment fragment = null;
        try {
            fragment = clz.cast(getActivity().getSupportFragmentManager().findFragmentById(id));
        } catch (Exception e) {
            // Ignore
        }
        if (fragment == null) {
            fragment = clz.cast(getChildFragmentManager().findFragmentById(id));
        }
        @SuppressWarnings("unchecked")
        T frag = (T) fragment;
        return frag;
    }

    /**
     * Null fragments are ignored. If the child transaction fails, the same show is retried through
     * the activity's manager, and a second failure is only logged.
     */
    public void showFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(fragment);
            ft.commit();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {
            }

            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.show(fragment);
                ft.commit();
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
        }

    }

    public BaseTabActivity getHostActivity() {
        return ((BaseTabActivity) this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs after rootView is assigned, so findView calls inside it resolve against
        // the newly inflated layout.
        final int layoutId = getLayoutId();
        rootView = inflater.inflate(layoutId, container, false);
        initViews();
        return rootView;
    }

    public void hideFragments(final Fragment... fragments) {
        for (Fragment fragment : fragments) {
            hideFragment(fragment);
        }
    }

    /**
     * Same two-step fallback as showFragment, but hiding the fragment.
     */
    public void hideFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commit();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {
            }

            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.hide(fragment);
                ft.commit();
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The second argument only fixes the return type; the view is looked up by id in rootView and
     * cast unchecked.
     */
    public <T> T findView(int id, T viewInstance) {
        return (T) rootView.findViewById(id);
    }
}
