/*
 * Shows a progress dialog for a bounded time and can be called from any thread. showProgressDialog
 * posts SHOW to a handler that builds and shows the dialog, then starts a worker thread that waits
 * and posts DISMISS. The volatile bExit is shared with that worker: F_Dismiss sets it to end the
 * wait early, and the worker clears it after posting DISMISS.
 */
package com.prisalin.shenqi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressDialogHelper {

    private final int SHOW = 1;
    private final int DISMISS = 0;

    private Context mContext;
    private String mTitle;
    private String mMessage;
    private ProgressDialog progressDialog;
    private volatile boolean bExit = false;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the helper. SHOW
     * is queued before DISMISS on the same queue, so the dialog exists by the time DISMISS reaches
     * it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
                    progressDialog.dismiss();
                    break;
                case SHOW:
                    progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setTitle(mTitle);
                    progressDialog.setMessage(mMessage);
                    progressDialog.show();
                    break;
                default:
                    break;
            }
        }
    };


    public ProgressDialogHelper(Context context) {

        this.progressDialog = null;
        this.mContext = context;
        bExit = false;
    }

    public void showProgressDialog(final String title, final String message,final int nms) {
        this.mTitle = title;
        this.mMessage = message;
        handler.sendEmptyMessage(SHOW);

        new Thread(){
            @Override
            public void run() {
                // Each tick sleeps 1 ms, so nms=300 waits at least 300 ms. nms=0 dismisses at
                // once, and a negative nms counts away from zero, which leaves the dialog up until
                // F_Dismiss.
                int nDelay = nms;
                // wait about nms milliseconds or until F_Dismiss is called
                while (!bExit && nDelay != 0) {
                    nDelay--;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(DISMISS);

                bExit = false;
            }
        }.start();
    }

    public void F_Dismiss() {
        bExit = true;
    }

}
