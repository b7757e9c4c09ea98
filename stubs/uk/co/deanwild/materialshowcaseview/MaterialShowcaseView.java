// Small working replacement of MaterialShowcaseView, which no registry here serves: after its
// delay it lays a dimmed overlay over the activity with a title, a text and a dismiss button by
// the target. Dismissing removes the overlay and records the singleUse id, so that a tip with
// that id never shows again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS = "material_showcase";

    private View target;
    private String singleUseId;

    private MaterialShowcaseView(Context context) {
        super(context);
    }

    private boolean hasFired() {
        return singleUseId != null && prefs().getBoolean(singleUseId, false);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Removes the overlay at once, whereas the library fades it out.
     */
    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (singleUseId != null) {
            prefs().edit().putBoolean(singleUseId, true).apply();
        }
    }

    /**
     * Places the text block below the target when it sits in the upper half, above it otherwise.
     */
    private void placeBy(LinearLayout block, ViewGroup root) {
        int[] targetAt = new int[2];
        target.getLocationInWindow(targetAt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (targetAt[1] + target.getHeight() / 2 < root.getHeight() / 2) {
            params.topMargin = targetAt[1] + target.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = root.getHeight() - targetAt[1];
        }
        addView(block, params);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;
        private final LinearLayout block;
        private final TextView title, content, dismiss;
        private int delay;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
            // Dims the whole window evenly, while the library leaves a clear circle around the
            // target so it stays visible.
            view.setBackgroundColor(Color.argb(200, 0, 0, 0));
            view.setClickable(true);
            block = new LinearLayout(activity);
            block.setOrientation(LinearLayout.VERTICAL);
            block.setPadding(32, 32, 32, 32);
            title = text(22);
            content = text(16);
            dismiss = text(18);
            dismiss.setTextColor(Color.YELLOW);
            dismiss.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.dismiss();
                }
            });
        }

        private TextView text(float size) {
            TextView textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(size);
            block.addView(textView);
            return textView;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            content.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            dismiss.setText(text);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            delay = delayMillis;
            return this;
        }

        public Builder singleUse(String id) {
            view.singleUseId = id;
            return this;
        }

        public MaterialShowcaseView show() {
            if (view.hasFired()) {
                return view;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || view.hasFired()) {
                        return;
                    }
                    ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
                    view.placeBy(block, root);
                    root.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delay);
            return view;
        }
    }
}
