package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.rest.rest.RetrofitProvider

/** Guide search page of the search container that searches within the current space. */
class SpaceGuideSearchPageView(context: Context, attrs: AttributeSet?) : GuideSearchPageView(
    context, attrs, GuideSearchPageViewPresenter(RetrofitProvider.newBuilderApi(HomeFeedApi::class.java), false)) {

    override val isGlobalGuideSearch = false
}
