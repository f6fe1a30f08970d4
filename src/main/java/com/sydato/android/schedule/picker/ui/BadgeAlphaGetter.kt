/*
 * Reads a view's alpha through a function object delegating to View.getAlpha.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction1

internal object BadgeAlphaGetter : KFunction1<View, Float> by View::getAlpha
