/*
 * Resolves the app's brand colours and derives tinted or darkened variants of them. Each colour
 * getter checks, in order, a temporary override held in this singleton, then the current
 * organisation's theme hex string, then a colour resource, and does so again on every read. The
 * three override fields are shared state: setTemporaryBrandColors fills them and
 * clearTemporaryBrandColors empties them, and until then they win over any theme.
 */
package com.dranotra.mobile.app.common.util

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import kotlin.math.roundToInt

object ColorUtil {

    private var tempMainColor: Int? = null
    private var tempButtonColor: Int? = null
    private var tempLinkColor: Int? = null

    /**
     * Only non-null arguments are stored, so passing null keeps an earlier override;
     * clearTemporaryBrandColors is the only way to remove one.
     */
    fun setTemporaryBrandColors(mainColor: Int? = null, buttonColor: Int? = null, linkColor: Int? = null) {
        mainColor?.let { tempMainColor = it }
        buttonColor?.let { tempButtonColor = it }
        linkColor?.let { tempLinkColor = it }
    }
    fun clearTemporaryBrandColors() {
        tempMainColor = null
        tempButtonColor = null
        tempLinkColor = null
    }

    /**
     * The fraction is scaled to 0–255 and truncated, so 0.5 gives alpha 127; red, green and blue
     * come from color and its own alpha is ignored.
     */
    fun getColorWithAlpha(alphaPercentage: Float, color: Int): Int {
        return Color.argb(
            (alphaPercentage * 255).toInt(),
            android.graphics.Color.red(color),
            android.graphics.Color.green(color),
            android.graphics.Color.blue(color)
        )
    }

    fun getColorWithAlpha(alpha: Int, color: Int): Int {
        return Color.argb(
            alpha,
            android.graphics.Color.red(color),
            android.graphics.Color.green(color),
            android.graphics.Color.blue(color)
        )
    }

    /**
     * Each channel is scaled and rounded, so with the default 0.8 a red of 200 becomes 160; a
     * factor above 1 is capped per channel (200 × 1.5 = 300 becomes 255), and the result is always
     * fully opaque.
     */
    fun getDarkerColor(color: Int, factor: Double = 0.8): Int {
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return android.graphics.Color.rgb(r.coerceAtMost(255), g.coerceAtMost(255), b.coerceAtMost(255))
    }

    val mainColor: Int
        get() {
            tempMainColor?.let { return it }
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; a
            // missing organisation, theme or colour falls back to the resource.
            return Application.getInstance().model.userDataManager.currentOrganisation?.theme?.mainColor?.let { hex ->
                Color.parseColor(hex)
            } ?: ContextCompat.getColor(Application.getContext(), R.color.colorPrimary)
        }

    val buttonColor: Int
        get() {
            tempButtonColor?.let { return it }
            return Application.getInstance().model.userDataManager.currentOrganisation?.theme?.buttonColor?.let { hex ->
                Color.parseColor(hex)
            } ?: ContextCompat.getColor(Application.getContext(), R.color.colorButton)
        }

    /**
     * The result is darkened with the default 0.8 factor from whichever source mainColor would
     * use.
     */
    val darkerMainColor: Int
        get() {
            tempMainColor?.let { return getDarkerColor(it) }
            return getDarkerColor(mainColor)
        }

    val linkColor: Int
        get() {
            tempLinkColor?.let { return it }
            return Application.getInstance().model.userDataManager.currentOrganisation?.theme?.linkColor?.let { hex ->
                Color.parseColor(hex)
            } ?: ContextCompat.getColor(Application.getContext(), R.color.colorLink)
        }

    @JvmStatic
    val bindedMainColor: Int
        get() = mainColor

    @JvmStatic
    fun getBindedMainColorAlpha(value: Float): Int {
        // The fraction is scaled and truncated, so 0.2 gives alpha 51 over the current main
        // colour.
        return getColorWithAlpha((value*255).toInt(), mainColor)
    }

    @JvmStatic
    val bindedButtonColor: Int
        get() = buttonColor



    @JvmStatic
    fun getBindedButtonColorAlpha(value: Float): Int {
        return getColorWithAlpha((value*255).toInt(), buttonColor)
    }
    /**
     * This property returns linkColor, not buttonColor.
     */
    @JvmStatic
    val bindedLinkButtonColor: Int
        get() = linkColor

    // Callers read the colours both as properties (ColorUtil.mainColor) and through getter calls
    // (ColorUtil.getMainColor()), which Kotlin does not allow on a Kotlin property; these give the
    // call form, under other JVM names than the properties' getters.
    @JvmName("mainColorValue") fun getMainColor(): Int = mainColor
    @JvmName("buttonColorValue") fun getButtonColor(): Int = buttonColor
    @JvmName("linkColorValue") fun getLinkColor(): Int = linkColor
    @JvmName("darkerMainColorValue") fun getDarkerMainColor(): Int = darkerMainColor
    @JvmName("bindedMainColorValue") fun getBindedMainColor(): Int = bindedMainColor
    @JvmName("bindedButtonColorValue") fun getBindedButtonColor(): Int = bindedButtonColor
}
