/*
 * Callback for a wheel's selection changes; both values are row indexes, not row texts.
 */
package com.bribetor.jzfp.utils.timepicker;

/** Told when the selected row of a {@link WheelView} changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
