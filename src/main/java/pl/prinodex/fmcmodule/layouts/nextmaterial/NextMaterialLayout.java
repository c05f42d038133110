package pl.prinodex.fmcmodule.layouts.nextmaterial;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidataadapter.media.uiobjects.MediaItem;
import pl.prinodex.fmcmodule.BoolResources;
import pl.prinodex.fmcmodule.LayoutIds;
import pl.prinodex.fmcmodule.UiObjectListener;
import pl.prinodex.fmcmodule.ViewIds;
import pl.prinodex.fmcmodule.layouts.FmcLayout;
import pl.prinodex.fmcmodule.layouts.nextmaterial.details.NextMaterialDetailsView;
import pl.prinodex.fmcmodule.layouts.nextmaterial.manager.NextMaterialContainer;
import pl.prinodex.fmcmodule.layouts.nextmaterial.manager.NextMaterialManager;

/**
 * Wraps fmc_layout.xml view and extends set of available functions. Controls NextMaterialContainer
 * inside.
 */

public class NextMaterialLayout extends RelativeLayout implements FmcLayout {
    /**
     * Null after releaseController, and every use below checks for that.
     */
    private NextMaterialContainer controller;
    private UiObjectListener uiListener;
    private PlayerControls.PlayerView playbackListener;
    private LinearLayout contentLayout;
    private MediaItem uiObject;

    /**
     * Field initializers for visibilityChecker and detailsListener run right after super(), so
     * both are non-null when initViews registers them.
     */
    public NextMaterialLayout(Context context, MediaItem uiObject) {
        super(context);
        this.uiObject = uiObject;
        initViews();
    }

    @Override
    public void setListener(UiObjectListener uiListener) {
        this.uiListener = uiListener;
    }


    @Override
    public void updateLayout() {
        //screen orientation
        if (controller != null) {
            // Passes the configuration-dependent is_landscape resource, rather than a measured
            // orientation, to decide how the details view is shown.
            controller.showDetailsView(getResources().getBoolean(BoolResources.is_landscape));
        }
    }

    @Override
    public void setPlaybackListener(PlayerControls.PlayerView playbackListener) {
        this.playbackListener = playbackListener;

    }

    @Override
    public void setEventListener(PlayerControls.ProgressListener fmcListener) {
    }

    /**
     * Returns null once the controller is released; FmcModule swaps that for a
     * NullNextMaterialManager.
     */
    public NextMaterialManager getNextMaterialManager() {
        return controller != null ? controller.getNextMaterialManager() : null;
    }


    private void initViews() {
        // The root of fmc_layout must be a LinearLayout, or the cast fails at construction.
        contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.fmc_layout, this, false);
        addView(contentLayout);
        RelativeLayout fmcLayout = contentLayout.findViewById(ViewIds.next_material_main_container);
        // The controller works inside the inflated main container and receives the same MediaItem
        // this layout later reports on a click.
        controller = new NextMaterialContainer(getContext(), fmcLayout, uiObject);
        controller.setNextMaterialDetailsLayoutListener(detailsListener);
        controller.setFmcLayoutListener(visibilityChecker);
    }

    /**
     * After this runs, controller-dependent calls are skipped and getNextMaterialManager returns
     * null; calling it twice is harmless.
     */
    public void releaseController() {
        if (controller != null) {
            controller.removeDetailsView();
        }
        controller = null;
    }

    private VisibilityChecker visibilityChecker = new VisibilityChecker() {
        @Override
        public boolean isVisible() {
            // Reports false as soon as this view is hidden or removed from its parent, for example
            // after detachView on a content click.
            return getVisibility() == View.VISIBLE && getParent() != null;
        }
    };

    private NextMaterialDetailsView.NextMaterialDetailsListener detailsListener = new NextMaterialDetailsView.NextMaterialDetailsListener() {
        @Override
        public void onCloseClicked() {
            if (controller != null) {
                controller.removeDetailsView();
            }
        }

        @Override
        public void onContentClicked() {
            if (playbackListener != null) {
                playbackListener.detachView(NextMaterialLayout.this);
            }
            if (uiListener != null) {
                uiListener.notifyUiObject(uiObject);
                if (controller != null) {
                    controller.removeDetailsView();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Undefined orientations are ignored; the gravity itself follows the is_landscape
        // resource, not newConfig.orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (controller != null) {
                controller.updateGravity(getResources().getBoolean(BoolResources.is_landscape));
            }
        }
    }

    /**
     * Lets NextMaterialContainer ask whether this layout is currently shown and attached.
     */
    public interface VisibilityChecker {
        boolean isVisible();
    }
}
