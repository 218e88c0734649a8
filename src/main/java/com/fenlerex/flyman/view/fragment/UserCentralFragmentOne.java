/*
 * Fragment whose view is the user_central_item_1 layout, inflated without a parent so the root's
 * XML layout parameters are not applied; each view creation writes an error-level log entry.
 */
package com.fenlerex.flyman.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerex.flyman.R;

public class UserCentralFragmentOne extends Fragment {




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("--------------->" , "onCreateView");
        return LayoutInflater.from(getActivity()).inflate(R.layout.user_central_item_1, null);
    }
}
