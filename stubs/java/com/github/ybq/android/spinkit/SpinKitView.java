// Stand-in for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit), which no registry
// that the build uses serves. A ProgressBar that shows the SpinKit style drawable it is given.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        // SpinKit's view starts with a white default sprite and accepts only sprites; this one
        // keeps ProgressBar's default drawable and takes any drawable.
        setIndeterminate(true);
    }
}
