package com.sydato.module_common.fragment;

/**
 * Base of the fragments that show a module (a guide menu item) of one guide.
 */
public class ModuleFragment extends GuideFragment {
}
