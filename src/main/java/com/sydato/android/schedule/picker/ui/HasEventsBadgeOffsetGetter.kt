/*
 * Reads an Int for each view by forwarding to the given DayView's getBottomMargin.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

import kotlin.reflect.KFunction1

internal class HasEventsBadgeOffsetGetter(scaleAdapter: DayView)
    : KFunction1<View, Int> by scaleAdapter::getBottomMargin
