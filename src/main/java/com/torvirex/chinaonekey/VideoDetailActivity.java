package com.torvirex.chinaonekey;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvirex.chinaonekey.bean.FrSOS;

/**
 * 警情视频: plays the video of an alarm (dtp 1). The starter (SOSList, VolAlarm) sets the static
 * frSOS before starting this screen; the video address is its furl.
 */
public class VideoDetailActivity extends Activity {
	public static FrSOS frSOS;

	private VideoView vv_shibo_shipin;
	private ProgressBar pb_shibo_progress;
	private ImageView iv_shibo_playorpause;
	private TextView tv_shibo_currentpostion, tv_shibo_durtionposition;
	private SeekBar sb_shibo_progress;
	private Handler handler = new Handler();
	// 每秒刷新一次播放进度
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			int current = vv_shibo_shipin.getCurrentPosition();
			sb_shibo_progress.setProgress(current);
			tv_shibo_currentpostion.setText(time(current));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play_video);
		vv_shibo_shipin = (VideoView) findViewById(R.id.vv_shibo_shipin);
		pb_shibo_progress = (ProgressBar) findViewById(R.id.pb_shibo_progress);
		iv_shibo_playorpause = (ImageView) findViewById(R.id.iv_shibo_playorpause);
		tv_shibo_currentpostion = (TextView) findViewById(R.id.tv_shibo_currentpostion);
		tv_shibo_durtionposition = (TextView) findViewById(R.id.tv_shibo_durtionposition);
		sb_shibo_progress = (SeekBar) findViewById(R.id.sb_shibo_progress);
		((ImageButton) findViewById(R.id.ib_shibo_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (frSOS == null || frSOS.getFurl() == null || "".equals(frSOS.getFurl())) {
			pb_shibo_progress.setVisibility(View.GONE);
			Toast.makeText(this, "没有视频", Toast.LENGTH_SHORT).show();
			return;
		}
		vv_shibo_shipin.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_shibo_progress.setVisibility(View.GONE);
				sb_shibo_progress.setMax(vv_shibo_shipin.getDuration());
				tv_shibo_durtionposition.setText(time(vv_shibo_shipin.getDuration()));
				play();
			}
		});
		vv_shibo_shipin.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pause();
			}
		});
		vv_shibo_shipin.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pb_shibo_progress.setVisibility(View.GONE);
				Toast.makeText(VideoDetailActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		iv_shibo_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vv_shibo_shipin.isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		});
		sb_shibo_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					vv_shibo_shipin.seekTo(progress);
					tv_shibo_currentpostion.setText(time(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		vv_shibo_shipin.setVideoURI(Uri.parse(frSOS.getFurl()));
	}

	private void play() {
		vv_shibo_shipin.start();
		iv_shibo_playorpause.setImageResource(android.R.drawable.ic_media_pause);
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	private void pause() {
		vv_shibo_shipin.pause();
		iv_shibo_playorpause.setImageResource(android.R.drawable.ic_media_play);
		handler.removeCallbacks(progressUpdater);
	}

	// 毫秒转为 分:秒
	private String time(int ms) {
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vv_shibo_shipin.isPlaying()) {
			pause();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressUpdater);
		vv_shibo_shipin.stopPlayback();
		super.onDestroy();
	}
}
