package com.evlezo.spdesigns.dokkancards

import android.app.Application
import com.droidnet.DroidNet

/**
 * Runs before any activity, so DroidNet is ready when the first screen asks for it.
 */
class DokkanCardsApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Starts the connectivity monitor that the screens reach through DroidNet.getInstance().
        DroidNet.init(this)
    }
}
