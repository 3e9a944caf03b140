// Stands in for OnSeekChangeListener of the IndicatorSeekBar library (package com.warkiz.widget), not
// served here; see IndicatorSeekBar.java beside this file.
package com.warkiz.widget;

/**
 * Told when the user moves an {@link IndicatorSeekBar}.
 */
public interface OnSeekChangeListener {

    /**
     * The user moved the thumb to another value.
     */
    void onSeeking(SeekParams seekParams);

    /**
     * The user touched the bar.
     */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /**
     * The user let go of the bar.
     */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
