// Stand-in for the support library's AlertDialog, written for this project: only what the app calls.
// It is the platform's AlertDialog, filled in by a small Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context c) {
        super(c);
    }

    public static class Builder {
        private final AlertDialog d;

        public Builder(Context c) {
            d = new AlertDialog(c);
        }

        public Builder setTitle(CharSequence t) {
            d.setTitle(t);
            return this;
        }

        public Builder setMessage(CharSequence m) {
            d.setMessage(m);
            return this;
        }

        public Builder setPositiveButton(CharSequence t, DialogInterface.OnClickListener l) {
            d.setButton(BUTTON_POSITIVE, t, l);
            return this;
        }

        public Builder setNegativeButton(CharSequence t, DialogInterface.OnClickListener l) {
            d.setButton(BUTTON_NEGATIVE, t, l);
            return this;
        }

        public AlertDialog create() {
            // Every call returns the same dialog; the support Builder builds a new one.
            return d;
        }
    }
}
