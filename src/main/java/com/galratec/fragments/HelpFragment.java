/*
 * Shows the help screen by inflating its fixed layout, with no logic of its own.
 */
package com.galratec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galratec.R;

/**
 * Help screen: tells how to write the goal, enter the date and save the card.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds it to the container itself.
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
