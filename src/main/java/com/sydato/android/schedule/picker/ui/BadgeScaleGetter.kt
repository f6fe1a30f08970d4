/*
 * Reads only a view's horizontal scale, delegating to View.getScaleX.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction1

internal object BadgeScaleGetter : KFunction1<View, Float> by View::getScaleX
