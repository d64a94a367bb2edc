package com.valmevik.joke.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.joke.views.AudioPlayingView;

/**
 * Caches the views of one BasePostAdapter row. Only the fields for the adapter's post type are
 * filled; picture or audio fields stay null in rows of other types.
 */
public class BasePostAdapter$ViewHolder {

	// 点赞部分的相关控件
	public TextView tv_up_count;
	public TextView tv_down_count;
	public TextView tv_usename;
	public TextView tv_publish_time;
	public TextView tv_post_content;
	public TextView tv_commentcount;

	public View v_colorPanal;
	public View v_colorPanal_postaction;

	// 赞和踩
	public RelativeLayout rl_post_down;
	public RelativeLayout rl_post_up;
	public RelativeLayout rl_post_favo;
	public RelativeLayout rl_post_share;

	// 收藏
	public ImageView iv_favo;

	// 音频页面
	public RelativeLayout rl_audio_box;
	public ImageView iv_audio_playcontrol;
	public AudioPlayingView iv_audio_playindicator;
	public TextView tv_audio_length;
	public RelativeLayout rl_audio_clickbg;
	public ProgressBar progressGifLoading;

	// 图片页面
	public RelativeLayout rl_pic_box;
	public ImageView iv_pic;
	public ImageView iv_is_gif;
	public ImageView iv_gif_play;
	public ImageView iv_loading;

	// 头像
	public ImageView iv_avatar;

}
