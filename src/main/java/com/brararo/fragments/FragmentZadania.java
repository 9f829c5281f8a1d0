/*
 * Shows six buttons for days 1 to 6. Each saves its day under the "day" key of "MyPref" and opens
 * ZadaniaActivity with no extras. The saved day is read back elsewhere, for example by
 * Zadanie4Activity.SetTask, which builds the key "step5" followed by the day to record a finished
 * task.
 */
package com.brararo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brararo.R;
import com.brararo.ZadaniaActivity;

public class FragmentZadania extends Fragment{

    SharedPreferences sPref;
    final String SAVE_DAY = "day";

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_zadania, container, false);

            // Button n stores day n, so the stored value runs from 1 to 6 and 0 appears only when
            // nothing was ever saved.
            Button button1 = view.findViewById(R.id.go_zadanie1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(1);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });

            Button button2 = view.findViewById(R.id.go_zadanie2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(2);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });

            Button button3 = view.findViewById(R.id.go_zadanie3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(3);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });

            Button button4 = view.findViewById(R.id.go_zadanie4);
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(4);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });

            Button button5 = view.findViewById(R.id.go_zadanie5);
            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(5);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });


            Button button6 = view.findViewById(R.id.go_zadanie6);
            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetDay(6);
                    Intent intent = new Intent(getActivity(), ZadaniaActivity.class);
                    startActivity(intent);
                }
            });

        return view;
    }

    /**
     * Replaces any earlier day. Since apply() updates memory at once, the next screen reads the
     * new day even before it reaches disk.
     */
    private void SetDay(int pravil){
        sPref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_DAY, pravil);
        ed.apply();
    }
}
