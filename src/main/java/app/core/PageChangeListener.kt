package app.core

import androidx.viewpager2.widget.ViewPager2
import com.melbevel.insta.OnboardingActivity

/** Redraws the intro's button and dots when another slide is shown. */
class PageChangeListener(private val activity: OnboardingActivity, @Suppress("UNUSED_PARAMETER") kind: Int) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.updateButtonText()
        activity.updateDots(position)
    }
}
