package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog under its shrunk name: a is the builder, handing
 * on to the platform's AlertDialog.Builder.
 */
public class c {
    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a a(int title) {
            builder.setTitle(title);
            return this;
        }

        public a b(int message) {
            builder.setMessage(message);
            return this;
        }

        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public a a(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a b(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Gives a platform AlertDialog, unlike the support library's builder, whose dialog is its
         * own class styled by AppCompat.
         */
        public AlertDialog c() {
            return builder.show();
        }
    }
}
