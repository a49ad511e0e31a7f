package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link QCardPurchaseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QCardPurchaseFragment extends BaseFragment {

    private boolean isFromBackStack = false;
    private Activity mActivity;

    public QCardPurchaseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QCardPurchaseFragment.
     */
    public static QCardPurchaseFragment newInstance(Bundle bundle) {
        QCardPurchaseFragment fragment = new QCardPurchaseFragment();
        Bundle args = bundle;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reuses the activity's existing web view instead of inflating a layout, so this fragment owns
     * no view of its own.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View vi = null;
        // Prefers the parent fragment's activity; with no parent fragment the call throws and the
        // fragment's own activity is used.
        try {
            mActivity = getParentFragment().getActivity();
        } catch (Exception e) {
            mActivity = getActivity();
        }
        vi = mActivity.findViewById(R.id.content_webview);
        setRequireActionBar(true);
        if(getArguments() != null) {
            // After onDestroyView the flag is set, so returning from the back stack keeps the page
            // already loaded instead of reloading the URL.
            if(! isFromBackStack) {
                String urlStr = getArguments().getString("url");
                ((RenreLioWebView) vi).loadUrl(urlStr);
            }

        }

        return vi;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks that the view has been torn down once; onCreateView reads this to skip reloading
        // the URL.
        isFromBackStack = true;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
