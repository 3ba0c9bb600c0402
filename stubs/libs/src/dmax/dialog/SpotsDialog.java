// Stand-in for SpotsDialog (dmax.dialog), whose served versions lack the Builder the app calls: the
// builder makes a platform ProgressDialog (an AlertDialog) showing the message with a spinner.
package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class SpotsDialog {

    private SpotsDialog() {
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
