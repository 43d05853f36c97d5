/*
 * As the Application class, its onCreate completes, after super's framework setup, before any
 * activity is created.
 */
package com.ixvovik.blogspot.pe.activitys

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Initialises Fresco once, before any layout with a SimpleDraweeView is inflated.
 */
class Aplicacao : Application() {

    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this)
    }
}
