/* Stand-in for Android-PickerView 3.2.x (not served by Maven Central): hook that wires the caller's own picker layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
