@file:JvmName("ColorExtensions")

package com.sydato.ui.util

import androidx.annotation.ColorInt

/**
 * Darkens a bright colour or lightens a dark one by [amount] (0–1 of HSL lightness), keeping its
 * alpha.
 */
@ColorInt
fun @receiver:ColorInt Int.lightenOrDarkenBy(amount: Float): Int =
    ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)

/**
 * Function form of [Int.lightenOrDarkenBy] for callers that pass the colour as an argument.
 */
@ColorInt
@JvmName("lightenOrDarkenColorBy")
fun lightenOrDarkenBy(@ColorInt color: Int, amount: Float): Int = color.lightenOrDarkenBy(amount)

/**
 * The same colour with its alpha set to [alpha] (0–1), whatever alpha it had: 0.5 gives alpha 128.
 */
@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int =
    ColorUtil.applyAlpha(this, Math.round(alpha.coerceIn(0f, 1f) * 255))

/**
 * The same colour fully opaque.
 */
@ColorInt
fun @receiver:ColorInt Int.stripAlpha(): Int = this or 0xFF000000.toInt()
