/*
 * Inflates the admin tools view as the fragment's content and records an admin-screen view through
 * it on each resume.
 */
package com.sydato.android.admin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.fragment.ModuleFragment;

/**
 * The admin tools module: hosts the AdminView and reports each time it is shown.
 */
public class AdminFragment extends ModuleFragment {

    private AdminView adminView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adminView = (AdminView) inflater.inflate(R.layout.fragment_admin, container, false);
        return adminView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment counts as another view; adminView
        // is set in onCreateView, which runs before resume.
        adminView.trackAdminView();
    }
}
