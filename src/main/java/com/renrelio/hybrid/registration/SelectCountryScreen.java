/*
 * Loads every country from the countries.dat asset into a filterable list, narrows the list as the
 * user types, and on a tap hands the chosen Country to the screen that asked for it, then removes
 * itself. readCountries is static so SmsVerification reuses the same parsing to preselect a
 * country. The receiver is picked first by the host activity type and then by the back-stack entry
 * just below this one, so the code assumes this fragment is the top entry of the parent
 * FragmentManager's back stack.
 */
package com.renrelio.hybrid.registration;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.JoinCommunitiesFragment;
import com.renrelio.hybrid.settings.UpdatePhoneNumberFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Searchable list of the countries in the countries.dat asset (lines "name,ISO code,ISD code");
 * the picked country goes back to the phone number or community screen that opened it.
 */
public class SelectCountryScreen extends BaseFragment {

    public static SelectCountryScreen newInstance(Bundle bundle) {
        SelectCountryScreen fragment = new SelectCountryScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a new list on each call; on an IOException the rows read so far, possibly none, are
     * returned and the trace is printed.
     */
    static ArrayList<Country> readCountries(Context context) {
        ArrayList<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("countries.dat"), "UTF-8"))) {
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Each line needs at least three comma-separated fields in the order name, ISO
                // code, ISD code; a shorter line throws ArrayIndexOutOfBoundsException, which the
                // IOException handler does not catch.
                String[] data = mLine.split(",");
                Country country = new Country();
                country.setName(data[0]);
                country.setIsoCode(data[1]);
                country.setIsdCode(data[2]);
                countries.add(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_country, container, false);
        final CountryAdapter adapter = new CountryAdapter(readCountries(getActivity()), getActivity());
        ListView lvCountries = view.findViewById(R.id.lv_countries);
        lvCountries.setAdapter(adapter);
        lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Country country = (Country) adapter.getItem(position);
                // Index of the entry beneath this screen: with entries [a, requestjoincomm,
                // selectcountry] the count is 3 and under is 1, naming requestjoincomm; with fewer
                // than two entries under is negative and the last branch runs.
                int under = getParentFragmentManager().getBackStackEntryCount() - 2;
                // The host check comes first, so during sign-up the country always goes to
                // SmsVerification whatever the back stack holds.
                if (getActivity() instanceof SmsVerification) {
                    ((SmsVerification) getActivity()).setCountry(country);
                } else if (under >= 0 && "requestjoincomm".equals(getParentFragmentManager().getBackStackEntryAt(under).getName())) {
                    // JoinCommunitiesFragment.sJoinCommunitiesFragment must be set whenever
                    // requestjoincomm lies below; its state list is cleared together with the new
                    // country.
                    JoinCommunitiesFragment.sJoinCommunitiesFragment.country = country;
                    JoinCommunitiesFragment.mStateArrayList = null;
                } else {
                    // Every other case writes into
                    // UpdatePhoneNumberFragment.sUpdatePhoneSmsVerification, which must then be
                    // set.
                    UpdatePhoneNumberFragment.sUpdatePhoneSmsVerification.country = country;
                }
                ((BaseActivity) getActivity()).removeCurrentFragment();
            }
        });
        final EditText etSearch = view.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the filter on every edit with the whole current text, so clearing the box
                // filters on an empty string.
                adapter.getFilter().filter(etSearch.getText().toString());
            }
        });
        setRequireActionBar(true);
        ((BaseActivity) getActivity()).setPageTitle(getString(R.string.txt_select_country));
        return view;
    }
}
