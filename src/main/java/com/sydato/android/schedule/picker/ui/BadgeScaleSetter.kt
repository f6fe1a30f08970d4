/*
 * Applies a scale by forwarding the view and value to the given DayView's setScale.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction2

internal class BadgeScaleSetter(scaleAdapter: DayView) : KFunction2<View, Float, Unit> by scaleAdapter::setScale
