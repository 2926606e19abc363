/*
 * Builds a single-choice list of every TransitionType by display name and checks the row of the
 * theme the app uses now. A tap stores the tapped theme in MyApplication.instance.transitionType
 * and then tells the hosting PreviewActivity.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.slideshow.maker.core.TransitionType;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;

/**
 * The list of themes (TransitionType). Choosing one makes it the app's transitionType and has the
 * preview make its frames again.
 */
public class ThemeSelectFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The rows and the ordinals follow the same values() order, so row i is themes[i]. The
        // checked row can therefore be found from ordinal().
        final TransitionType[] themes = TransitionType.values();
        String[] names = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            names[i] = themes[i].getName();
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        // Assumes MyApplication.instance is set and its transitionType is not null; otherwise this
        // line throws before the list is shown.
        listView.setItemChecked(MyApplication.instance.transitionType.ordinal(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is cast to PreviewActivity and its onActivityResult is called directly
                // with request code 103 and RESULT_OK, so a host of any other type throws
                // ClassCastException.
                MyApplication.instance.transitionType = themes[position];
                ((PreviewActivity) getActivity()).onActivityResult(103, Activity.RESULT_OK, null);
            }
        });
        return listView;
    }
}
