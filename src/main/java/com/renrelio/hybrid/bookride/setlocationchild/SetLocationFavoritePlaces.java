/*
 * Shows the saved favorite places as a vertical list inside a parent location screen, lets the
 * user pick one as the pickup address or delete it, and offers a button to dial support.
 * onCreateView binds the views, gets the shared data source, configures the list and calls
 * loadFavoritesData, which reads the places and chooses between the list and an empty-state
 * message. The row adapter keeps its own copy of the places. Its rows send picks and close
 * requests to the parent SetLocationFragment, while deletions go to the data source and are
 * reloaded into that copy. The row click handlers share the fragment's data source, adapter field,
 * list view and empty-state text.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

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
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class SetLocationFavoritePlaces extends BaseFragment {
    @BindView(R.id.rvFavorites)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.llAddPlace)
    LinearLayout mllAddPlace;
    @BindView(R.id.ibCross)
    ImageButton ibCross;
    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;
    @BindView(R.id.fabDial)
    FloatingActionButton mFloatingActionButtonDial;
    /**
     * Holds the most recent read from the data source; the adapter works on its own copy, not on
     * this list.
     */
    private ArrayList<FavoritePlaceItem> mFavorites;
    /**
     * Assigned only when a load finds at least one place; the row delete handler uses it to
     * refresh the rows.
     */
    private FavoritePlacesAdatper mFavoritePlacesAdatper;
    private BaseActivity mActivity;
    private DataSource mDataSource;

    public SetLocationFavoritePlaces() {

    }

    /**
     * The bundle is attached as fragment arguments, so the platform can recreate the fragment with
     * the same arguments.
     */
    public static SetLocationFavoritePlaces newInstance(Bundle args) {
        SetLocationFavoritePlaces fragment = new SetLocationFavoritePlaces();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // The host is cast to BaseActivity because the data source, layout manager, divider and
        // adapter below all take it as their context.
        mActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        mDataSource = DataSource.getInstance(mActivity);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mFavorites = new ArrayList<>();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));

        // Must come after ButterKnife.bind and the data-source lookup, because it reads
        // mDataSource and changes mRecyclerView and tvNodata.
        loadFavoritesData();

        // Both header handlers reach the parent by casting getParentFragment() to
        // SetLocationFragment. The add row passes no arguments and the tag setlocationaddfavorite,
        // and the cross button asks the parent to remove this child.
        mllAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SetLocationFragment) getParentFragment()).loadChildFragment(null, "setlocationaddfavorite");
            }
        });
        ibCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SetLocationFragment) getParentFragment()).removeChildFragment();
            }
        });
        tvSubtitle.setText(getResources().getString(R.string.favorites));
        return view;
    }

    /**
     * Replaces the list with a fresh read from the data source. With one or more places it builds
     * a new adapter and shows the list; with an empty or null result it shows the empty-state text
     * and hides the list. For example, three saved places give a three-row list and hide tvNodata.
     */
    private void loadFavoritesData() {
        if (mFavorites != null && mFavorites.size() > 0) {
            mFavorites.clear();
        }
        mFavorites = mDataSource.getFavoritePlaces();

        if (mFavorites != null && mFavorites.size() > 0) {
            mFavoritePlacesAdatper = new FavoritePlacesAdatper(mActivity, mFavorites, mRecyclerView);
            mRecyclerView.setAdapter(mFavoritePlacesAdatper);
            tvNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over a private copy of the favorites: rows are inflated from the item layout, and
     * each bind hands the place to its holder, which sets the text, the icon and the click
     * handlers.
     */
    public class FavoritePlacesAdatper extends RecyclerView.Adapter<FavoritePlacesAdatper.ViewHolder> {
        private BaseActivity mActivity;
        private LayoutInflater mInflater;
        private ArrayList<FavoritePlaceItem> mFavorites;

        /**
         * The places are copied, so later updateList calls, which clear and refill this copy,
         * leave the caller's list untouched.
         */
        public FavoritePlacesAdatper(BaseActivity activity, ArrayList<FavoritePlaceItem> favorites, RecyclerView recyclerView) {
            this.mActivity = activity;
            mFavorites = new ArrayList<>();
            mFavorites.addAll(favorites);
            mInflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return mFavorites.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull FavoritePlacesAdatper.ViewHolder holder, int position) {
            final FavoritePlaceItem favoritePlace = mFavorites.get(position);
            // setData registers fresh listeners on every bind, so a recycled holder's handlers act
            // on the place bound most recently.
            holder.setData(favoritePlace);
        }

        @NonNull
        @Override
        public FavoritePlacesAdatper.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favoriteplace_item, parent, false);
            FavoritePlacesAdatper.ViewHolder vh = new FavoritePlacesAdatper.ViewHolder(v);
            return vh;
        }

        /**
         * The favoritePlace field is reassigned on every setData, and the click listeners read it
         * through ViewHolder.this at click time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            FavoritePlaceItem favoritePlace;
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

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            public void setData(FavoritePlaceItem favoritePlace) {
                this.favoritePlace = favoritePlace;
                tvLabel.setText(favoritePlace.getAddress().getLabel());
                tvAddress.setText(this.favoritePlace.getAddress().getAddressName());

                // The icon is chosen from the place-type text by substring match, and the first
                // matching branch wins. A type text containing both "cafe" and "restaurant" gets
                // the cafe icon because that test comes first, and text that matches none gets the
                // home icon.
                String str= this.favoritePlace.getAddress().getPlaceType();
                if(str.contains("hospital") || str.contains("dentist") || str.contains("doctor") || str.contains("pharmacy")){
                    ivPlace.setImageResource(R.drawable.hospital);
                }else if(str.contains("bar") || str.contains("liquor_store")){
                    ivPlace.setImageResource(R.drawable.bar);
                }else if(str.contains("bank")){
                    ivPlace.setImageResource(R.drawable.default_bank);
                }else if(str.contains("cafe") || str.contains("casino")){
                    ivPlace.setImageResource(R.drawable.cafe);
                }else if(str.contains("gas_station")){
                    ivPlace.setImageResource(R.drawable.gas_station);
                }else if(str.contains("restaurant") || str.contains("shopping_mall")){
                    ivPlace.setImageResource(R.drawable.mall);
                }else{
                    ivPlace.setImageResource(R.drawable.home);
                }

                llParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Puts the chosen address in the shared static pickup field, then asks
                            // the parent to set the pickup location and closes this child. Any
                            // exception, such as a failed cast of the parent, is printed, and
                            // nothing else happens for that click.
                            AppUtils.aPickupAddress = ViewHolder.this.favoritePlace.getAddress();
                            ((SetLocationFragment) getParentFragment()).setPickupLocation();
                            ((SetLocationFragment) getParentFragment()).removeChildFragment();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                ivDeletePlace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ArrayList<FavoritePlaceItem> favorites;
                            // The size is that of the adapter's copy before deletion, so one row
                            // or fewer means the list becomes empty and the empty-state text is
                            // shown. Otherwise only the rows are refreshed: with two rows,
                            // deleting one reloads a one-row list and keeps the list visible.
                            if(mFavorites.size()<=1){
                                // Deletes by place id, reloads from storage, copies the result
                                // into this adapter and then notifies it, so every row is rebound.
                                mDataSource.deleteFavoritePlace(ViewHolder.this.favoritePlace.getAddress().getPlaceId());
                                favorites = mDataSource.getFavoritePlaces();
                                updateList(favorites);
                                mFavoritePlacesAdatper.notifyDataSetChanged();
                                tvNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }else{
                                mDataSource.deleteFavoritePlace(ViewHolder.this.favoritePlace.getAddress().getPlaceId());
                                favorites = mDataSource.getFavoritePlaces();
                                updateList(favorites);
                                mFavoritePlacesAdatper.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Clears the adapter's copy and appends the given places. Only the copy changes, so the
         * caller must notify the adapter afterwards for the rows to redraw.
         */
        public void updateList(ArrayList<FavoritePlaceItem> favorites) {
            if (mFavorites != null && mFavorites.size() > 0) {
                mFavorites.clear();
            }
            mFavorites.addAll(favorites);
        }
    }

    /**
     * The generated binding attaches this to the dial button's click.
     */
    @OnClick(R.id.fabDial)
    public void onDialFabClick() {
        // A number shorter than ten characters is treated as unavailable: a nine-character value
        // shows the toast, while a ten-character value opens the dialer prefilled with it.
        // ACTION_DIAL does not place the call.
        if (AppUtils.mContactSupportNumber.length() >= 10) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppUtils.mContactSupportNumber)));
        } else {
            AppUtils.showToast("Can not contact support right now. Please try again later.", mActivity);
        }
    }
}
