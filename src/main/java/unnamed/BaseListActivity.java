/*
 * Base for list screens. onCreate calls the subclass's initViews and then attaches the floating
 * button to listFragment's list view, so initViews must assign listFragment first. updateTitle
 * sets the title from getTitleResId2. It adds the instance name for getCurrentId2's id as a
 * subtitle only when more than one instance exists, and clears the subtitle otherwise. onResume
 * calls onDelayedLoad on every resume.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public abstract class BaseListActivity<DF extends BaseFragment, LF extends ItemListFragment>
extends DrawerActivity implements ResultCallback<LF>
{
	public LF listFragment = null;

	@Override
	public void updateTitle()
	{
		getSupportActionBar().setTitle(getTitleResId2());
		AppComponent2 ponent = getComponent();
		if(ponent.getCurrencyDao().getInstanceCount() > 1)
		{
			String instName = ponent.getCurrencyDao().getInstanceName(getCurrentId2());
			getSupportActionBar().setSubtitle(instName);
		}
		else { getSupportActionBar().setSubtitle(null); }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		bindListView();
	}
	public abstract void initViews();

	public void bindListView()
	{
		setupFab(listFragment.getListView());
	}

	public long getCurrentId2()
	{
        AppComponent2 ponent2 = getComponent();
        return ponent2.getAccountId();
	}

	@Override
    public void onResume()
	{
		super.onResume();
		onDelayedLoad();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
