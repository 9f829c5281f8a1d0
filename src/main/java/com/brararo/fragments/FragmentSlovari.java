/*
 * Shows four buttons, each storing a value from 0 to 3 under the "slovar" key of the "MyPref"
 * preferences before opening SlovariActivity. The same empty intent is used each time, so whatever
 * the next screen shows can depend only on the stored value.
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
import com.brararo.SlovariActivity;

public class FragmentSlovari extends Fragment{

    SharedPreferences sPref;
    final String SAVE_SLOVAR = "slovar";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slovari, container, false);

        // Button n stores n - 1, the same zero-based scheme that FragmentGames uses.
        Button button1 = view.findViewById(R.id.go_slovar_view1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSlovar(0);
                Intent intent = new Intent(getActivity(), SlovariActivity.class);
                startActivity(intent);
            }
        });

        Button button2 = view.findViewById(R.id.go_slovar_view2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSlovar(1);
                Intent intent = new Intent(getActivity(), SlovariActivity.class);
                startActivity(intent);
            }
        });

        Button button3 = view.findViewById(R.id.go_slovar_view3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSlovar(2);
                Intent intent = new Intent(getActivity(), SlovariActivity.class);
                startActivity(intent);
            }
        });

        Button button4 = view.findViewById(R.id.go_slovar_view4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSlovar(3);
                Intent intent = new Intent(getActivity(), SlovariActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Overwrites any earlier choice. Because apply() updates memory immediately, the value is
     * readable as soon as the next activity starts, even while the disk write is still pending.
     */
    private void SetSlovar(int pravil){
        sPref =  getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_SLOVAR, pravil);
        ed.apply();
    }
}
