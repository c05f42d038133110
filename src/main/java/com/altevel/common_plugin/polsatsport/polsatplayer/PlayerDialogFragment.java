/*
 * Shows the shared PreplayPlayer full screen inside a black, untitled dialog and hands it back to
 * the main UI on close. When the view is created, attachPlayerFragment makes this dialog the
 * player's secondary UI and adds the player's fragment to frame_player1 through the child fragment
 * manager. dismiss reverses this: it restores the main UI as secondary UI and removes the
 * fragment. The back key and a "CLOSE" broadcast from inside the app both go through
 * FullScreenUtils.exitFullScreen. The public player field must be set before the view is created,
 * since attaching reads it without a null check.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;

public class PlayerDialogFragment extends DialogFragment implements PlayerHost
{

    /**
     * The player being shown. Attach, dismiss and the back handler read it without null checks, so
     * it must be assigned before the dialog is shown.
     */
    public PreplayPlayer player;

    /** Where the player fragment sat in the main UI before full screen (set by FullScreenUtils). */
    public FragmentManager mainFragmentManager;
    public int mainContainerId;

    public PlayerDialogFragment()
    {
        new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                intent.getAction();
            }
        };
    }

    @Override
    public void dismiss()
    {
        // Set first so that onPause, which can run while the dialog tears down, skips pausing the
        // player that is being handed back.
        dismissed = true;
        // Makes the main UI the player's secondary UI again, undoing the setSecondaryUi(this) done
        // in attachPlayerFragment.
        player.setSecondaryUi(player.getMainUi());
        detachPlayerFragment();
        super.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the dialog landscape: a turn to portrait is answered by asking the activity for
        // user-controlled landscape, and landscape changes are left alone.
        if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The style is set before super.onCreate so that getTheme() in onCreateDialog returns it.
        // The Material full-screen theme is used on Lollipop and later.
        setStyle(
                STYLE_NO_TITLE,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        android.R.style.Theme_Material_Light_NoActionBar_Fullscreen
                        : android.R.style.Theme_DeviceDefault_Light_NoActionBar
        );

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void onBackPressed() {
                // Back leaves full screen through the shared helper, then dismisses this fragment,
                // which also detaches the player fragment.
                FullScreenUtils.exitFullScreen(getActivity(), player);
                PlayerDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.activity_fullscreen_player, container, false);

        // Window features must be requested before content is set, and DialogFragment installs the
        // returned view as content only after onCreateView returns.
        getDialog().getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.BLACK ) );
        initView( v );

        // Registered on the activity and marked not exported, so only broadcasts with action
        // "CLOSE" sent from within the app arrive. onDestroy unregisters it through the same
        // field.
        ContextCompat.registerReceiver(getActivity(), closeReceiver,
                new IntentFilter( "CLOSE" ), ContextCompat.RECEIVER_NOT_EXPORTED);
        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().unregisterReceiver(closeReceiver);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // After dismiss the player belongs to the main UI again, so it is not paused here.
        if( player!=null && !dismissed ) {
            player.pauseIfReady();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Any exception thrown while resuming is caught and ignored, so onResume always completes.
        try {
            if( player != null ) {
                player.resumePlaying();
            }
        } catch( Exception e ){

        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Dialog windows wrap their content by default; MATCH_PARENT in both directions makes
            // this one fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.BLACK ) );
        }
    }

    public final void initView(View v)
    {
        attachPlayerFragment();
    }

    public void attachPlayerFragment() {
        player.syncSecondaryUi( this );
        player.setSecondaryUi( this );

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag "playerFragment" is how detachPlayerFragment finds this fragment again.
        transaction.add( ViewIds.frame_player1, player.getFragment(), "playerFragment" );
        transaction.commit();
        // Handler() with no looper binds to the calling thread, here the main thread, so both
        // delayed steps run on the UI thread. 200 ms after the commit the fragment is marked
        // visible, and a player that is playing is paused and resumed 100 ms later.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                player.getFragment().setUserVisibleHint( true );
                // Pause and resume the player shortly after it was attached
                if( player.getPlayerInstance() != null && !player.getPlayerInstance().isPaused() )
                {
                    player.getPlayerInstance().pause();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            player.getPlayerInstance().resume();
                        }
                    }, 100);
                }
            }
        }, 200);
    }


    public void detachPlayerFragment() {
        try {
            FragmentManager fm = getChildFragmentManager();
            // Looks the fragment up by the tag used in attachPlayerFragment; if nothing is found,
            // the method does nothing.
            Fragment fragment = fm.findFragmentByTag("playerFragment");
            if (fragment != null) {
                try {
                    if( fragment.isAdded() ) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.remove(fragment);
                        // commitAllowingStateLoss lets the removal go ahead even after state was
                        // saved. executePendingTransactions runs it at once, so the fragment is
                        // gone before super.dismiss.
                        transaction.commitAllowingStateLoss();
                        fm.executePendingTransactions();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch ( Exception  e ) {
            e.printStackTrace();
        }
    }


    /**
     * Unregistered in onDestroy through this same field, so the instance must not be replaced
     * while it is registered.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            // leaves full screen: dismisses and gives the player back to the main UI
            FullScreenUtils.exitFullScreen( getActivity(), player );
        }
    };


    /**
     * False until dismiss; onPause reads it.
     */
    public boolean dismissed = false;

}
