// Stands in for SeekParams of the IndicatorSeekBar library (package com.warkiz.widget), not served here;
// see IndicatorSeekBar.java beside this file.
package com.warkiz.widget;

/**
 * What a seek changed, handed to {@link OnSeekChangeListener#onSeeking(SeekParams)}.
 */
public class SeekParams {

    /** The bar that moved. */
    public final IndicatorSeekBar seekBar;
    /** The new value, rounded. */
    public final int progress;
    /** The new value. */
    public final float progressFloat;
    /** True when the user moved the bar. */
    public final boolean fromUser;

    /**
     * Lacks the library's thumbPosition and tickText fields.
     */
    SeekParams(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.progressFloat = progressFloat;
        this.fromUser = fromUser;
    }
}
