/*
 * Shows three buttons. Each saves its number, 1 to 3, under the "dos" key of the "MyPref"
 * preferences and then opens DostijeniaActivity. The intent is the same for all three, so the
 * stored number is the only thing that tells the choices apart.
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

import com.brararo.DostijeniaActivity;
import com.brararo.R;

public class FragmentDostijenia extends Fragment{

    SharedPreferences sPref;
    final String SAVE_DOSTIJEN = "dos";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dostijenia, container, false);

        Button button1 = view.findViewById(R.id.dostijenie1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDos(1);
                Intent intent = new Intent(getActivity(), DostijeniaActivity.class);
                startActivity(intent);
            }
        });

        Button button2 = view.findViewById(R.id.dostijenie2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDos(2);
                Intent intent = new Intent(getActivity(), DostijeniaActivity.class);
                startActivity(intent);
            }
        });

        Button button3 = view.findViewById(R.id.dostijenie3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDos(3);
                Intent intent = new Intent(getActivity(), DostijeniaActivity.class);
                startActivity(intent);
            }
        });



        return view;
    }
    /**
     * Replaces the previous choice. apply() updates the in-memory preferences at once, so a read
     * in the same process on the next screen sees the new value even before it reaches disk.
     */
    private void SetDos(int pravil){
        sPref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_DOSTIJEN, pravil);
        ed.apply();
    }
}
