/*
 * Sets a TextView's text size through setTextSize(Float), which reads the value as sp.
 */
package com.sydato.android.schedule.picker.ui

import android.widget.TextView

import kotlin.reflect.KFunction2

internal object TextSizeSetter : KFunction2<TextView, Float, Unit> by TextView::setTextSize
