package com.sydato.survey;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/** Makes the survey screen for survey URIs. */
public class SurveyProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new SurveyFragment();
    }
}
