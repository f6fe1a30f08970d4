package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;

/** Blank content of a guide screen, shown when no menu item (or no fragment for it) is selected. */
public class PlaceholderFragment extends GuideFragment {

    public static PlaceholderFragment create(int guideId) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(new GuideParams(guideId).toBundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
