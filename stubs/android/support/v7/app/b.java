package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's alert dialog. Its builder a_2 hands on to
 * android.app.AlertDialog.Builder.
 */
public class b {
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        // title
        public a_2 a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        // view
        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        // positive button
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        // negative button
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        // show
        public AlertDialog c() {
            return builder.show();
        }
    }
}
