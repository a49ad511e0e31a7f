/*
 * Stand-in for the Places autocomplete fragment; the app only declares a field of this type.
 */
package com.google.android.libraries.places.widget;

import androidx.fragment.app.Fragment;

public class AutocompleteSupportFragment extends Fragment {
}
