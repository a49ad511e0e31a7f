/*
 * Shows the services of one community in a list, lets the user mark or unmark each as a favourite,
 * and asks the server for routes of the favourites. onCreateView reads the community from the
 * fragment arguments, fills the adapter from the local database, then fires one route request per
 * favourite service. Replies arrive through the WebApiCallback methods because this fragment
 * registers itself with the shared WebApiLookup. The inner adapter's tap handler asks for
 * confirmation, flips the service's favourite flag, swaps the star icon and writes the flag back
 * through DataSource, so later route requests see the change.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.GetServiceRoutes_601R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class ServiceRouteListFragment extends BaseFragment implements WebApiCallback {

    @BindView(R.id.rv_supplier)
    RecyclerView mSupplierRecyclerView;
    private Activity mActivity;
    private DataSource mDataSource;

    private CommunityItem mCommunityItem;
    private ArrayList<CommunityService> communityServiceArrayList;
    private WebApiLookup mWebApiLookup;
    private ServiceListAdapter mServiceListAdapter;

    /**
     * Command code compared without regard to case in onRequestSuccessful, to pick out route-list
     * replies from other replies sharing the same callback.
     */
    private String routelist_cmd = "601R";

    /**
     * The bundle should carry a serializable CommunityItem under the key "community"; without it
     * onCreateView attaches no adapter and sends no request.
     */
    public static ServiceRouteListFragment newInstance(Bundle bundle) {
        ServiceRouteListFragment fragment = new ServiceRouteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_supplierlist, null);
        mWebApiLookup = WebApiLookup.getInstance();
        // Registered before requestServiceRoutes runs below, so route replies can reach
        // onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this);
        mActivity = getActivity();
        ButterKnife.bind(this, v);
        if (getArguments() != null) {
            mCommunityItem = (CommunityItem) getArguments().getSerializable("community");

        }
        mDataSource = DataSource.getInstance(mActivity);

        setRequireActionBar(true);
        mSupplierRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        mSupplierRecyclerView.setLayoutManager(llm);
        mSupplierRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The second argument 1 is DividerItemDecoration's vertical orientation, which draws a
        // line between stacked rows.
        mSupplierRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        // Title, list data and the route request all depend on the community; with no community
        // argument the RecyclerView gets no adapter and no request is made.
        if (mCommunityItem != null) {
            ((BaseActivity) mActivity).setPageTitle(mCommunityItem.getName());
            communityServiceArrayList = mDataSource.getCommunityServices(mCommunityItem.getId());
            mServiceListAdapter = new ServiceListAdapter(mActivity, communityServiceArrayList);
            mSupplierRecyclerView.setAdapter(mServiceListAdapter);
            requestServiceRoutes(mCommunityItem.getId());
        }
        return v;
    }

    /**
     * Only failure replies are acted on: a response matching the nok or no_data_found string,
     * ignoring case, opens an alert. A null or any other response is left alone here.
     */
    private void processPayload_601R(String response) {
        if (response != null) {
            if (response.equalsIgnoreCase(getString(R.string.nok)) || response.equalsIgnoreCase(getString(R.string.no_data_found))) {
                AppUtils.showAlertDialog(mActivity, "No services available for this community");
            }
        }
    }

    @Override
    public void onRequestSuccessful(String cmd, String response) {
        // Other commands arriving through the same callback are dropped, so only 601R replies
        // reach processPayload_601R.
        if (cmd.equalsIgnoreCase(routelist_cmd)) {
            processPayload_601R(response);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestFailed(String cmd, String response) {
        // Failures get only the base fragment's handling; this screen adds nothing of its own.
        super.onRequestFailed(cmd, response);
    }

    /**
     * Reloads services for mCommunityItem's id from DataSource rather than reusing the adapter's
     * list, then keeps only those with the favourite flag set. For example, services A
     * (favourite), B and C (favourite) give two requests, one for A and one for C. No favourites
     * means no request is sent.
     */
    private void requestServiceRoutes(String serviceId) {
        ArrayList<CommunityService> communityServiceArrayList = mDataSource.getCommunityServices(mCommunityItem.getId());

        ArrayList<CommunityService> favService = new ArrayList<>();
        for (CommunityService communityService : communityServiceArrayList) {
            if (communityService.isFavorite()) {
                favService.add(communityService);
            }
        }
        // One route request per favorite service, each sent with that service's id
        for (CommunityService communityService : favService) {
            new GetServiceRoutes_601R(mActivity).requestData(communityService.getId(), true);
        }
    }

    /**
     * Binds the fragment's CommunityService list into rows. The list is held by reference, so a
     * change to a service object, such as its favourite flag, shows on the next bind.
     */
    public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {
        private Context context;

        private ArrayList<CommunityService> mCommunityServiceArrayList;

        public ServiceListAdapter(Context context, ArrayList<CommunityService> communityServiceArrayList) {
            this.context = context;
            this.mCommunityServiceArrayList = communityServiceArrayList;
        }

        @Override
        public int getItemCount() {
            // Throws if the list passed in was null; an empty list gives zero rows.
            return mCommunityServiceArrayList.size();
        }

        @Override
        public void onBindViewHolder(final ServiceViewHolder holder, int position) {
            final CommunityService communityService = mCommunityServiceArrayList.get(position);
            if (communityService != null) {
                holder.supplierTextView.setText(communityService.getName());
                holder.locationTextView.setText(communityService.getLocation());

                // A new listener is set on every bind and replaces the one from the row's previous
                // position, so each tap acts on the service currently shown.
                holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = "";
                        // The prompt is chosen from the flag at tap time: a service that is not a
                        // favourite is offered for adding, and a favourite is offered for removal.
                        if (!communityService.isFavorite())
                            message = "Would you like to select " + communityService.getName() + " as your favorite?";
                        else
                            message = "Would you like to remove " + communityService.getName() + " as your favorite?";

                        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The flag is read again when yes is pressed. The
                                        // in-memory flag and star icon change first, then
                                        // setServiceFavorite saves the new state.
                                        if (!communityService.isFavorite()) {
                                            communityService.setFavorite(true);
                                            holder.favoriteButton.setImageResource(R.drawable.favorite_star);
                                        } else {
                                            communityService.setFavorite(false);
                                            holder.favoriteButton.setImageResource(R.drawable.unfavorite_star);
                                        }
                                        mDataSource.setServiceFavorite(communityService);
                                    }
                                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();

                    }
                });
            }
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context must be an Activity or the cast throws. A null root drops the row
            // layout's own root layout parameters.
            View v = ((Activity) context).getLayoutInflater().inflate(R.layout.row_communitysupplier, null);
            ServiceViewHolder svh = new ServiceViewHolder(v);
            return svh;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvService)
            TextView supplierTextView;

            @BindView(R.id.tvLocation)
            TextView locationTextView;

            @BindView(R.id.cb_comm)
            ImageButton favoriteButton;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
