/*
 * A tappable button that streams audio from a URL with MediaPlayer. setUrl stores the URL and
 * shows the icon. The first click creates the player; a click while idle and unprepared swaps the
 * icon for a progress bar and prepares asynchronously, and onPrepared restores the icon and starts
 * playback. The flags isValid, isPreparing, hasPrepared and isPlaying decide what each click does,
 * and onError resets them and frees the player so that a later click starts over.
 */
package com.elrerel.japanese.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elrerel.japanese.H;
import com.elrerel.japanese.R;

import java.io.IOException;

public class AudioPlayerView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	MediaPlayer mediaPlayer;
	ImageView icon;
	ProgressBar bar;
	/**
	 * Set by initMediaPlayer: true once the data source and listeners are in place, false if any
	 * of those calls threw.
	 */
	boolean isValid = false;
	boolean hasPrepared = false;
	boolean isPreparing = false;
	boolean isPlaying = false;
	String url;

	public AudioPlayerView(Context context) {
		super(context);
		init(context);
	}

	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		TypedValue tv = new TypedValue();
		// The theme's ic_audio attribute gives the resource id of the icon drawable.
		context.getTheme().resolveAttribute(R.attr.ic_audio, tv, true);
		this.setOnClickListener(this);
		this.icon = new ImageView(context);
		// Sets a minimum size of 48 dp, converted to pixels.
		this.icon.setMinimumHeight((int) H.dpToPx(48, context));
		this.icon.setMinimumWidth((int) H.dpToPx(48, context));
		this.icon.setImageResource(tv.resourceId);
		this.bar = new ProgressBar(context);
		// Outside the layout editor, the icon is added only by setUrl.
		if (isInEditMode())
			this.addView(this.icon);
	}

	@Override
	public void onClick(View v) {
		if (url == null) {
			Log.e("MediaPlayer", "Click: No URL");
		} else {
			// The player is created lazily on the first click that has a URL, and it uses the URL
			// set at that moment.
			if (this.mediaPlayer == null)
				initMediaPlayer();

			if (!isValid) {
				Log.e("MediaPlayer", "Click: Invalid");
			} else if (this.isPreparing) {
				Log.e("MediaPlayer", "Click: Preparing");
			} else if (this.isPlaying) {
				Log.e("MediaPlayer", "Click: Playing");
			} else if (!this.hasPrepared && !this.isPreparing) {
				this.removeView(this.icon);
				this.addView(this.bar);
				this.mediaPlayer.prepareAsync();
				Log.e("MediaPlayer", "Click: Prepare");
				if (!hasPrepared)
					Log.e("MediaPlayer", "!hasPrepared");
				if (!isPreparing)
					Log.e("MediaPlayer", "!isPreparing");
				isPreparing = true;
			} else {
				// Reached when the player is prepared and idle, for example after playback
				// completes, so the same player restarts without preparing again.
				Log.e("MediaPlayer", "Play");
				this.mediaPlayer.start();
				this.isPlaying = true;
			}
		}
	}

	private void initMediaPlayer() {
		this.mediaPlayer = new MediaPlayer();
		try {
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setDataSource(url);
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setOnErrorListener(this);
			this.isValid = true;
			Log.e("MediaPlayer", "SetUrl");
		} catch (IllegalArgumentException e) {
			this.isValid = false;
			e.printStackTrace();
		} catch (SecurityException e) {
			this.isValid = false;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			this.isValid = false;
			e.printStackTrace();
		} catch (IOException e) {
			this.isValid = false;
			e.printStackTrace();
		}
	}

	public void setUrl(String url) {
		this.url = url;
		this.addView(icon);
	}

	public void release() {
		// the player is only created on the first click
		if (this.mediaPlayer == null)
			return;
		this.mediaPlayer.release();
		this.mediaPlayer = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.isPlaying = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("MediaPlayer", "Prepared");
		this.removeView(this.bar);
		this.addView(this.icon);
		this.hasPrepared = true;
		this.isPreparing = false;
		// Playback starts as soon as preparation finishes, so the first click both prepares and
		// plays.
		mp.start();
		this.isPlaying = true;
	}

	/**
	 * A failed prepare or playback shows the icon again and drops the player, so the next click
	 * makes a new one and tries again.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (this.isPreparing) {
			this.removeView(this.bar);
			this.addView(this.icon);
		}
		this.hasPrepared = false;
		this.isPreparing = false;
		this.isPlaying = false;
		release();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

}
