/*
 * Stateless intro slide whose whole view is the inflated welcome layout.
 */
package com.zalretia.user.screenslider.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretia.R;

/**
 * Intro slide: welcome.
 */
public class WelcomeSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned view to its container.
        return inflater.inflate(R.layout.fragment_slide_welcome, container, false);
    }
}
