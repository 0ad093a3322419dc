// Stand-in for the ad SDK's AdVideoPlayerActivity: not the real SDK; plays nothing, it shows the video's title and
// keeps the click listener it is given.
package com.telveza.ads.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telveza.ads.ad.mediation.adapters.video.VideoClickListener;
import com.telveza.ads.models.Video;

public class AdVideoPlayerActivity extends Activity {
    private static VideoClickListener clickListener;

    public static void setClickListener(VideoClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        Video video = (Video) getIntent().getSerializableExtra("com.telveza.ads.models.video");
        if (video != null) {
            title.setText(video.getTitle());
        }
        setContentView(title);
    }
}
