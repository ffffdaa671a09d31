package brightness

import logging.InternalLogger
import app.player3.SettingsContentObserver
import mathutil.roundHalfUp
import display.BrightnessSource
import display.BrightnessState
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.holder.TypedDelegate

/**
 * Class implementation of value retriever for screen brightness.
 * It has additional capabilities to observe the change in the value of screen brightness
 */
class BrightnessObserver(context: Context, logger: InternalLogger) : BrightnessSource {
    val settingsReader = TypedDelegate(context, logger)
    val contentResolver = context.contentResolver

    /**
     * Written in init and read through the state getter, possibly on other threads. Volatile makes
     * a replaced DisplayInfo visible without locking.
     */
    @Volatile
    var brightnessState : DisplayInfo = DisplayInfo(null)

    /**
     * Change callbacks are delivered on the main looper.
     */
    val contentObserver = SettingsContentObserver(this, Handler(Looper.getMainLooper()), 1)

    init {
        // getUriFor may return null, and then no observer is registered.
        Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)?.apply {
            contentResolver.registerContentObserver(this, false, contentObserver)
        }

        val brightness = settingsReader.readScreenBrightness()
        // Int.MIN_VALUE marks a value that could not be read
        if (brightness != Int.MIN_VALUE) {
            // Scales the 0–255 setting to 0.0–1.0 with one decimal. For example, 128 gives 5.02,
            // which rounds to 5, giving 0.5.
            val value = roundHalfUp(brightness / 255f * 10f) / 10f
            val currentState = DisplayInfo(value)
            brightnessState = currentState
        }
    }

    override fun stopObserving() {
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override val state: BrightnessState get() = brightnessState
}
