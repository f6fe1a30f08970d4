/*
 * Sets a view's alpha through a function object delegating to View.setAlpha.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction2

internal object BadgeAlphaSetter : KFunction2<View, Float, Unit> by View::setAlpha
