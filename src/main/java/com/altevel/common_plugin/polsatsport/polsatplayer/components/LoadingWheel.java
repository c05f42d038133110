/*
 * An indeterminate progress bar that spins the loading-wheel animation drawable.
 */
package com.altevel.common_plugin.polsatsport.polsatplayer.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.altevel.common_plugin.DrawableRes;

public class LoadingWheel extends ProgressBar
{
	public int animationRes = DrawableRes.loading_wheel_animation;

	public LoadingWheel( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Field initialisers run right after super returns, so animationRes already holds the
		// wheel animation here.
		setIplaWheelAnimation( context );
	}

	private void setIplaWheelAnimation( Context context )
	{
		this.setIndeterminate( true );
		setIndeterminateDrawable( context
				.getResources().getDrawable( animationRes ) );
	}
}
