// Stand-in for easypermissions 1.x (pub.devrel, support-library API; no served version fits): dialog leading to the app's settings page.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Builder b;

    private AppSettingsDialog(Builder b) {
        this.b = b;
    }

    /**
     * Unset texts stay null in this stub, where easypermissions falls back to its own default
     * title, rationale and OK/Cancel labels; the settings result always comes back under 16061,
     * that library's default code, with no setter to change it.
     */
    public void show() {
        new AlertDialog.Builder(b.activity).setTitle(b.title).setMessage(b.rationale).setCancelable(false)
                .setPositiveButton(b.positive, (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", b.activity.getPackageName(), null));
                    if (b.fragment != null) b.fragment.startActivityForResult(intent, 16061);
                    else b.activity.startActivityForResult(intent, 16061);
                })
                .setNegativeButton(b.negative, null).show();
    }

    public static class Builder {
        final Activity activity;
        final Fragment fragment;
        CharSequence title, rationale, positive, negative;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = fragment.getActivity();
            this.fragment = fragment;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(activity.getString(title));
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationale(int rationale) {
            return setRationale(activity.getString(rationale));
        }

        public Builder setPositiveButton(String text) {
            positive = text;
            return this;
        }

        public Builder setPositiveButton(int text) {
            return setPositiveButton(activity.getString(text));
        }

        public Builder setNegativeButton(String text) {
            negative = text;
            return this;
        }

        public Builder setNegativeButton(int text) {
            return setNegativeButton(activity.getString(text));
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
