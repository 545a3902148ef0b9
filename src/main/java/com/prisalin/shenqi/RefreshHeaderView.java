/*
 * Header view for SwipeToLoadLayout's pull-to-refresh. It inflates ref_top into itself and changes
 * a status text as the layout calls its trigger callbacks. The progress bar is visible only after
 * onRefresh. onMove picks its prompt by comparing how far the header has been pulled with the
 * header's own height.
 */
package com.prisalin.shenqi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class RefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private ProgressBar progressBar;
    private TextView textView;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ref_top, this, true);

        textView = (TextView) findViewById(R.id.top_txtview);
         progressBar = (ProgressBar) findViewById(R.id.progressBar_top);
         // The bar starts hidden. Only onRefresh makes it visible, and every other callback hides
         // it again.
         progressBar.setVisibility(GONE);
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在更新资料...");
    }

    @Override
    public void onPrepare() {
        progressBar.setVisibility(GONE);
        textView.setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // A pull of at least the header's height, e.g. y=120 with a 100-pixel header, shows
            // the release prompt; a shorter pull shows the pull prompt.
            if (y >= getHeight()) {
                progressBar.setVisibility(GONE);
                textView.setText("松开后开始更新资料");
            } else {
                progressBar.setVisibility(GONE);
                textView.setText("下拉更新资料");
            }
        } else {
            progressBar.setVisibility(GONE);
            textView.setText("更新资料完成");
        }
    }

    @Override
    public void onRelease() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        textView.setText("更新资料完成");
    }

    @Override
    public void onReset() {
        progressBar.setVisibility(GONE);
        textView.setText("");
    }
}
