package com.sydato.util.math

/** [value] limited to the range [min]..[max]. */
fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value
