/*
 * Shows a bill list for a date range together with a totals panel. When the range changes it
 * starts or restarts a loader whose id comes from the host's period and this fragment's position.
 * The loader's arguments carry the range, item type, filter and an instance id from the activity
 * intent, and its results go through BillTotalsCallbacks into the child list's adapter. The loader
 * id is kept in the saved state, so a recreated fragment restarts the same loader. The host
 * activity must be a BaseTabActivity that also implements FilterDrawerFragment.FilterListener.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.BillListTotalFrag;
import com.vj.bills.ui.frag.FilterDrawerFragment;

public class BillReportListFragment extends AbstractRangeFragment  {


    public BillTotalsCallbacks totalsCallbacks;
    /**
     * -1 means no loader has been started yet; onRangeChanged uses it to choose between initLoader
     * and restartLoader.
     */
    public int loaderId=-1;

    @Override
    public int getLayoutId(){
        return R.layout.bill_report_list;
    }



    public BillListFragment billListFrag =null;



    @Override
    public void onActivityResult(int requestCode ,int resultCode ,Intent intent){

        super.onActivityResult(requestCode, resultCode, intent);

        // Results with request code 41 are also forwarded to the child bill list fragment, which
        // handles them itself.
        if(requestCode== 41){
            billListFrag.onActivityResult(requestCode ,resultCode ,intent);
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = super.onCreateView(inflater, container, savedInstanceState);

        billListFrag = findFragment(R.id.frag_bill_list_2, BillListFragment.class);

        // A fresh fragment starts with no loader. A recreated one restores the id saved in
        // onSaveInstanceState, so the next range change restarts that loader instead of creating
        // another.
        if( savedInstanceState==null ){
            loaderId=-1;
        } else{

            loaderId = savedInstanceState.getInt("Loader_ID", -1);

        }


        return view;
    }



    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);


        outState.putInt("Loader_ID", loaderId);


    }

    public final CalendarFilter getFilter() {
        FilterDrawerFragment.FilterListener filterListener = (FilterDrawerFragment.FilterListener) getActivity();

        return filterListener.provideFilter();
    }

    /**
     * The callbacks are created once and reused, so initLoader and restartLoader get the same
     * object. The first call needs billListFrag, which is set in onCreateView.
     */
    public final BillTotalsCallbacks getLoaderCallbacks(){

        if(totalsCallbacks==null ) {
            totalsCallbacks = new BillTotalsCallbacks((BaseTabActivity) getActivity(), billListFrag.listAdapter);
        }

        return totalsCallbacks;

    }

    @Override
    public void onRangeChanged(int start, int end) {


        // Any failure while starting the loader is reported to Crashlytics and otherwise ignored,
        // so the totals panel below is still updated. The reporting itself is wrapped so it cannot
        // throw.
        try {
            if (loaderId < 0) {
                loaderId = computeLoaderId();
                getActivity().getSupportLoaderManager().initLoader(loaderId, buildArgs(start, end), getLoaderCallbacks());
            } else {
                getActivity().getSupportLoaderManager().restartLoader(loaderId, buildArgs(start, end), getLoaderCallbacks());
            }
        }catch (Exception e){

            try {
                Crashlytics.logException(e);
            } catch (Throwable e2){ }

        }

        BillListTotalFrag billListTotalFrag = findFragment(R.id.fragment_bill_list_total, BillListTotalFrag.class);


        FilterDrawerFragment.FilterListener filterListener = (FilterDrawerFragment.FilterListener) getActivity();

        CalendarFilter filter =  getFilter();
        AbstractItem.Type itemType =filterListener.getItemType();


        // The totals panel is shown and loaded only when at least one bill matches the filter,
        // item type and range; with zero matches it is hidden. The count is a direct call on the
        // calling thread.
        long count = getPresenter().getBillDao().countBills(filter,itemType,null,start, end);

        if( count >0){

            showFragment(billListTotalFrag);

            billListTotalFrag.loadBills(filter, itemType, null, start, end);


        }else{

            hideFragment(billListTotalFrag);

        }





    }


    public final Bundle buildArgs( int start, int end){

        AbstractItem.Type type = getFilterListener().getItemType();

       Bundle bundle =new Bundle();

        // The "type" key is left out when there is no item type, so a missing key means no type
        // was set.
        if(type !=null)  bundle.putSerializable("type" , type);
                        bundle.putInt("from" , start);
                        bundle.putInt("to" ,  end);
                        bundle.putSerializable("filter" ,  ((FilterDrawerFragment.FilterListener) getActivity()).provideFilter());

        // The instance id stays -1 when the intent has no "inst2Query" extra or reading it throws.
        long instanceId =-1;
        try {
            Intent argsI = getHostActivity().getIntent();
            instanceId = argsI.getLongExtra("inst2Query", -1L);
        }catch (Exception e){
        }

        bundle.putLong("instId" ,   instanceId);


        return bundle;

    }




    /**
     * Picks a base from the period's ordinal (0 gives 4600, 1 gives 1100, 2 gives 370, 3 gives
     * 300) and adds the "position" argument. Any other ordinal keeps RecurringBillsQuery.queryId
     * as the base. For example, ordinal 2 at position 5 gives 375.
     */
    public int computeLoaderId() {

        int referenceId = RecurringBillsQuery.queryId;

        int position = getArguments().getInt("position", 0);

        BaseTabActivity tabActivity = (BaseTabActivity) getActivity();

        switch (tabActivity.getPeriod().ordinal()) {
            case 0:
                referenceId = 4600;
                break;
            case 1:
                referenceId = 1100;
                break;
            case 2:
                referenceId = 370;
                break;
            case 3:
                referenceId = 300;
                break;
        }

        return referenceId + position;
    }




}
