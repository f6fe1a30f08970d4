/*
 * Shows a guide's image with its name as the title, sizing the image from the width available for
 * content.
 */
package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sydato.android.databinding.GuideTitleViewBinding
import com.sydato.persistence.guideset.guide.Guide

class GuideTitleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: GuideTitleViewBinding =
        GuideTitleViewBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        orientation = VERTICAL
    }

    fun setUp(guide: Guide, contentWidth: Int) {
        // The image is 24% of contentWidth wide and 83% of that width tall; for example,
        // contentWidth 1000 gives 240 by 199 pixels.
        val guideWidth = (contentWidth * 0.24f).toInt()
        binding.guideImage.setGuide(guide)
        binding.guideImage.setImageHasFrame(false)
        binding.guideImage.layoutParams.width = guideWidth
        binding.guideImage.layoutParams.height = (guideWidth * 0.83f).toInt()
        binding.guideImage.visibility = VISIBLE
        binding.title.text = guide.name
        binding.title.visibility = VISIBLE
    }
}
