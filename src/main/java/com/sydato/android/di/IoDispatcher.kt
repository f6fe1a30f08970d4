package com.sydato.android.di

import javax.inject.Qualifier

/**
 * Marks the coroutine dispatcher for blocking I/O work (database and file reads).
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
