// Stand-in for the Wear support library's DelayedConfirmationView: after start() it calls
// onTimerFinished once the total time has passed, and a tap calls onTimerSelected.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DelayedConfirmationView extends ImageView {
    private DelayedConfirmationListener listener;
    private long totalTimeMs;

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTimerSelected(view);
                }
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void start() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimerFinished(DelayedConfirmationView.this);
                }
            }
        }, totalTimeMs);
    }

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }
}
