/*
 * Android side of Platform: sharing text, showing toasts, building store links and asking yes/no
 * questions, all through the activity it is given. Android views may only be touched on the UI
 * thread, and these methods may be called from the libGDX render thread, so each UI action is
 * wrapped in runOnUiThread. The methods return at once; any result comes back later through a
 * callback.
 */
package com.cytedex.framework.android.help;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.cytedex.framework.android.BaseAndroidActivity;
import com.cytedex.framework.platform.Platform;
import ar.bridavan.billing.ResultCallback;

public class AndroidHelpService extends Platform {

    private BaseAndroidActivity activity;

    public AndroidHelpService(BaseAndroidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void share(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, text);
                // The shared text also serves as the chooser's title.
                activity.startActivity(Intent.createChooser(share, text));
            }
        });
    }

    @Override
    public String getAppLink() {
        // appFolder holds the package name set in BaseAndroidActivity.onCreate, or the nextAppId
        // that BaseGame.onUpdate wrote over it, so after an update notice this link points to the
        // new app.
        return getLinkFor(appFolder);
    }

    @Override
    public String getLinkFor(String appId) {
        // The id is appended as is, without URL-encoding, so it must already be a plain package
        // name.
        return "https://play.google.com/store/apps/details?id=" + appId;
    }

    @Override
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * yesText labels the positive button (result true) and noText the negative one
     * (false). The callback runs on the UI thread. A dialog dismissed without a button press never
     * calls it.
     */
    @Override
    public void askYesNo(final String title, final String message,
                       final String noText, final String yesText,
                       final ResultCallback<Boolean> callback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the two buttons set below deliver codes here; any other code falls
                        // to default and the callback is not called.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                callback.onResult(true, null);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                callback.onResult(false, null);
                                break;
                            default:
                                break;
                        }
                    }
                };

                // Wrapping the activity in a Material dialog theme styles the dialog apart from
                // the activity's own theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Dialog));
                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(yesText, dialogClickListener)
                        .setNegativeButton(noText, dialogClickListener)
                        .show();
            }
        });

    }
}
