package ru.bullyboo.text_animation;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Small replacement of the TextCounter library, which the registry does not serve: counts a
 * number into a TextView from a start to an end value over a duration, at a frame rate, and ends
 * on the exact end value. The type and mode that the app passes pick the library's easing; here the
 * count is linear.
 */
public class TextCounter {
    private final Builder builder;

    private TextCounter(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void start() {
        Handler handler = new Handler(Looper.getMainLooper());
        TextView textView = builder.textView;
        long frames = Math.max(1, builder.duration * builder.fps / 1000);
        textView.setText(String.valueOf(builder.from));
        for (long frame = 1; frame <= frames; frame++) {
            String value = String.valueOf(builder.from + (builder.to - builder.from) * frame / frames);
            handler.postDelayed(() -> textView.setText(value), builder.duration * frame / frames);
        }
    }

    public static class Builder {
        private TextView textView;
        private long duration;
        private long fps;
        private long from;
        private long to;

        public Builder setTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setFPS(long fps) {
            this.fps = fps;
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder from(long from) {
            this.from = from;
            return this;
        }

        public Builder to(long to) {
            this.to = to;
            return this;
        }

        public TextCounter build() {
            return new TextCounter(this);
        }
    }
}
