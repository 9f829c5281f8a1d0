/*
 * Builds the share section's view and wires its button to a share chooser. A click sends an
 * ACTION_SEND intent of type text/plain that carries the app_id string as its text. createChooser
 * makes the user pick the receiving app on every share.
 */
package com.brararo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brararo.R;

/**
 * The share section: its button offers the app's store link to any app that takes text.
 */
public class FragmentShare extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        Button button = view.findViewById(R.id.share_go);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_id));
                startActivity(Intent.createChooser(intent, getString(R.string.share_item)));
            }
        });
        return view;
    }
}
