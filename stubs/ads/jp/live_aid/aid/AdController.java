// Stand-in for the AID ad SDK's controller: no ad and no network; its exit dialog only asks
// whether to quit, with the labels set through MessageStrings.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdController {
    public enum CreativeStyle { POPUP_IMAGE }

    public enum DialogType { ON_EXIT }

    private final Activity activity;

    public AdController(String mediaCode, Activity activity) {
        this.activity = activity;
    }

    public void setCreativeStyle(CreativeStyle style) {
    }

    public void startPreloading() {
    }

    public void stopPreloading() {
    }

    public void showDialog(DialogType type) {
        new AlertDialog.Builder(activity)
            .setPositiveButton(MessageStrings.strings.get("Quit App"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            })
            .setNegativeButton(MessageStrings.strings.get("Cancel"), null)
            .show();
    }
}
