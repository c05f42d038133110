/*
 * Hosts a video player's on-screen controls above a SurfaceView. It picks one of eight control
 * layouts from the content kind (VOD, live or advert), the device type and the orientation, and
 * sizes both the controls and the video surface from the real display size and the stream's aspect
 * ratio. The player reaches it through the PlayerView callbacks: setSurfaceCallback hands over the
 * surface bridge, setControlsEnabled leads to updatePlayerMode and then setMode, which rebuilds
 * the gui, and hide, show and release switch between the replay overlay, a hidden gui and no gui.
 * The flags replayShown, loadingVisible, guiHidden and pendingSurface, and the guiOffset written
 * by both size methods, tie these paths together. EventBus progress events end the loading state,
 * and a connectivity receiver dispatches one player event after a replay click.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altevel.common_plugin.CommonApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.altevel.common_plugin.DrawableRes;
import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ResourceIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.adapter.ShareAdapter;
import com.altevel.common_plugin.polsatsport.data.article.ArticleAction;
import com.altevel.common_plugin.polsatsport.data.article.ArticleItem;
import com.altevel.common_plugin.polsatsport.data.article.ArticleMetadata;
import com.altevel.common_plugin.polsatsport.eventbus.EventBusEvent;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.BufferingErrorView;
import com.altevel.common_plugin.polsatsport.polsatplayer.components.ReplayLayout;
import com.altevel.common_plugin.polsatsport.polsatplayer.util.DisplayUtils;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AbstractPlayerGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdaptiveVodPlayerView;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdvertBottomGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.AdvertMiniGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveAdaptiveGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.LiveMiniGui;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.MiniVodPlayerView;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.NormalVodPlayerView;
import com.altevel.common_plugin.polsatsport.polsatplayer.views.guis.PlayerGuiState;
import com.altevel.common_plugin.polsatsport.utils.AppUtils;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.prinodex.custommodule.PlayerControls;
import pl.prinodex.flexidata.sources.Ad;
import pl.prinodex.flexidataadapter.media.MediaDescriptor;
import pl.prinodex.flexigui.PlayerView;
import pl.prinodex.flexigui.SurfaceCallback;
import pl.prinodex.flexigui.utils.AspectRatio;
import pl.prinodex.flexigui.utils.DpUtils;
import pl.prinodex.flexigui.utils.PlayerViewOptions;
import pl.prinodex.flexigui.utils.ScreenUtils;
import pl.prinodex.flexigui.utils.SourceListener;
import pl.prinodex.flexigui.views.SwirlyView;

/**
 * Serves as the view side for two player interfaces at once, so both the surface bridge and the
 * controls modules call into the same instance.
 */
public class PlayerGuiFragment extends Fragment implements PlayerView, PlayerControls.PlayerView {

    /**
     * Buffering and error view, created in createLoadingView and placed as the content of
     * swirlyView, so showing it depends on swirlyView being visible too.
     */
    public BufferingErrorView loadingView;
    public PreplayPlayer playerController;
    /**
     * The layout currently built by setMode. It stays null until the first setMode call, which
     * getSettings and updateLayoutForState check before using it.
     */
    public PlayerMode mode;
    /**
     * The control view currently inside guiHolder. It is null before the first setMode call and
     * after release, and setSurfaceCallback uses that null to trigger a rebuild.
     */
    public AbstractPlayerGui gui;
    public FrameLayout guiHolder;
    public RelativeLayout surfaceContainer;
    public RelativeLayout modulesLayout;
    public SwirlyView swirlyView;
    public SurfaceView surfaceView;
    public SurfaceCallback playerBridge;
    public RelativeLayout mainLayout;
    public AspectRatio aspectRatio;
    public PlayerControls.PlayerMenu moduleConfig;
    /**
     * True from showReplay until showLoading clears it. While it is set, updateLayout and
     * updateLayoutForState show the replay overlay instead of resizing the gui.
     */
    public boolean replayShown = false;
    /**
     * Set by show and cleared by revealGui. setMode and the onStart listener read it so that a
     * rebuilt gui or a hidden swirly view does not undo the hiding.
     */
    public boolean guiHidden = false;
    public BroadcastReceiver networkReceiver;
    public PlayerViewOptions sizeProvider;
    /**
     * Records a surfaceCreated callback that arrived before any bridge was set, so
     * setSurfaceCallback can pass the surface on once the bridge arrives.
     */
    public boolean pendingSurface = false;

