package com.galnerex.weitu.app.ui.common;

import android.app.Fragment;

/**
 * Base of the fragments shown as pages of the main screen.
 */
public class MWTPageFragment extends Fragment {
}
