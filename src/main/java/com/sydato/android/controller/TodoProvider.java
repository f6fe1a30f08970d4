package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.TodoFragment;
import com.sydato.util.router.FragmentResolver;

public class TodoProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new TodoFragment();
    }
}
