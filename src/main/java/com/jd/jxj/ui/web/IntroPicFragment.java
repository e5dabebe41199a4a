/*
 * Builds one intro page from four resource ids passed through the fragment arguments. newInstance
 * packs the ids; onCreateView inflates fragment_intro_pic and puts them into two image views and
 * two text views.
 */
package com.jd.jxj.ui.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jxj.R;

/**
 * One intro page: a background picture, a content picture and two lines of text, all given as
 * resource ids.
 */
public class IntroPicFragment extends Fragment {

    public static IntroPicFragment newInstance(int img, int contentImg, int line1, int line2) {
        // The ids go in the arguments Bundle rather than in fields, so the framework restores them
        // when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("img", img);
        args.putInt("contentImg", contentImg);
        args.putInt("line1", line1);
        args.putInt("line2", line2);
        IntroPicFragment fragment = new IntroPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_pic, container, false);
        // Assumes the fragment was built through newInstance; without arguments, getArguments()
        // returns null here.
        Bundle args = getArguments();
        ((ImageView) v.findViewById(R.id.intro_img)).setImageResource(args.getInt("img"));
        ((ImageView) v.findViewById(R.id.intro_content_img)).setImageResource(args.getInt("contentImg"));
        ((TextView) v.findViewById(R.id.intro_line1)).setText(args.getInt("line1"));
        ((TextView) v.findViewById(R.id.intro_line2)).setText(args.getInt("line2"));
        return v;
    }
}
