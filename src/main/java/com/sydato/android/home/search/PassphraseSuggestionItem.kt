package com.sydato.android.home.search

/**
 * The row of the guide search results that suggests entering a passphrase for a private guide.
 * It carries no data.
 */
class PassphraseSuggestionItem
