/*
 * Writes an Int for each view by forwarding to the given DayView's setBottomMargin.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction2

internal class HasEventsBadgeOffsetSetter(scaleAdapter: DayView)
    : KFunction2<View, Int, Unit> by scaleAdapter::setBottomMargin
