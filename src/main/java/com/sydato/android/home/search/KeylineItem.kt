package com.sydato.android.home.search

/**
 * The keyline row of the guide search results, under the passphrase suggestion. It carries no
 * data.
 */
class KeylineItem
