/*
 * A view aligned to the bottom of its parent that shows two text values while seeking. The
 * constructor inflates a layout into the view and finds both text views in that layout. setInfo
 * later writes to whichever of the two was found.
 */
package pl.prinodex.flexigui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.prinodex.flexigui.LayoutIds;
import pl.prinodex.flexigui.ViewIds;

public class SeekInfoView extends RelativeLayout {

    public TextView timeText, howMuchText;

    public SeekInfoView(Context context) {
        super(context);

        inflateLayout();
    }

    public final void inflateLayout() {
        // The layout is inflated with attachToRoot false, so the views are looked up on the
        // detached root before it is added explicitly below.
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.seek_info, this, false);
        setViews(root);
        addView(root);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The bottom-alignment rule applies to this view's own params, not to the inflated root's.
        // It only takes effect when the parent is a RelativeLayout.
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        setLayoutParams(params);
    }

    private void setViews(View root) {
        timeText = (TextView) root.findViewById(ViewIds.touch_seek_time);
        howMuchText = (TextView) root.findViewById(ViewIds.touch_seek_howmuch);
    }

    public void setInfo(String time, String howMuch) {
        // Either text view is null if the inflated layout lacks its id, so each one is updated
        // independently.
        if (howMuchText != null) {
            howMuchText.setText(howMuch);
        }

        if (timeText != null) {
            timeText.setText(time);
        }
    }
}
