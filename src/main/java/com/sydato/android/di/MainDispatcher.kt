package com.sydato.android.di

import javax.inject.Qualifier

/**
 * Marks the coroutine dispatcher of the main (UI) thread.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher
