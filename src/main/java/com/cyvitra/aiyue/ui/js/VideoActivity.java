/*
 * Plays the video at the URL passed to start(), with a cover image from a second URL laid over it
 * and hidden once the media has been prepared.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.cyvitra.aiyue.R;

/**
 * 视频播放：先显示封面，准备好后播放
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context mContext, String videoUrl, String coverUrl) {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("coverUrl", coverUrl);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_video;
    }

    private ImageView back_iv;
    private ImageView cover;
    private VideoView video_view;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // The cover loads independently of the video and stays in view while the stream buffers.
        ImageLoadUtils.display(mContext, cover, getIntent().getStringExtra("coverUrl"));
        // The listener is set before the URI, so it is in place when preparation finishes.
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                cover.setVisibility(View.GONE);
            }
        });
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // VideoView accepts start before preparation finishes; playback begins once the media is
        // prepared.
        video_view.start();
        back_iv.setOnClickListener(this);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        cover = findViewById(R.id.cover);
        video_view = findViewById(R.id.video_view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) finish();
    }
}