    /**
     * Status bar height that computeGuiSize and computePlayerSize subtract in multi-window mode
     * without a display cutout, and 0 otherwise. Layout code adds it back to the outer height or
     * uses it as the gui's top margin, and it must be read only after one of those methods has
     * run.
     */
    public int guiOffset = 0;

    public Handler handler = new Handler();
    /**
     * Polls every 200 ms until the player instance reports ready, then clears the black surface
     * background set in onCreateView. It stops once the fragment is detached, and it also stops
     * without reposting when the player instance is null.
     */
    public Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            if (playerController.getPlayerInstance() != null) {
                if (!isAdded()) {
                    handler.removeCallbacks(backgroundCheck);
                    return;
                }
                if (playerController.getPlayerInstance().isReady()) {
                    surfaceView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    handler.removeCallbacks(backgroundCheck);
                } else {
                    handler.postDelayed(this, 200);
                }
            }

        }
    };

    /**
     * Stores the mode under the key "gui" and the image URL under "imageUrl" in the arguments
     * bundle. The controller must still be supplied separately through setPlayerController before
     * the view is created.
     */
    public static PlayerGuiFragment newInstance(PlayerMode mode, String imageUrl) {
        PlayerGuiFragment iplaFragmentGui = new PlayerGuiFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("gui", mode);
        arguments.putString("imageUrl", imageUrl);
        iplaFragmentGui.setArguments(arguments);

        return iplaFragmentGui;
    }

    /**
     * True while showLoading's 15 second fallback is pending. It tells onPlayerProgress to cancel
     * that fallback, and it stops hide from opening the replay overlay.
     */
    public boolean loadingVisible = false;

    public Handler loadingHandler = new Handler();
    /**
     * Fallback for showLoading. If no progress event has cleared loading within 15 seconds, it
     * requests play, shows the surface, re-lays out with a forced gui rebuild and hides the
     * loading view anyway.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            if (gui != null) {
                gui.requestPlay();
                surfaceContainer.setVisibility(View.VISIBLE);
                updateLayout(false, true);
            }
            loadingView.setVisibility(View.GONE);
            loadingVisible = false;
        }
    };

    public void setPlayerController(PreplayPlayer playerController) {
        this.playerController = playerController;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // the swirly advert and the next-material overlay show their images through Fresco
        if (!Fresco.hasBeenInitialized()) {
            // Fresco is initialised once per process. The check lets every new instance of this
            // fragment run this code without initialising the library a second time.
            Fresco.initialize(getContext().getApplicationContext());
        }
        View view = layoutInflater.inflate(LayoutIds.fragment_ipla_gui, viewGroup, false);
        // findViews has to run before createLoadingView, because the loading view is attached to
        // swirlyView, which findViews looks up.
        findViews(view);
        createLoadingView();
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceContainer.setOnTouchListener(surfaceTouchListener);
        // The first layout pass runs before any mode exists, so it falls through to applySize when
        // a sizeProvider has already been set.
        updateLayout(false, false);
        Log.e("Version", Build.VERSION.SDK_INT + "");
        // A black background covers the surface until the player is ready. On API levels below 23
        // this step is skipped, so no polling is started there.
        if ((playerController != null) && (playerController.getPlayerInstance() != null) && !playerController.getPlayerInstance().isReady()) {
            if (Build.VERSION.SDK_INT >= 23) {


                surfaceView.setBackground(new ColorDrawable(Color.BLACK));


                handler.postDelayed(backgroundCheck, 200);
            }
        }
        // Registered here and unregistered in onDestroyView, so progress events are received only
        // while the view exists.
        EventBus.getDefault().register(this);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Network changes dispatch a player event only while PlayerFlags.replayOnReconnect is set.
                // Clearing the flag limits this to one dispatch per replay click.
                if (isNetworkAvailable(context) && PlayerFlags.replayOnReconnect) {
                    playerController.dispatchPlayerEvent();
                    PlayerFlags.replayOnReconnect = false;
                }
            }
        };
        return view;
    }

    /**
     * Only Wi-Fi and mobile connections count as available. Any other active network type, or no
     * active network, returns false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) return true;

        }

        return false;
    }

    /**
     * On API 17 and above this asks the display for its real size, which includes system
     * decorations. On API 14 to 16 it reads the raw size through reflection, and a reflection
     * failure leaves that axis at 0. Below API 14 it returns 0 x 0.
     */
    public static Point getRealDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealSize(size);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            try {
                size.x = (int) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (int) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            } catch (NoSuchMethodException ignored) {
            }

        return size;
    }

    /**
     * The SurfaceView is created in code and added to the surface container, not inflated from the
     * layout. That is why it exists before surfaceCallback is attached in onCreateView.
     */
    public final void findViews(View view) {
        surfaceContainer = view.findViewById(ViewIds.gui_surface);
        guiHolder = view.findViewById(ViewIds.gui_holder);
        modulesLayout = view.findViewById(ViewIds.gui_modules);
        swirlyView = view.findViewById(ViewIds.gui_swirly);
        mainLayout = view.findViewById(ViewIds.gui_main_layout);
        surfaceView = new SurfaceView(getActivity());
        surfaceContainer.addView(surfaceView);
        Log.d("STATE LISTENER", "STATE LISTENER loadingView created");
    }

    /**
     * A press on the video shows the controls and restarts their auto-hide timer. It consumes
     * ACTION_DOWN only when a gui exists, so the rest of that gesture comes back here; otherwise
     * the touch passes on.
     */
    public View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction () == MotionEvent.ACTION_DOWN && gui != null) {
                gui.showAndResetHideTimer ();
                return true;
            }
            return false;
        }
    };

    /**
     * Forwards surface lifecycle changes to playerBridge. If the surface is created before any
     * bridge is set, only pendingSurface is set, and setSurfaceCallback completes the hand-over
     * later.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (playerBridge != null) {
                playerBridge.detachSurface(surfaceView);
            } else {
                pendingSurface = true;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("surfaceChanged", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (playerBridge != null) {
                playerBridge.attachSurface(surfaceView);
            }
            Log.e("surfaceDestroyed", "surfaceDestroyed");
        }
    };

    public boolean isAdvert() {
        return mode == PlayerMode.ADVERT || mode == PlayerMode.ADVERT_MINI;
    }

    /**
     * All eight modes map to a content type, so the trailing null is reached only through a mode
     * added later. A null mode throws inside the switch, which is why getSettings checks for it
     * first.
     */
    public final PlayerControls.ContentType getModuleType() {

        switch (mode) {
            case VOD:
            case VOD_TABLET:
            case VOD_MINI:
                return PlayerControls.ContentType.VOD;

            case LIVE:
            case LIVE_TABLET:

            case LIVE_MINI:
                return PlayerControls.ContentType.LIVE;

            case ADVERT:
            case ADVERT_MINI:
                return PlayerControls.ContentType.ADVERT;


        }
        return null;
    }

    @Override
    public void showSettingItem(PlayerControls.SettingItem settingItem) {

        // Requires a gui. Before the first setMode call or after release, gui is null and this
        // call throws.
        gui.addListener(settingItem);
    }

    /**
     * Listener handed to every gui built in setMode. The player calls it from its own threads, so
     * each view change is posted to the main looper.
     */
    public SourceListener guiListener = new SourceListener() {
        @Override
        public void onStart() {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // The buffering end is reported before the swirly view is hidden. The swirly
                    // view stays as it is while the gui is hidden by show.
                    playerController.bufferingListener.onBufferingEnd();

                    if (!guiHidden) {
                        swirlyView.setVisibility(View.GONE);
                    }

                }
            });
        }

        @Override
        public void onSourceSelected(final Ad ad) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The ad is shown in a 100 dp square swirly view. When the ad finishes, the
                    // gui is revealed again through revealGui.
                    swirlyView.setAd(ad);
                    swirlyView.getLayoutParams().width = DpUtils.toPx(100);
                    swirlyView.getLayoutParams().height = DpUtils.toPx(100);
                    swirlyView.showAd(new SwirlyView.AdListener() {
                        @Override
                        public void onFinish() {
                            if (swirlyView != null) {
                                swirlyView.setVisibility(View.GONE);
                            }
                            revealGui();
                        }

                        @Override
                        public void onStart() {
                            if (swirlyView != null) {
                                swirlyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onStop() {

            // The controller is marked inactive at once, while the buffering view is shown on the
            // main thread. The next progress event sets it active again in onPlayerProgress.
            playerController.setActive(false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    swirlyView.setVisibility(View.VISIBLE);
                    loadingView.showBuffering();
                    loadingView.setVisibility(View.VISIBLE);
                    playerController.bufferingListener.onBufferingStart();
                }
            });
        }


        @Override
        public void onFullscreenChanged(boolean isFullscreen) {
            // The activity can be finishing by the time this arrives. Without the check,
            // computeGuiSize would run against an activity that is going away.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) modulesLayout.getLayoutParams();

            // In full screen, 68 dp is kept free at the bottom of the modules area, e.g. a 1080 px
            // gui height becomes 1080 - DpUtils.toPx(68).
            int controlsPadding = isFullscreen ? DpUtils.toPx(68) : 0;
            layoutParams.width = computeGuiSize()[0];
            layoutParams.height = computeGuiSize()[1] - controlsPadding;
            modulesLayout.setLayoutParams(layoutParams);
        }


    };

    public enum PlayerMode {
        VOD,
        LIVE,
        ADVERT,
        VOD_MINI,
        LIVE_MINI,
        ADVERT_MINI,
        VOD_TABLET,
        LIVE_TABLET
    }

    @Override
    public void setControlsListener(PlayerControls playerControls) {
        playerControls.setOptionsMenu(moduleConfig);
    }

    @Override
    public void setControlsEnabled(boolean isEnabled, boolean isVisible) {
        // The two flags are used as the live flag and the advert flag of updatePlayerMode. The
        // work is posted because callers may arrive off the main thread, and the surface is
        // resized afterwards with the current aspect ratio.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updatePlayerMode(isEnabled, isVisible, false);
                applyAspectRatio(aspectRatio);
            }
        });

    }

    public Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            // Closing is requested by broadcasting an intent with the action "CLOSE", so the
            // receiving screen must listen for that action.
            getActivity().sendBroadcast(new Intent("CLOSE"));
        }
    };

    @Override
    public PlayerControls.PlayerSettings getSettings() {
        PlayerControls.PlayerSettings playerSettings = new PlayerControls.PlayerSettings();
        // Modules may ask before the first gui is set up; they get the defaults then.
        if (mode != null) {
            playerSettings.contentType = getModuleType();
            playerSettings.viewMode = getModuleSizeType();
        }
        return playerSettings;
    }

    /**
     * The full-size ADVERT, VOD, LIVE and both tablet modes report FULL, and only the three _MINI
     * modes report MINI.
     */
    public final PlayerControls.ViewMode getModuleSizeType() {
        switch (mode) {
            case VOD:
            case LIVE:
            case VOD_TABLET:
            case LIVE_TABLET:
            case ADVERT:

                return PlayerControls.ViewMode.FULL;


            case LIVE_MINI:
            case VOD_MINI:
            case ADVERT_MINI:
                return PlayerControls.ViewMode.MINI;

        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation or size changes recompute every size, but without forcing a gui rebuild, so
        // the gui is rebuilt only if the mode itself changes.
        updateLayout(true,false);
    }

    /**
     * changeToHideUi reaches setMode as its isFromFullscreen argument, so passing true always
     * rebuilds the gui. The outer layout's height adds guiOffset, which computeGuiSize has just
     * refreshed, so the gui can sit below the status bar.
     */
    public final void updateLayout(boolean animate, boolean changeToHideUi) {

        if (replayShown) {

            mainLayout.setLayoutParams(new FrameLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1] + guiOffset));
            // With the replay overlay showing, the gui holder leaves out guiOffset, unlike the
            // other branch. The overlay is added again through showReplay.
            guiHolder.setLayoutParams(new RelativeLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1]));
            showReplay();
        } else {
            updateLayoutForState(changeToHideUi);
            mainLayout.setLayoutParams(new FrameLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1] + guiOffset));
            guiHolder.setLayoutParams(new RelativeLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1] + guiOffset));

            applyAspectRatio(aspectRatio);

            if (playerBridge != null) {
                // The bridge learns the new video size only outside replay, so a pending replay
                // overlay does not trigger a resize on the player side.
                playerBridge.onSurfaceChanged(computePlayerSize()[0], computePlayerSize()[1]);
            }
        }

    }

    public final void setAspectFromState(PlayerGuiState state) {
        aspectRatio = state.aspectRatio;
    }

    /**
     * The surface is centred in its container. Any exception from setting the layout params is
     * printed and does not propagate to the caller.
     */
    public final void updateSurfaceSize(int width, int height) {
        if (surfaceView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            try{
                surfaceView.setLayoutParams(params);
            } catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Starts from the real display size. In multi-window mode without a cutout it removes the
     * status bar height and records it in guiOffset. On phones with a navigation bar it removes a
     * fixed 100 px from the height in portrait or from the width in landscape, e.g. a 1080 x 2340
     * portrait screen gives 1080 x 2240.
     */
    public final int[] computeGuiSize() {
        Log.d("IplaFragmentGui", "getGuiSize: ");
        FragmentActivity activity = getActivity();

        boolean isLandscape = ScreenUtils.isLandscape(getContext());
        boolean isInMultiWindow = DisplayUtils.isInMultiWindow(this);
        boolean hasDisplayCutout = DisplayUtils.hasDisplayCutout(activity);

        // getRealDisplaySize is called twice, once for each axis.
        int resultX = getRealDisplaySize(getActivity()).x;
        int resultY = getRealDisplaySize(getActivity()).y;

        int statusBarHeight = 0;
        if (isInMultiWindow && !hasDisplayCutout) {
            statusBarHeight = AppUtils.getStatusBarHeight(activity);
            resultY = resultY - statusBarHeight;
            guiOffset = statusBarHeight;
        } else {
            guiOffset = 0;
        }

        if (!CommonApplication.isTablet() && AppUtils.getNavigationBarHeight(activity) > 0) {
            if (!isLandscape) {
                resultY = resultY - 100;
            } else {
                resultX = resultX - 100;
            }
        }

        Log.i("IplaFragmentGui", "result: " + resultX + " x " + resultY);

        return new int[]{resultX, resultY};
    }

    public final void applyAspectRatio(AspectRatio aspectRatio) {

        // Storing the ratio first matters, because computePlayerSize reads the field and not the
        // argument.
        this.aspectRatio = aspectRatio;

        updateSurfaceSize(computePlayerSize()[0], computePlayerSize()[1]);
    }

    public void updateLayoutForState(boolean isFullscreen) {
        if (replayShown) {
            mainLayout.setLayoutParams(new FrameLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1] + guiOffset));
            guiHolder.setLayoutParams(new RelativeLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1]));
            showReplay();
        } else {
            if (mode != null) {
                // The live and advert flags are derived from the current mode, so an advert or
                // live gui keeps its kind and only its size variant may change with orientation or
                // device.
                updatePlayerMode(
                        mode == PlayerMode.LIVE || mode == PlayerMode.LIVE_MINI || mode == PlayerMode.LIVE_TABLET,
                        mode == PlayerMode.ADVERT || mode == PlayerMode.ADVERT_MINI,
                        isFullscreen);
            } else if (sizeProvider != null) {
                // Before any mode has been chosen, the size options decide the first layout
                // through setControlsEnabled.
                applySize(sizeProvider);
            }
        }
    }

    public final void applySize(PlayerViewOptions sizeProvider) {
        setControlsEnabled(sizeProvider.isShowTitle(), sizeProvider.isShowControls());
    }

    public void setSizeProvider(PlayerViewOptions sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    /**
     * Width comes from DisplayUtils' screen width. It then applies the same multi-window status
     * bar rule as computeGuiSize and also overwrites guiOffset.
     */
    public final int[] computePlayerSize() {
        FragmentActivity activity = getActivity();
        boolean landscape = ScreenUtils.isLandscape(getContext());
        boolean isInMultiWindow = DisplayUtils.isInMultiWindow(this);
        boolean hasDisplayCutout = DisplayUtils.hasDisplayCutout(activity);

        int width = DisplayUtils.getScreenWidth(activity);
        int height = DisplayUtils.getScreenHeight(activity);

        Log.d("IplaFragmentGui", "getPlayerSize: hascutout: " + hasDisplayCutout + " multi-window: " + isInMultiWindow + " landscape: " + landscape);

        int statusBarHeight = 0;
        if (isInMultiWindow && !hasDisplayCutout) {
            statusBarHeight = AppUtils.getStatusBarHeight(activity);
            height = height - statusBarHeight;
            guiOffset = statusBarHeight;
        } else {
            guiOffset = 0;
        }
        int w = activity == null ? 0 : width;
        // In portrait the height is width * 9 / 16 in integer math, e.g. 1080 wide gives 9720 / 16
        // = 607. In landscape the full screen height is used. If getActivity() yields null, both sides
        // become 0.
        int h = activity == null ? 0 : landscape ? height : w * 9 / 16;

        // Fit the player into the available area keeping the stream's aspect ratio
        if (aspectRatio != null) {

            switch (aspectRatio) {
                case A4X3:
                    if (w > h) {
                        // For 4:3 the video fits the shorter side. With a width of 1920, a height
                        // of 1080 and a ratio reporting 4 and 3, w becomes 1080 * 4 / 3 = 1440.
                        w = h * aspectRatio.getX() / aspectRatio.getY();
                    } else {
                        h = w * aspectRatio.getY() / aspectRatio.getX();
                    }

                    break;
                case A16X9:
                case A18X9:
                    // For the wide ratios the height follows the width. If that exceeds the screen
                    // height, the width is shrunk to fit instead, e.g. a ratio reporting 16 and 9
                    // in a 1280 x 600 landscape area first gives h = 720, then w = 600 * 16 / 9 =
                    // 1066 and h = 600.
                    h = w * aspectRatio.getY() / aspectRatio.getX();
                    if (h > height) {
                        w = height * aspectRatio.getX() / aspectRatio.getY();
                        h = height;
                    }
                    break;
            }


        }
        Log.i("IplaFragmentGui", "result: " + w + " x " + h);
        return new int[]{w, h};
    }

    public final void updatePlayerMode(boolean isLive, boolean isAdvert, boolean isFromFullscreen) {

        // The mode is only changed while the fragment is attached to a live activity. The size
        // update below still runs whenever a gui exists.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isTable = CommonApplication.isTablet();
            // The full-size advert layout is used only in landscape when the controller's
            // secondary UI is a PlayerDialogFragment; every other advert case gets the mini
            // layout.
            boolean isDialog =  (playerController.getSecondaryUi() instanceof PlayerDialogFragment);
            if (isAdvert) {


                setMode((landscape && isDialog) ? PlayerMode.ADVERT : PlayerMode.ADVERT_MINI, isFromFullscreen);

            } else if (isLive) {


                // Tablets always get the tablet layout. Phones get the full layout in landscape
                // and the mini layout in portrait, and the VOD branch follows the same rule.
                setMode(isTable ? PlayerMode.LIVE_TABLET : landscape ? PlayerMode.LIVE : PlayerMode.LIVE_MINI, isFromFullscreen);

            } else {

                setMode(isTable ? PlayerMode.VOD_TABLET : landscape ? PlayerMode.VOD : PlayerMode.VOD_MINI, isFromFullscreen);

            }
        }


        if (gui != null) {
            // This replaces the player-sized params that setMode set with the full gui area,
            // pushed down by guiOffset.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(computeGuiSize()[0], computeGuiSize()[1]);
            layoutParams.topMargin = guiOffset;
            gui.setLayoutParams(layoutParams);
        }


    }

    public final void setMode(PlayerMode mode, boolean isFromFullscreen) {
        // The gui is rebuilt when the mode changes, when isFromFullscreen forces it, after release,
        // or when the fragment got a new view (moved to or from full screen) that does not hold it.
        // The old gui's state is carried over so the new view keeps its position and aspect.
        if (isFromFullscreen || (this.mode == null || mode != this.mode) || gui == null || gui.getParent() != guiHolder) {
            Log.d("STATE LISTENER", "STATE LISTENER " + mode);
            this.mode = mode;
            // A first gui starts from createGuiState, which reads sizeProvider. So sizeProvider
            // must be set before the first setMode call when no gui exists.
            PlayerGuiState playerGuiState = gui != null ? gui.getState() : createGuiState();
            setAspectFromState(playerGuiState);
            playerGuiState.playerSize = computePlayerSize();
            // Removing all views also takes away a replay overlay that may still be in the holder.
            guiHolder.removeAllViews();
            if (gui != null) {
                gui.cancelHideTimer();
            }

            ArticleMetadata metadata = new ArticleMetadata();
            // The preplay data must carry a media set header, because its title becomes both the
            // metadata id and, for VOD layouts, the visible title.
            MediaDescriptor preplay = playerController.getPreplayData();
            metadata.setId(preplay.mediaSet.header.title);
            // the premiere date (gastream premiereDate, which the parser keeps in contentId)
            metadata.setSlug(preplay.programInfo != null && preplay.programInfo.audience != null ? preplay.programInfo.audience.contentId : null);

            switch (mode) {
                case VOD:
                    gui = new NormalVodPlayerView(getActivity(), playerGuiState, guiListener);
                    ((NormalVodPlayerView)gui).setTitle(preplay.mediaSet.header.title);
                    ((NormalVodPlayerView)gui).setOnBackAction(backRunnable);
                    ((NormalVodPlayerView)gui).setVideoInfo(metadata);
                    ((NormalVodPlayerView)gui).setShareItem(createShareItems());
                    break;
                case VOD_TABLET:
                    gui = new AdaptiveVodPlayerView(getActivity(), playerGuiState, guiListener);
                    ((AdaptiveVodPlayerView)gui).setTitle(preplay.mediaSet.header.title);
                    ((AdaptiveVodPlayerView)gui).setOnBackAction(backRunnable);
                    ((AdaptiveVodPlayerView)gui).setVideoInfo(metadata);
                    ((AdaptiveVodPlayerView)gui).setShareItem(createShareItems());
                    break;
                case ADVERT:
                    gui = new AdvertBottomGui(getActivity(), playerGuiState, guiListener);
                    break;
                case LIVE:
                    gui = new LiveGui(getActivity(), playerGuiState, guiListener);
                    break;
                case LIVE_TABLET:
                    gui = new LiveAdaptiveGui(getActivity(), playerGuiState, guiListener);
                    break;
                case VOD_MINI:
                    gui = new MiniVodPlayerView(getActivity(), playerGuiState, guiListener);
                    ((MiniVodPlayerView)gui).setTitle(preplay.mediaSet.header.title);
                    ((MiniVodPlayerView)gui).setOnBackAction(backRunnable);
                    ((MiniVodPlayerView)gui).setVideoInfo(metadata);
                    ((MiniVodPlayerView)gui).setShareItem(createShareItems());
                    break;
                case ADVERT_MINI:
                    gui = new AdvertMiniGui(getActivity(), playerGuiState, guiListener);
                    break;
                case LIVE_MINI:
                    gui = new LiveMiniGui(getActivity(), playerGuiState, guiListener);
                    break;
            }
            // The bridge must already be set here, because the new gui becomes its player
            // listener.
            guiHolder.addView(gui);
            gui.setFlexiObject(playerController);
            playerBridge.setPlayerListener(gui);
            gui.setLayoutParams(new FrameLayout.LayoutParams(computePlayerSize()[0], computePlayerSize()[1]));
            // A rebuild while the gui is hidden keeps the new gui hidden, so only revealGui makes
            // it visible again.
            if (guiHidden) {
                gui.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copy link always comes first. It is followed by one entry per app that accepts a plain-text
     * ACTION_SEND. Because the map is keyed by package name, an app with several share activities
     * appears once, holding its last activity's data, and the order follows HashMap iteration, not
     * the resolver's order.
     */
    public ShareAdapter.ShareData createShareItems() {
        Map<String, ArticleItem> videoItemViewModels = new HashMap<>();
        ArrayList<ArticleItem> articleItems = new ArrayList<>();
        articleItems.add(new ArticleItem(ArticleAction.COPY_LINK, ContextCompat.getDrawable(getActivity(), DrawableRes.ic_copy_24dp), getActivity().getString(ResourceIds.copy_link), ""));

        PackageManager pm = getActivity().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        ResolveInfo ri;

        for (int i = 0; i < resInfo.size(); i++) {
            ri = resInfo.get(i);
            ArticleItem videoViewModel = new ArticleItem(ri.activityInfo.applicationInfo.loadIcon(pm),
                    ri.activityInfo.applicationInfo.loadLabel(pm).toString(),
                    ri.activityInfo.applicationInfo.packageName);
            videoItemViewModels.put(ri.activityInfo.applicationInfo.packageName, videoViewModel);
        }

        for (Map.Entry<String, ArticleItem> entry : videoItemViewModels.entrySet()) {
            articleItems.add(entry.getValue());
        }

        Log.d("getShareItem", "getShareItem " + playerController.mediaCode);
        return new ShareAdapter.ShareData(playerController.mediaCode,  articleItems);
    }

    public final void showReplay() {
        // The flag is set at once so layout calls that run before the posted overlay already take
        // the replay branch.
        replayShown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                swirlyView.setVisibility(View.GONE);
                ReplayLayout view = new ReplayLayout(getActivity());
                view.setFlexiObject(playerController);
                view.setBackAction(backRunnable);
                view.setReplayClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A replay click posts the string "replay" on the bus and arms the network
                        // receiver, so that when connectivity returns it dispatches one more
                        // player event.
                        EventBus.getDefault().post("replay");
                        PlayerFlags.replayOnReconnect = true;
                        playerController.dispatchPlayerEvent();
                    }
                });

                guiHolder.addView(view);
                surfaceContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs sizeProvider. Without it the close listener and the initial aspect ratio cannot be
     * taken from it.
     */
    public final PlayerGuiState createGuiState() {
        PlayerGuiState playerGuiState = new PlayerGuiState();
        playerGuiState.applyCloseListener(sizeProvider);
        playerGuiState.aspectRatio = sizeProvider.getAspectRatio();
        return playerGuiState;
    }

    public void setModuleConfig(PlayerControls.PlayerMenu config) {
        moduleConfig = config;
    }

    @Override
    public void onDestroyView() {
        Log.e("IplaUi", "onDestroyView");
        // This pairs with the register call in onCreateView. Without it, a recreated view would
        // register the same fragment twice on the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void attachView(final View view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // two posts may be queued before the first runs: the view is added once
                if (view.getParent() == null) modulesLayout.addView(view);
            }
        });

    }

    /**
     * Leaves replay for loading. If any step throws, for instance when gui is null, the exception
     * is printed and the remaining steps, including the 15 second fallback, are skipped.
     */
    public final void showLoading() {
        try {
            replayShown = false;
            guiHolder.removeAllViews();

            gui.requestPlay();
            surfaceContainer.setVisibility(View.VISIBLE);
            updateLayout(false, true);

            loadingVisible = true;
            loadingView.setVisibility(View.VISIBLE);
            // Any earlier fallback is removed first, so only one 15 second timer is pending at a
            // time.
            loadingHandler.removeCallbacks(hideLoadingRunnable);
            loadingHandler.postDelayed(hideLoadingRunnable, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createLoadingView() {
        loadingView = new BufferingErrorView(getContext());
        swirlyView.setContent(loadingView);
    }

    /**
     * The subscriber runs on the posting thread, which is why the visibility change is sent to the
     * UI thread. A progress event while loading cancels the fallback and requests play, and one
     * arriving while the replay overlay shows starts loading again.
     */
    @Subscribe
    public void onPlayerProgress(final EventBusEvent event) {
        playerController.setActive(true);
        if (loadingView.getVisibility() != View.GONE) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
        if (loadingVisible) {
            Log.d("STATE LISTENER", "STATE LISTENER loadingView hide");
            loadingHandler.removeCallbacks(hideLoadingRunnable);
            loadingVisible = false;
            gui.requestPlay();
        } else if (replayShown) {
            showLoading();
        }
    }

    @Override
    public void show() {
        if (gui != null) {
            if (getActivity() == null) {
                return;
            }
            guiHidden = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gui.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.GONE);
                }
            });
        }
    }

    public final void revealGui() {
        guiHidden = false;
        surfaceView.setVisibility(View.VISIBLE);
        gui.setVisibility(View.VISIBLE);
        if (playerBridge != null) {
            // After revealing, the bridge is told through onSurfaceDestroyed.
            playerBridge.onSurfaceDestroyed();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The connectivity receiver is registered on every resume and removed in onStop.
        getContext().registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void setSurfaceCallback(SurfaceCallback playerBridge) {
        this.playerBridge = playerBridge;
        // Completes a surface hand-over that surfaceCallback could not do because no bridge
        // existed yet.
        if (pendingSurface) {
            pendingSurface = false;
            playerBridge.detachSurface(surfaceView);
        }
        // A player set up again in this fragment after release (replay, retry) gets a new gui to
        // report to; posted so the player has started and wants to play when the gui reaches it.
        if (gui == null && mode != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gui == null && isAdded()) {
                        setMode(mode, true);
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when the receiver is not registered, and here that
            // exception is swallowed.
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void hide() {
        // During the loading phase hide does not open the replay overlay. In the full-screen
        // player mode it leaves full screen after 200 ms either way.
        if (!loadingVisible) {
            showReplay();
        }
        if (playerController.getPlayerMode() == com.altevel.common_plugin.polsatsport.PlayerMode.FULL_SCREEN_PLAYER) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FullScreenUtils.exitFullScreen(getContext(), playerController);
                }
            }, 200);
        }
    }

    @Override
    public void release() {
        if (gui != null) {
            // Dropping the gui reference is what later makes setSurfaceCallback and setMode build
            // a new one.
            gui.releaseContainer();
            gui = null;
        }
    }

    @Override
    public void detachView(final View view) {
        // Removal is posted to the same main-thread queue as attachView, so it runs after any
        // attach that was queued before it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                modulesLayout.removeView(view);
            }
        });
    }

}
