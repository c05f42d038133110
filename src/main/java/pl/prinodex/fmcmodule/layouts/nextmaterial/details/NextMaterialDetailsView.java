/*
 * Builds a tappable card for one media item: title, subtitle, a 16:9 background image, a seconds
 * counter and a close button, all from an inflated layout. Taps on the card and the end of the
 * countdown both go to the listener's content callback, and the close button goes to its close
 * callback. The card is only filled when it is built with a non-null item, so the counter methods
 * need such an instance.
 */
package pl.prinodex.fmcmodule.layouts.nextmaterial.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;
import pl.prinodex.fmcmodule.LayoutIds;
import pl.prinodex.fmcmodule.StringIds;
import pl.prinodex.fmcmodule.ViewIds;

public class NextMaterialDetailsView extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView backgroundView;
    public TextView counterView;
    public ImageButton closeButton;
    public TextView titleView;
    public TextView categoryView;

    public NextMaterialDetailsListener listener;

    public MediaItem material;


    /**
     * Forwards close-button taps and does nothing until a listener has been set.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCloseClicked();
            }
        }
    };

    public NextMaterialDetailsView(Context context, MediaItem material) {
        super(context);
        this.material = material;
        // With a null item nothing is inflated, and all child view fields stay null.
        if(material != null) {
            initView();
        }
    }

    private void setViews(View parent) {
        backgroundView = (SimpleDraweeView) parent.findViewById(ViewIds.next_material_background);
        counterView = (TextView) parent.findViewById(ViewIds.next_material_counter);
        closeButton = (ImageButton) parent.findViewById(ViewIds.next_material_close);
        titleView = (TextView) parent.findViewById(ViewIds.next_material_title);
        categoryView = (TextView) parent.findViewById(ViewIds.next_material_category);
        titleView.setText(material.getTitle());
        categoryView.setText(material.getSubtitle());
        backgroundView.setAspectRatio(16f / 9f);
        backgroundView.setImageURI(material.getImageUrl());
        closeButton.setOnClickListener(closeClickListener);
    }

    public void clearCounterText(){
        counterView.setText("");
    }

    public final void initView() {
        // Inflated without attaching, so the child fields can be bound and filled before the
        // layout is added to this view.
        View parent = LayoutInflater.from(getContext()).inflate(LayoutIds.next_material_layout, this, false);
        setViews(parent);
        addView(parent);
        // Taps anywhere on the card that the close button does not take itself go to onClick.
        setOnClickListener(this);
    }

    public boolean isNextMaterialVisible() {
        // Checks only this view's own visibility flag, not whether its parents are shown.
        return (this.getVisibility() == VISIBLE);
    }

    /**
     * The end of the countdown is reported exactly like a tap on the card.
     */
    public void onCountdownFinished(){
        if (listener != null) {
            listener.onContentClicked();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onContentClicked();
        }
    }

    public void setCounterText(long millisUntilFinished) {
        // Without a listener the counter is left unchanged. Integer division truncates, so 9500 ms
        // shows as 9 followed by the seconds string.
        if (listener != null) {
            counterView.setText(String.format("%s %s",
                millisUntilFinished/1000,
                counterView.getContext().getString(StringIds.seconds)));
        }
    }

    public void setNextMaterialDetailsLayoutListener(NextMaterialDetailsListener listener) {
        this.listener = listener;
    }

    public interface NextMaterialDetailsListener {
        void onContentClicked();
        void onCloseClicked();
    }
}
