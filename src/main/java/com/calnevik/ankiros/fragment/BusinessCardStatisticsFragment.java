/*
 * Shows business-card statistics for a fair: three counts read from the host activity and a list
 * of halls from the login state. The view is inflated, its widgets are looked up, and then they
 * are filled by notifyDataSetChanged. Outside code can call that same method later to refresh the
 * counts. The hall list is wired up only when LoginManager returns a non-null hall list; otherwise
 * the RecyclerView is left without an adapter.
 */
package com.calnevik.ankiros.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevik.ankiros.R;
import com.calnevik.ankiros.activity.BusinessCardActivity;
import com.calnevik.ankiros.adapter.HallListAdapter;
import com.calnevik.ankiros.manager.LoginManager;

public class BusinessCardStatisticsFragment extends Fragment {

    /**
     * Gets a layout manager and adapter only when a hall list exists, so it can stay empty.
     */
    private RecyclerView mHallDistributionRecyclerView;
    private HallListAdapter mHallListAdapter;
    private TextView mNumberOfExhibitors;
    private TextView mNumberOfVisitors;
    private TextView mTotalBusinessCards;

    public BusinessCardStatisticsFragment() {
        // Required empty public constructor
    }

    public static BusinessCardStatisticsFragment newInstance(String param1, String param2) {
        BusinessCardStatisticsFragment fragment = new BusinessCardStatisticsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_business_card_statistics,
                container, false);

        initializeComponents(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initializeComponents(View view) {
        mHallDistributionRecyclerView = view.findViewById(R.id.recycler_view_halls);
        mNumberOfExhibitors = view.findViewById(R.id.number_of_exhibitors);
        mNumberOfVisitors = view.findViewById(R.id.number_of_visitors);
        mTotalBusinessCards = view.findViewById(R.id.number_of_business_cards);

        // The cast requires the host to be BusinessCardActivity; any other host throws
        // ClassCastException. The totals are read once per view creation, so later changes reach
        // the screen only through notifyDataSetChanged.
        int mTotalNumberOfBusinessCards = ((BusinessCardActivity) getActivity()).mTotalNumberOfBusinessCards;
        int mTotalNumberOfExhibitors = ((BusinessCardActivity) getActivity()).mTotalNumberOfExhibitors;

        // Visitors are derived as cards minus exhibitors. For example, 120 cards and 45 exhibitors
        // show 120, 45 and 75.
        notifyDataSetChanged(mTotalNumberOfBusinessCards, mTotalNumberOfExhibitors, mTotalNumberOfBusinessCards - mTotalNumberOfExhibitors);

        if (LoginManager.getFairHallList() != null) {
            mHallListAdapter = new HallListAdapter(getActivity(), LoginManager.getFairHallList());
            // A RecyclerView lays out no rows without a layout manager, so it is set here together
            // with the adapter.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
            mHallDistributionRecyclerView.setLayoutManager(manager);
            mHallDistributionRecyclerView.setAdapter(mHallListAdapter);
        }
    }

    /**
     * Writes each count as decimal text in the order total, exhibitors, visitors. Each TextView is
     * null-checked because the fields are unset before onCreateView; an early call then does
     * nothing instead of throwing.
     */
    public void notifyDataSetChanged(int totalBusinessCards, int numberOfExhibitors, int numberOfVisitors) {
        if (mTotalBusinessCards != null)
            mTotalBusinessCards.setText(String.valueOf(totalBusinessCards));

        if (mNumberOfExhibitors != null)
            mNumberOfExhibitors.setText(String.valueOf(numberOfExhibitors));

        if (mNumberOfVisitors != null)
            mNumberOfVisitors.setText(String.valueOf(numberOfVisitors));
    }
}
