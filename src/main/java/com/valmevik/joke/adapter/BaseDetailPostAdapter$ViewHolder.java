package com.valmevik.joke.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.joke.views.AudioPlayingView;

/**
 * One holder class serves both row kinds. A post row fills the post, picture, audio and action
 * fields. A comment row fills only the avatar, name, time, comment, up/down and comment panel
 * fields, and leaves the rest null.
 */
public class BaseDetailPostAdapter$ViewHolder {
    public ImageView iv_audio_playcontrol;
    public AudioPlayingView iv_audio_playindicator;
    public ImageView iv_avatar;
    ImageView iv_favo;
    public ImageView iv_gif_play;
    public ImageView iv_is_gif;
    public ImageView iv_loading;
    public ImageView iv_pic;
    public ProgressBar progressGifLoading;
    public RelativeLayout rl_audio_box;
    public RelativeLayout rl_audio_clickbg;
    public RelativeLayout rl_pic_box;
    public RelativeLayout rl_post_down;
    public RelativeLayout rl_post_favo;
    public RelativeLayout rl_post_share;
    public RelativeLayout rl_post_up;
    public TextView tv_audio_length;
    public TextView tv_comment;
    public TextView tv_commentcount;
    public TextView tv_down;
    public TextView tv_down_count;
    public TextView tv_post_content;
    public TextView tv_publish_time;
    public TextView tv_up;
    public TextView tv_up_count;
    public TextView tv_usename;
    public View v_colorPanal;
    public View v_colorPanal_comment;
    public View v_colorPanal_comment_divider;
    public View v_colorPanal_postaction;
}
