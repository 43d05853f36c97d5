// Stand-in for AdMob: ad services are not rebuilt here. AdView is an empty view that layouts can
// hold, and no ad network answers, so nothing loads and the interstitial never reports loaded.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd(adRequest: AdRequest) {}
}

class InterstitialAd(context: Context) {

    var adUnitId: String? = null

    val isLoaded = false

    fun loadAd(adRequest: AdRequest) {}

    /**
     * Does nothing here; the real InterstitialAd shows a loaded ad full screen.
     */
    fun show() {}
}
