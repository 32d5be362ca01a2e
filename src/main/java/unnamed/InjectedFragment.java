/*
 * Base preference fragment that injects non-view members, loads the subclass's preference resource
 * and then calls initViews, in that order, so initViews can use injected fields. View members are
 * injected once the view exists, and refreshData runs on every resume, including the first.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import roboguice.RoboGuice;

public abstract class InjectedFragment extends PreferenceFragmentCompat {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void refreshData();

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboGuice.getInjector(this.getActivity()).injectMembersWithoutViews(this);
        addPreferencesFromResource(getLayoutId());
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
