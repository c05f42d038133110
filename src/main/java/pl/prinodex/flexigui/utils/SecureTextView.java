/*
 * TextView whose measurement catches any exception, logs its message and sizes the view to zero
 * instead of letting layout fail.
 */
package pl.prinodex.flexigui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class SecureTextView extends TextView {

    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception exc) {
            // onMeasure must set a measured size. Without this call, Android throws an
            // IllegalStateException after the failed measure.
            setMeasuredDimension(0, 0);
            String msg = "Message " + exc.getMessage();
            Log.e(SecureTextView.class.getName(), msg);
            msg = "TextView ID " + Integer.valueOf(this.getId()).toString();
        }
    }

}
