/*
 * Acts as a play button for one song, showing the song's number, a play or stop icon and a
 * progress ring. The song is set through setSong. refreshState compares it with the current song
 * and playing state of the shared MainApplication.musicService and picks which of those elements
 * to show. While attached to a window, the view listens to that service and refreshes when
 * playback stops.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.legacymediaservice.MusicPlayerListener;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.model.Song;
import com.melratro.fender.util.Log;

public class PlayerView extends FrameLayout {


  @Bind(R.id.progressBar)
  ProgressBar progress;
  @Bind(R.id.gt_id_song_play)
  ImageView icon;
  @Bind(R.id.gt_id_song_no_tv)
  TextView songNumber;
  /**
   * Icon tint, reapplied on every dispatchDraw and in each posted visibility update. Only
   * setProgressColor changes it.
   */
  private int tintColor = -1;
  private Song song;


  MusicPlayerListener playbackListener = new MusicPlayerListener() {
    @Override
    public void onPlaybackStopped() {
      // The refresh is posted to this view's handler so it runs on the thread that owns the view.
      PlayerView.this.getHandler().post(PlayerView.this::refreshState);
    }

    @Override
    public void onSongSelected(MusicScene scene, Song song) {

    }
  };

  public PlayerView(Context context) {
    super(context);
    setup(context);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setup(context);
  }

  private void setup(Context context) {
    setDrawingCacheEnabled(false);
    setAnimationCacheEnabled(false);
    View view = LayoutInflater.from(context).inflate(R.layout.gt_view_player, this, true);
    ButterKnife.bind(view);
    icon.setColorFilter(tintColor);
    progress.setIndeterminate(true);
    progress.setVisibility(INVISIBLE);
    // The listener is added on attach and removed on detach, so a detached view gets no playback
    // callbacks. Each of these changes also refreshes the display.
    addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        if (MainApplication.musicService != null) {
          MainApplication.musicService.addListener(playbackListener);
        }
        refreshState();
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        if (MainApplication.musicService != null) {
          MainApplication.musicService.removeListener(playbackListener);
        }
        refreshState();
      }
    });
  }

  public void setSongNumber(Integer number) {

    // An empty label makes refreshState show the play icon instead of a number.
    if (number == null) {
      songNumber.setText("");
    } else {
      songNumber.setText("" + number);
    }
  }

  public void refreshState() {
    // Without a song there is nothing to compare, so the display is left as it is.
    if (song == null) {
      return;
    }
    try {
      // The ring is visible only for the service's current song, whether playing or paused.
      progress.setVisibility(song.equals(MainApplication.musicService.getCurrentSong()) ? VISIBLE : INVISIBLE);
      progress.setIndeterminate(true);

      // When the current song is playing, the ring shows position out of duration and the stop
      // icon replaces the number.
      if (MainApplication.musicService.isPlaying() && song.equals(MainApplication.musicService.getCurrentSong())) {

        progress.setIndeterminate(false);
        progress.setMax(MainApplication.musicService.getDuration());
        progress.setProgress(MainApplication.musicService.getCurrentPosition());
        icon.setImageResource(R.drawable.ic_stop);
        post(() -> {
          icon.setColorFilter(tintColor);
          icon.setVisibility(VISIBLE);
          songNumber.setVisibility(INVISIBLE);
        });

      } else if (!MainApplication.musicService.isPlaying() && song.equals(MainApplication.musicService.getCurrentSong())) {
        //we are paused.
        progress.setIndeterminate(false);
        progress.setMax(MainApplication.musicService.getDuration());

        // The play icon is shown when there is no number or playback has moved past position 0. A
        // song still at 0 shows its number again.
        if (songNumber.getText().length() == 0 || MainApplication.musicService.getCurrentPosition() != 0) {
          icon.setImageResource(R.drawable.ic_play);
          post(() -> {
            icon.setColorFilter(tintColor);
            icon.setVisibility(VISIBLE);
            songNumber.setVisibility(INVISIBLE);
          });
        } else {
          post(() -> {
            icon.setColorFilter(tintColor);
            icon.setVisibility(INVISIBLE);
            songNumber.setVisibility(VISIBLE);
          });
        }

      } else if (!MainApplication.musicService.isPlaying() && song.equals(MainApplication.musicService.getCurrentSong())) {

        progress.setIndeterminate(false);
        progress.setMax(MainApplication.musicService.getDuration());

        icon.setImageResource(R.drawable.ic_play);
        post(() -> {
          icon.setColorFilter(tintColor);
          icon.setVisibility(VISIBLE);
          songNumber.setVisibility(INVISIBLE);
        });

      } else {
        // For any other song, the ring stays hidden and indeterminate with its progress reset. The
        // number is shown, or the play icon if the number is empty.
        progress.setIndeterminate(true);
        progress.setProgress(0);

        if (songNumber.getText().length() == 0) {
          post(() -> {
            icon.setColorFilter(tintColor);
            icon.setImageResource(R.drawable.ic_play);
            icon.setVisibility(VISIBLE);
            songNumber.setVisibility(INVISIBLE);
          });
        } else {
          post(() -> {
            icon.setColorFilter(tintColor);
            icon.setVisibility(INVISIBLE);
            songNumber.setVisibility(VISIBLE);
          });
        }
      }
      postInvalidate();

    } catch (Exception e) {
      // Any failure, such as a missing music service, is logged, and the view keeps whatever
      // changes were already applied.
      Log.e("PlayerView", "", e);
    }

  }

  /**
   * Tints the ring and the icon, and stores the colour so later draws and refreshes keep it. API
   * 21 and up use a tint list, and older versions use a multiply colour filter on the progress
   * drawable.
   */
  public void setProgressColor(int ringColor) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progress.setProgressTintList(ColorStateList.valueOf(ringColor));
    } else {
      progress.getProgressDrawable().setColorFilter(ringColor, PorterDuff.Mode.MULTIPLY);
    }
    icon.setColorFilter(ringColor);

    tintColor = ringColor;
    postInvalidate();
  }

  /**
   * Tints the ring the same way as setProgressColor but leaves the icon and tintColor unchanged.
   */
  public void setProgresRingColor(int ringColor) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progress.setProgressTintList(ColorStateList.valueOf(ringColor));
    } else {
      progress.getProgressDrawable().setColorFilter(ringColor, PorterDuff.Mode.MULTIPLY);
    }
    postInvalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Reapplies the stored tint to the icon before the children are drawn.
    icon.setColorFilter(tintColor);

    super.dispatchDraw(canvas);
  }

  /**
   * Only stores the song. The display updates on the next refreshState, for example on attach or
   * when playback stops.
   */
  public void setSong(Song song) {

    this.song = song;
  }
}
