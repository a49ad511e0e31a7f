/*
 * Lists the favorite places saved in the local database inside a child fragment of
 * HomeScreenFragment. From this screen the user can add a place, close the screen, dial support,
 * pick a place as the destination, or delete one. onCreateView binds the views, sets up the
 * RecyclerView and calls loadFavoritesData, which reads the places from DataSource and installs a
 * new FavoritePlacesAdatper on every non-empty load. Each row's ViewHolder calls back into the
 * enclosing fragment. Delete asks for confirmation and then reloads, while a row tap hands its
 * address to the parent and closes this screen. The parent must be a HomeScreenFragment, because
 * each navigation call casts getParentFragment to it.
 */
package com.renrelio.hybrid.bookride;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class FavoritePlaces extends BaseFragment {

    public static FavoritePlaces newInstance(Bundle args) {
        FavoritePlaces fragmentFirst = new FavoritePlaces();
        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    // Store instance variables
    private DataSource mDataSource;
    /**
     * List last returned by DataSource, which may be null after a load. The adapter keeps its own
     * copy, so changing this list does not change the rows on screen.
     */
    private ArrayList<FavoritePlaceItem> mFavorites;
    private BaseActivity mActivity;
    /**
     * Replaced on every non-empty load. When a load finds nothing, the old adapter stays attached
     * but the RecyclerView is hidden.
     */
    private FavoritePlacesAdatper mFavoritePlacesAdatper;

    @BindView(R.id.rvFavorites)
    RecyclerView mRecyclerView;
    @BindView(R.id.llAddPlace)
    LinearLayout mllAddPlace;
    @BindView(R.id.ibCross)
    ImageButton ibCross;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;
    @BindView(R.id.fabDial)
    FloatingActionButton mFloatingActionButtonDial;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes the screen from the database. It runs from onCreateView and again after each
     * successful delete, and needs mDataSource and the bound views to be set first.
     */
    private void loadFavoritesData() {

        // Clearing the previous list does not empty the displayed rows, because the adapter copied
        // the items when it was built.
        if (mFavorites != null && mFavorites.size() > 0) {
            mFavorites.clear();
        }

        mFavorites = mDataSource.getFavoritePlaces();

        // Null and empty are treated alike. For example, deleting the last favorite leaves an
        // empty list, so tvNodata is shown and the RecyclerView is hidden.
        if (mFavorites != null && mFavorites.size() > 0) {

            // setAdapter with a new adapter makes the RecyclerView drop its current rows and bind
            // again from the new copy.
            mFavoritePlacesAdatper = new FavoritePlacesAdatper(mActivity,mFavorites,mRecyclerView);
            mRecyclerView.setAdapter(mFavoritePlacesAdatper);

            tvNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        // The cast requires the host activity to be a BaseActivity. That instance is used for the
        // adapter, the database lookup, the dialogs and the toasts.
        mActivity = (BaseActivity) getActivity();

        // Fills the @BindView fields and wires fabDial to onDialFabClick through
        // FavoritePlaces_ViewBinding. It must run before any of those fields is used below.
        ButterKnife.bind(this, view);

        mDataSource = DataSource.getInstance(mActivity);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        mFavorites = new ArrayList<>();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));

        // Runs only after the layout manager, animator and divider are set and mDataSource has
        // been assigned.
        loadFavoritesData();

        // Asks the parent to open the add-favorite screen, passing null and the "addfavorite" key.
        mllAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeScreenFragment)getParentFragment()).loadChildFragment(null, "addfavorite");
            }
        });

        ibCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeScreenFragment)getParentFragment()).removeChildFragment();
            }
        });

        tvSubtitle.setText(getResources().getString(R.string.favorites));

        return view;
    }

    @OnClick(R.id.fabDial)
    public void onDialFabClick() {

        // Dials only when the stored number has at least 10 characters. A 9-character or empty
        // value shows the toast instead. ACTION_DIAL opens the dialer with the number filled in
        // but does not place the call.
        if ( AppUtils.mContactSupportNumber.length() >= 10 ) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppUtils.mContactSupportNumber)));
        } else {
            AppUtils.showToast("Can not contact support right now. Please try again later.", mActivity);
        }
    }

    /**
     * Non-static inner class, so its holders can reach the fragment's mDataSource,
     * loadFavoritesData and getParentFragment. Its mFavorites and mActivity fields hide the
     * fragment's fields of the same names.
     */
    public class FavoritePlacesAdatper extends RecyclerView.Adapter<FavoritePlacesAdatper.ViewHolder> {

        private LayoutInflater mInflater;
        private ArrayList<FavoritePlaceItem> mFavorites;
        private BaseActivity mActivity;

        // data is passed into the constructor
        public FavoritePlacesAdatper(BaseActivity context, ArrayList<FavoritePlaceItem> data, RecyclerView recyclerView) {
            this.mActivity = context;
            // Copies the data so that the fragment later clearing its own list leaves these rows
            // intact.
            this.mFavorites = new ArrayList<FavoritePlaceItem>();
            this.mFavorites.addAll(data);
            this.mInflater = context.getLayoutInflater();
        }

        // inflates the row layout from xml when needed
        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The parent supplies the layout params, but attachToRoot is false because the
            // RecyclerView attaches each holder itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favoriteplace_item,parent,false);

            return new ViewHolder(view);
        }

        // binds the data to the view
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // position runs from 0 to getItemCount() - 1 over the adapter's copied list.
            holder.setData(mFavorites.get(position));
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mFavorites.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the contents of the adapter's own copy in place with the items of list,
         * clearing it first only when it is non-empty.
         */
        public void updateList(ArrayList<FavoritePlaceItem> list) {
            if (mFavorites != null && mFavorites.size() > 0) {
                mFavorites.clear();
            }

            mFavorites.addAll(list);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ivPlace)
            ImageView ivPlace;
            @BindView(R.id.tvLabel)
            TextView tvLabel;
            @BindView(R.id.tvAddress)
            TextView tvAddress;
            @BindView(R.id.rlParent)
            RelativeLayout rlParent;
            @BindView(R.id.llParent)
            LinearLayout llParent;
            @BindView(R.id.ivDeletePlace)
            ImageView ivDeletePlace;

            /**
             * Item from the latest bind. The click listeners read it when clicked, so a recycled
             * holder acts on its current item.
             */
            FavoritePlaceItem placeItem;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The dialog cannot be cancelled, so the user must answer Yes or No, and No does
             * nothing. Yes deletes by placeId through the fragment's mDataSource.
             */
            private void showConfirmationMessage(String placeId) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                alertDialogBuilder.setTitle(R.string.app_name)
                        .setMessage("Do you want to delete this place from favorites?")
                        .setCancelable(false)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                long result = mDataSource.deleteFavoritePlace(placeId);

                                // Only a result above zero counts as success and triggers a
                                // reload; otherwise the list stays as it is.
                                if (result > 0) {

                                    loadFavoritesData();
                                }
                            }
                        });

                AlertDialog alert1 = alertDialogBuilder.create();
                alert1.show();

            }

            /**
             * Runs on every bind and rewrites the text, the icon and both listeners, so nothing
             * from a previously bound item carries over into a recycled holder.
             */
            public void setData(FavoritePlaceItem placeItem) {

                this.placeItem = placeItem;

                tvLabel.setText(this.placeItem.getAddress().getLabel());
                tvAddress.setText(this.placeItem.getAddress().getAddressName());

                String placeType = this.placeItem.getAddress().getPlaceType();

                // Substring tests run in a fixed order and the first match wins. A placeType
                // containing both "bar" and "restaurant" hits the "bar" test first and gets the
                // bar icon, and a type that matches nothing gets the home icon.
                if (placeType.contains("hospital") || placeType.contains("dentist") || placeType.contains("doctor") || placeType.contains("pharmacy")) {

                    ivPlace.setImageResource(R.drawable.hospital);
                } else if (placeType.contains("bar") || placeType.contains("liquor_store")) {

                    ivPlace.setImageResource(R.drawable.bar);
                } else if (placeType.contains("bank")) {

                    ivPlace.setImageResource(R.drawable.default_bank);
                } else if (placeType.contains("cafe") || placeType.contains("casino")) {

                    ivPlace.setImageResource(R.drawable.cafe);
                } else if (placeType.contains("gas_station")) {

                    ivPlace.setImageResource(R.drawable.gas_station);
                } else if (placeType.contains("restaurant") || placeType.contains("shopping_mall")) {

                    ivPlace.setImageResource(R.drawable.mall);
                } else {
                    ivPlace.setImageResource(R.drawable.home);
                }


                llParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The address is stored in the shared AppUtils field before the
                            // parent's setDestinationLocation is called, and then this screen is
                            // closed. Any exception, including a failed cast, is printed and
                            // swallowed, and the calls after it are skipped.
                            AppUtils.aDestinationAddress = ViewHolder.this.placeItem.getAddress();
                            ((HomeScreenFragment)getParentFragment()).setDestinationLocation();
                            ((HomeScreenFragment)getParentFragment()).removeChildFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Starts the confirmation for deleting the item bound at click time, identified by
                // its placeId.
                ivDeletePlace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            showConfirmationMessage(ViewHolder.this.placeItem.getAddress().getPlaceId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

    }

}
