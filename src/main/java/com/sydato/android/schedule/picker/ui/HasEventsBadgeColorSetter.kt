/*
 * Tints an ImageView through the one-argument setColorFilter overload, which takes a color int.
 */
package com.sydato.android.schedule.picker.ui

import android.widget.ImageView

import kotlin.reflect.KFunction2

internal object HasEventsBadgeColorSetter : KFunction2<ImageView, Int, Unit> by ImageView::setColorFilter
