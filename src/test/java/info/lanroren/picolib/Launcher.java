/*
 * Drives the launched game through one run under Robolectric and prints what each step returns,
 * asserting nothing. It reuses PicoLibActivityTest.launch, so every sound lasts 1000 ms. Its order
 * matters: the banner is read only after the main looper idles, and the process kill only after
 * destroy.
 */
package info.lanroren.picolib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** The start: launches the game under Robolectric and plays it on the placeholders, one line a step. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ActivityController<? extends PicoLibActivity> controller = PicoLibActivityTest.launch();
        PicoLibActivity activity = controller.get();
        System.out.println("launched; getFilesPath() = " + activity.getFilesPath()
            + "; loadBitmap: " + activity.loadBitmap("placeholder").getWidth() + " px wide");
        activity.playMusic("placeholder", 0);
        activity.playSound(activity.loadSound("placeholder"));
        System.out.println("playMusic, playSound; checkMusic() = " + activity.checkMusic());
        activity.callAdMob();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        System.out.println("callAdMob: banner " + popup.getWidth() + "x" + popup.getHeight());
        // Item 1 is the sound toggle; from a fresh start, pressing it once mutes and stores the
        // setting.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(1, 0);
        // 1 is only the fallback used when no vol value is stored.
        System.out.println("Sound menu: vol = " + activity.getPreferences(Context.MODE_PRIVATE).getInt("vol", 1));
        // Only a back key release opens the quit dialog; a press alone does not.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Finish the lifecycle so that destroy has run before the kill is checked.
        controller.pause().stop().destroy();
        System.out.println("back key, Quit App: process killed " + ShadowProcess.wasKilled(Process.myPid()));
    }
}
