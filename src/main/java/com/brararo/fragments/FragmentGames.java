/*
 * Shows four buttons that each store a choice under the "gme" key of the "MyPref" preferences
 * before opening GameActivity. The intent carries no extras and is identical for all four buttons,
 * so the stored value is the only difference between them.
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

import com.brararo.GameActivity;
import com.brararo.R;

public class FragmentGames extends Fragment{
    SharedPreferences sPref;
    final String SAVE_GAME = "gme";

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_games, container, false);

            // Values here run from 0 to 3, zero-based, unlike the 1-based values written by
            // FragmentDostijenia and FragmentZadania.
            Button button1 = view.findViewById(R.id.go_zadanie1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetGame(0);
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    startActivity(intent);
                }
            });

            Button button2 = view.findViewById(R.id.go_zadanie2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetGame(1);
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    startActivity(intent);
                }
            });

            Button button3 = view.findViewById(R.id.go_zadanie3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetGame(2);
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    startActivity(intent);
                }
            });

            Button button4 = view.findViewById(R.id.go_zadanie4);
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetGame(3);
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    startActivity(intent);
                }
            });

        return view;
    }
    /**
     * Each call overwrites the key. apply() changes memory at once and writes to disk later, so
     * the opened activity can already read the choice.
     */
    private void SetGame(int pravil){
        sPref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_GAME, pravil);
        ed.apply();
    }
}
