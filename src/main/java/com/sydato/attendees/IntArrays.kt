package com.sydato.attendees

/** True when the array is null or has no elements. */
fun IntArray?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
