package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the support library's notification compat under its shrunk name: d is the builder,
 * handing on to the platform's Notification.Builder.
 */
public class ag {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /**
         * Unlike the support library's builder, which skips features older API levels lack, this
         * calls the platform's setPriority directly, so it needs API 16.
         */
        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
