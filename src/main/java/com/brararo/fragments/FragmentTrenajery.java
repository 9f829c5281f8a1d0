/*
 * Shows six buttons, each opening a different activity with an empty intent. Unlike the other
 * menus, this one saves nothing to preferences, so no choice passes from this screen to the screen
 * it opens.
 */
package com.brararo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brararo.ConstructorActivity;
import com.brararo.EnigmaActivity;
import com.brararo.FindsameActivity;
import com.brararo.R;
import com.brararo.RepeaterActivity;
import com.brararo.TimerActivity;
import com.brararo.WriterActivity;

public class FragmentTrenajery extends Fragment{

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            View view = inflater.inflate(R.layout.fragment_trenajery, container, false);

            Button button1 = view.findViewById(R.id.enigma_go);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EnigmaActivity.class);
                    startActivity(intent);
                }
            });

            Button button2 = view.findViewById(R.id.findsame_go);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FindsameActivity.class);
                    startActivity(intent);
                }
            });

            Button button3 = view.findViewById(R.id.constructor_go);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ConstructorActivity.class);
                    startActivity(intent);
                }
            });

            Button button4 = view.findViewById(R.id.writer_go);
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WriterActivity.class);
                    startActivity(intent);
                }
            });

            Button button5 = view.findViewById(R.id.repeater_go);
            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RepeaterActivity.class);
                    startActivity(intent);
                }
            });

            Button button6 = view.findViewById(R.id.timer_go);
            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TimerActivity.class);
                    startActivity(intent);
                }
            });

        return view;
    }
}
