/*
 * The replay overlay for the player. It inflates a layout with back, info, volume, share and
 * full-screen buttons, a title, a quality label and a replay area, and has setters to wire the
 * back action and the replay click. setFlexiObject stores the PreplayPlayer and copies its media
 * title into the title view. The full-screen button starts hidden but carries a listener that
 * enters or leaves full screen based on the current orientation and the player's mode.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.components;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;
import com.altevel.common_plugin.polsatsport.PlayerMode;
import com.altevel.common_plugin.polsatsport.polsatplayer.PlayerDialogFragment;
import com.altevel.common_plugin.polsatsport.polsatplayer.PreplayPlayer;
import com.altevel.common_plugin.polsatsport.utils.FullScreenUtils;

import pl.prinodex.flexigui.utils.SecureTextView;

public class ReplayLayout extends RelativeLayout
{
    public ImageButton backButton, infoButton, volumeButton, shareButton, fullscreenButton;
    public SecureTextView titleText;
    public TextView qualityText;
    public RelativeLayout replayContainer;
    public PreplayPlayer player;

    public ReplayLayout( Context context ) {
        super( context );
        initViews();
    }

    public final void initViews()
    {
        // Inflated with attachToRoot false and then added, so the root keeps its XML layout params
        // inside this RelativeLayout.
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.player_replay_layout, this, false);
        addView(root);
        backButton = root.findViewById(ViewIds.gui_vod_back);
        infoButton = root.findViewById(ViewIds.gui_vod_info);
        volumeButton = root.findViewById(ViewIds.gui_vod_audio_volume);
        shareButton = root.findViewById(ViewIds.gui_vod_share);
        titleText = root.findViewById(ViewIds.gui_vod_title);
        qualityText = root.findViewById(ViewIds.gui_vod_quality);
        replayContainer = root.findViewById(ViewIds.replay_layout_replay);
        fullscreenButton = root.findViewById(ViewIds.replay_layout_Fullscreen);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.END_OF, -1);
        setLayoutParams(p);
        fullscreenButton.setOnClickListener(fullscreenClickListener);
        // The listener is wired even though the button starts hidden, so it works as soon as it is
        // made visible.
        fullscreenButton.setVisibility(View.GONE);
    }

    public final void updateTitle() {
        if( player != null ) {
            // Follows preplay data, media set and header without null checks, so the player's
            // preplay data must already be loaded.
            final String title = player.getPreplayData().mediaSet.header.title;
            titleText.setText( title );
        }
    }

    public void setBackAction( final Runnable action )
    {
        // A null action is ignored, keeping any listener already on the back button.
        if( action != null )
        {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    action.run();
                }
            });
        }

    }


    public void setFlexiObject(PreplayPlayer player)
    {
        this.player = player;
        updateTitle();
    }

    public void setReplayClick( OnClickListener listener )
    {
        replayContainer.setOnClickListener( listener );
    }


    public View.OnClickListener fullscreenClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            // Landscape is taken as full screen. Portrait always enters full screen when a context
            // exists. In landscape, a MINI_PLAYER_TABLET_LANSCAPE player whose secondary UI is not
            // a PlayerDialogFragment also enters. Every other landscape case, for example a player
            // already hosted by the dialog, exits.
            boolean fullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (!fullscreen)
            {
                if (getContext() == null) return;
            }
            else if (getContext() != null && player.getPlayerMode() == PlayerMode.MINI_PLAYER_TABLET_LANSCAPE && getContext() != null && !(player.getSecondaryUi() instanceof PlayerDialogFragment))
            {
            }
            else
            {
                FullScreenUtils.exitFullScreen(getContext(), player);
                return;
            }
            FullScreenUtils.enterFullScreen(getContext(), player);

        }
    };
}
