// Stand-in for Vitamio's MediaPlayer. Vitamio is served by no package registry and its decoders
// are native libraries that no JVM host loads. This player decodes and draws nothing; it keeps
// the player state (prepared, playing, position, duration) and reports it through the listeners
// on the main looper, so the screens that use it run as they would with a real stream.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class MediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener sizeListener;
	private long duration;
	private long position; // position when last paused or seeked
	private long startedAt; // uptime when playing last (re)started
	private boolean playing;
	private boolean released;
	private final Runnable completionCheck = new Runnable() {
		public void run() {
			if (playing && getCurrentPosition() >= duration) {
				pause();
				if (completionListener != null)
					completionListener.onCompletion(MediaPlayer.this);
			}
		}
	};

	public MediaPlayer(Context context) {
	}

	/** A live stream (ending in /live) has no duration (0); anything else lasts 60 s. */
	public void setDataSource(String path) {
		duration = path.endsWith("/live") ? 0 : 60000;
		position = 0;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	/**
	 * The argument is ignored and nothing is buffered; Vitamio's player uses this value to size
	 * its stream buffer.
	 */
	public void setBufferSize(long bufSize) {
	}

	/** Posts prepared, a 640x360 size and a full buffer; listeners set after this call still get them. */
	public void prepareAsync() {
		handler.post(new Runnable() {
			public void run() {
				if (released)
					return;
				if (preparedListener != null)
					preparedListener.onPrepared(MediaPlayer.this);
				if (sizeListener != null)
					sizeListener.onVideoSizeChanged(MediaPlayer.this, 640, 360);
				if (bufferingListener != null)
					bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
			}
		});
	}

	public void start() {
		if (playing || released)
			return;
		if (duration > 0 && position >= duration)
			position = 0;
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	public void pause() {
		if (!playing)
			return;
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completionCheck);
	}

	public void stop() {
		pause();
		position = 0;
	}

	public void release() {
		stop();
		released = true;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getDuration() {
		return duration;
	}

	public long getCurrentPosition() {
		long pos = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
		return duration > 0 ? Math.min(pos, duration) : pos;
	}

	public void seekTo(long msec) {
		position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
		startedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		sizeListener = listener;
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completionCheck);
		if (playing && duration > 0)
			handler.postDelayed(completionCheck, duration - getCurrentPosition());
	}
}
