/*
 * A configurable dialog fragment: callers fill in the title, message, button texts and listeners,
 * an optional custom content layout and a DialogCallback, then show it. onCreateDialog inflates
 * layoutId and calls bindViews. bindViews finds the panels by id and posts the real filling-in to
 * the main looper, so texts, visibility and listeners are applied after the dialog has been built.
 * The static get* helpers only read the matching fields. Because the fields are read while the
 * dialog is created, they must be set before it is shown.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altevel.common_plugin.LayoutIds;
import com.altevel.common_plugin.ViewIds;

public class CustomDialogFragment extends DialogFragment
{
	/**
	 * A layout id callers can pass to setLayoutId; layoutId itself starts at 0 and must be set.
	 */
	public static final int DIALOG_GRAY = LayoutIds.dialog_gray;
	public String title, message, positiveText, negativeText;
	public int layoutId;
	public View.OnClickListener negativeClickListener, positiveClickListener;
	public DialogCallback callback;
	/**
	 * Layout resource for content that replaces the message; any value above 0 counts as set.
	 */
	public int customViewId;
	public LinearLayout contentPanel;
	public LinearLayout dialogLayout;
    /**
     * Mirrors the value given to setCancelable, so onCreateDialog knows whether to install
     * keyListener.
     */
    public boolean cancelable;

	public final void bindViews( View root )
	{
		final LinearLayout topPanel = root.findViewById( ViewIds.dialog_top_panel );
		final LinearLayout buttonPanel = root.findViewById( ViewIds.dialog_button_panel );
		final TextView titleText = root.findViewById( ViewIds.dialog_title );
		final TextView messageText = root.findViewById( ViewIds.dialog_message );
		// Kept in fields so callers can reach the content area after binding.
		contentPanel = root.findViewById( ViewIds.dialog_content );
		dialogLayout = root.findViewById( ViewIds.dialog_layout );

		// Wrap the top panel when there is no content or the title is not much shorter than the message
		if( !( message != null || ( customViewId > 0 ) ) || ( title != null && message != null && title.length() >= message.length() - 5 ) )
		{
			// Example: a title "Delete item" (11 chars) with a message "Are you sure?" (13) gives
			// 11 >= 8, so the panel wraps. With no message and customViewId 0 it wraps whatever
			// the title is.
			topPanel.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		}

		final Button negButton = root.findViewById( ViewIds.dialog_neg_button );
		final Button posButton = root.findViewById( ViewIds.dialog_pos_button );
		final View buttonsSeparator = root.findViewById( ViewIds.dialog_buttons_separator );

		// Posting defers the work until after onCreateDialog has returned the dialog, which
		// matters because the callback below is handed getDialog().
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if( getTitle( CustomDialogFragment.this ) != null )
					{
						titleText.setText( getTitle( CustomDialogFragment.this ) );
					}
					else
					{
						topPanel.setVisibility( View.GONE );
					}
					if( getMessage( CustomDialogFragment.this ) != null )
					{
						messageText.setVisibility( View.VISIBLE );
						messageText.setText( getMessage( CustomDialogFragment.this ) );
					}
					if( getCustomViewId( CustomDialogFragment.this ) > 0 )
					{
						// Inflated without a parent, so the root's XML layout params are dropped.
						// The callback sees the view before it joins the panel, and the plain
						// message is hidden in its favour.
						View v = LayoutInflater.from( getContext() ).inflate( getCustomViewId( CustomDialogFragment.this ), null );
						if( getCallback( CustomDialogFragment.this ) != null )
						{
							getCallback( CustomDialogFragment.this ).onCustomViewInflated( v, getDialog() );
						}
						contentPanel.addView( v );
						messageText.setVisibility( View.GONE );
					}

					if(getNegativeText( CustomDialogFragment.this ) != null )
					{
						negButton.setText( getNegativeText( CustomDialogFragment.this ) );
						negButton.setVisibility( View.VISIBLE );
					}
					else
					{
						negButton.setVisibility( View.GONE );
					}

					if( getPositiveText( CustomDialogFragment.this ) != null )
					{
						posButton.setText( getPositiveText( CustomDialogFragment.this ) );
						posButton.setVisibility( View.VISIBLE );
					}
					else
					{
						posButton.setVisibility( View.GONE );
					}

					// The separator only belongs between two visible buttons, so it goes as soon
					// as either one is hidden.
					if( ( negButton != null && negButton.getVisibility() == View.GONE ) || ( posButton != null && posButton.getVisibility() == View.GONE ) )
					{
						buttonsSeparator.setVisibility( View.GONE );
					}

					// With neither text set, the whole button row is removed rather than left as
					// an empty strip.
					if( ( getNegativeText( CustomDialogFragment.this ) == null ) && ( getPositiveText( CustomDialogFragment.this ) == null ) )
					{
						buttonPanel.setVisibility( View.GONE );
					}

					// Listeners are set even when null; a button without a listener does not
					// dismiss the dialog by itself.
					negButton.setOnClickListener( getNegativeClickListener( CustomDialogFragment.this ) );
					posButton.setOnClickListener( getPositiveClickListener( CustomDialogFragment.this ) );
				}
				catch( Throwable e )
				{
					// A failure while filling in is logged and leaves the dialog partly bound
					// instead of crashing.
					Log.e( "CustomDialog", "initDialog exp: ", e );
				}
			}
		} );
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	public static View.OnClickListener getNegativeClickListener( CustomDialogFragment fragment )
	{
		return fragment.negativeClickListener;
	}

	public static String getNegativeText( CustomDialogFragment fragment )
	{
		return fragment.negativeText;
	}

	public static DialogCallback getCallback( CustomDialogFragment fragment )
	{
		return fragment.callback;
	}

	public static int getCustomViewId( CustomDialogFragment fragment )
	{
		return fragment.customViewId;
	}

	public static String getMessage( CustomDialogFragment fragment )
	{
		return fragment.message;
	}

	public static String getTitle( CustomDialogFragment fragment )
	{
		return fragment.title;
	}

	public static String getPositiveText( CustomDialogFragment fragment )
	{
		return fragment.positiveText;
	}

	public static View.OnClickListener getPositiveClickListener( CustomDialogFragment fragment )
	{
		return fragment.positiveClickListener;
	}

	public void setNegativeClickListener( View.OnClickListener negativeClickListener )
	{
		this.negativeClickListener = negativeClickListener;
	}

	public void setPositiveText( String positiveText )
	{
		this.positiveText = positiveText;
	}

	public void setPositiveClickListener( View.OnClickListener positiveClickListener )
	{
		this.positiveClickListener = positiveClickListener;
	}

	public void setNegativeText( String negativeText )
	{
		this.negativeText = negativeText;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public void setLayoutId( int layoutId )
	{
		this.layoutId = layoutId;
	}


	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		try
		{
			View root = View.inflate( getContext(), layoutId, null );
			bindViews( root );
			// Uses the Holo light dialog theme, and the title bar is removed before
			// setContentView, as window features require.
			Dialog dialog = new Dialog( getActivity(), android.R.style.Theme_Holo_Light_Dialog );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.setContentView( root );
			// Without cancelable, back is left to the dialog's default handling.
			if (cancelable)
                dialog.setOnKeyListener( keyListener );

			// Colour 0 is fully transparent, so only the inflated layout's own background shows.
			dialog.getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );

			return dialog;
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}
		// Any failure to inflate or build falls back to a bare dialog with default content.
		return new Dialog( getActivity() );
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Back is always consumed: on its release the callback handles it if set, otherwise the dialog
	 * is dismissed. Other keys pass through.
	 */
	public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
		{
			switch( keyCode )
			{
				case KeyEvent.KEYCODE_BACK:
				{
					// The down event is consumed too, so back never reaches the default handling,
					// and the action runs once, on release.
					if( event.getAction() != KeyEvent.ACTION_UP )
					{
						return true;
					}
					if( getCallback( CustomDialogFragment.this ) != null )
					{
						getCallback( CustomDialogFragment.this ).onBackPressed( dialog );
					}
					else
					{
						dialog.dismiss();
					}

					return true;
				}
				default:
					return false;
			}
		}
	};

    @Override
    public void setCancelable(boolean cancelable) {
        // Stored before passing on so that onCreateDialog, which runs later, sees it. Calling this
        // after the dialog exists does not add or remove keyListener.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
