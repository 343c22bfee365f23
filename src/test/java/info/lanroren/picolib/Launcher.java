package info.lanroren.picolib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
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
        System.out.println("launched: " + activity.getComponentName().flattenToShortString());
        System.out.println("getFilesPath() = " + activity.getFilesPath());
        Bitmap bitmap = activity.loadBitmap("placeholder");
        System.out.println("loadBitmap(\"placeholder\") = " + bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap");
        activity.playMusic("placeholder", 0);
        System.out.println("playMusic(\"placeholder\", 0); checkMusic() = " + activity.checkMusic());
        int id = activity.loadSound("placeholder");
        activity.playSound(id);
        System.out.println("loadSound(\"placeholder\") = " + id + "; playSound(" + id + ")");
        activity.callAdMob();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        System.out.println("callAdMob(): banner popup " + popup.getWidth() + "x" + popup.getHeight() + " showing " + popup.isShowing());
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(1, 0);
        System.out.println("menu \"" + menu.findItem(1).getTitle() + "\": vol = "
            + activity.getPreferences(PicoLibActivity.MODE_PRIVATE).getInt("vol", 1));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("back key: dialog " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
            + " / " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("Quit App: isFinishing() = " + activity.isFinishing());
        controller.pause().stop().destroy();
        System.out.println("onDestroy: process killed = " + ShadowProcess.wasKilled(Process.myPid()));
    }
}
