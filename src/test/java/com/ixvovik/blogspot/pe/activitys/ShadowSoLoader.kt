/*
 * Robolectric shadow for SoLoader's static init(Context, Int). It acts only in tests configured to
 * use it.
 */
package com.ixvovik.blogspot.pe.activitys

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric has no native library folder, where SoLoader.init fails: Fresco.initialize runs
 * with SoLoader in its test mode instead.
 */
@Implements(SoLoader::class)
class ShadowSoLoader {

    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) = SoLoader.setInTestMode()
    }
}
