// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard (JieCaoVideoPlayer): the player with its title bar, start control and loading spinner.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    private final TextView titleView;
    private final ImageView startButton;
    private final ProgressBar loading;

    /**
     * Only a Context constructor exists here, so this view can't be inflated from a layout file;
     * the library's standard player also takes a Context and an AttributeSet, and has views this
     * stub lacks, such as thumbImageView.
     */
    public JCVideoPlayerStandard(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) (10 * density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setBackgroundColor(0x66000000);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        int size = (int) (56 * density);
        startButton = new ImageView(context);
        startButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0x88000000);
        startButton.setBackground(round);
        startButton.setContentDescription("播放");
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));

        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(size, size, Gravity.CENTER));

        onStateChanged(currentState);
    }

    @Override
    protected void onStateChanged(int state) {
        titleView.setText(title);
        boolean playing = state == CURRENT_STATE_PLAYING;
        titleView.setVisibility(!playing && !TextUtils.isEmpty(title) ? VISIBLE : GONE);
        loading.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING || playing ? GONE : VISIBLE);
        if (state == CURRENT_STATE_ERROR) {
            Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
