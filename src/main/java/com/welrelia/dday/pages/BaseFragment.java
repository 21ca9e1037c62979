package com.welrelia.dday.pages;

import androidx.fragment.app.Fragment;

/**
 * Common base of the tab fragments shown by MainActivity.
 */
public class BaseFragment extends Fragment {
}
