/*
 * Sets a TextView's text color from a color int through setTextColor(Int).
 */
package com.sydato.android.schedule.picker.ui

import android.widget.TextView

import kotlin.reflect.KFunction2

internal object TextColorSetter : KFunction2<TextView, Int, Unit> by TextView::setTextColor
