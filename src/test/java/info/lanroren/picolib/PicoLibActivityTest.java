/*
 * Checks PicoLibActivity under Robolectric by launching it as Android would, then driving it
 * through its public calls, lifecycle controller, options menu and keys. Each test starts from
 * launch, which fixes every media source at 1000 ms, so music timings are exact. Where no getter
 * exists, tests read the private fields mp and sp by reflection, so those names must stay.
 */
package info.lanroren.picolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PicoLibActivityTest {
    /** Launches the manifest's launcher activity, as Android does; every sound lasts one second. */
    static ActivityController<? extends PicoLibActivity> launch() throws Exception {
        // The shadow player needs media info for each data source; this gives every source a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // Resolves the manifest's launcher activity, so the test follows whichever PicoLibActivity
        // subclass the app declares; with no launcher the intent is null and getComponent throws.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("info.lanroren.maidsan_action");
        // asSubclass fails fast when that class is not a PicoLibActivity; setup runs create,
        // start, postCreate and resume, and makes the activity visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
            .asSubclass(PicoLibActivity.class), intent).setup();
    }

    @Test
    public void startRunsOnCreate() throws Exception {
        PicoLibActivity activity = launch().get();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(activity.getFilesDir().isDirectory());
        // The path ends in a slash, so file names can be appended to it directly.
        assertEquals(activity.getFilesDir() + "/", activity.getFilesPath());
    }

    @Test
    public void bitmapsAreCachedAndRecycled() throws Exception {
        ActivityController<? extends PicoLibActivity> controller = launch();
        PicoLibActivity activity = controller.get();
        Bitmap bitmap = activity.loadBitmap("placeholder");
        // A second load of the same name returns the very same cached object.
        assertSame(bitmap, activity.loadBitmap("placeholder"));
        activity.deleteBitmap("placeholder");
        assertTrue(bitmap.isRecycled());
        bitmap = activity.loadBitmap("placeholder");
        // An unknown name loads as null, and deleting it afterwards must not throw.
        assertNull(activity.loadBitmap("missing"));
        activity.deleteBitmap("missing");
        // The bitmap loaded after the delete must still be recycled by destroy.
        controller.destroy();
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void musicLoopsOrEnds() throws Exception {
        ActivityController<? extends PicoLibActivity> controller = launch();
        PicoLibActivity activity = controller.get();
        // With -1 the 1000 ms track plays once and has stopped after 1000 ms.
        activity.playMusic("placeholder", -1);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(activity.checkMusic());
        // 500 is where play wraps to: 1200 ms on a 1000 ms track ends at 700 whether play began at
        // 0 (1000 ms to the end, then 200 past 500) or at 500 (two 500 ms laps, then 200).
        activity.playMusic("placeholder", 500);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Replaying the playing track does not rewind it; the position is still 700.
        activity.playMusic("placeholder", 0);
        assertEquals(700, ((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).getCurrentPosition());
        // Pausing the activity pauses the music, and resuming starts it again.
        controller.pause();
        assertFalse(activity.checkMusic());
        controller.resume();
        assertTrue(activity.checkMusic());
        activity.stopMusic();
        assertFalse(activity.checkMusic());
    }

    /**
     * The resource id that menu item 1's icon was built from, which shows whether the sound item
     * reads muted.
     */
    private static int icon(PicoLibActivity activity) {
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(1).getIcon()).getCreatedFromResId();
    }

    @Test
    public void soundMenuMutesAndIsSaved() throws Exception {
        PicoLibActivity activity = launch().get();
        int id = activity.loadSound("placeholder");
        activity.playSound(id);
        activity.playMusic("placeholder", 0);
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(activity));
        // Toggling item 1 mutes both the playing music and later sounds.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(1, 0);
        activity.playSound(id);
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(activity));
        assertEquals(0f, shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mp")).getLeftVolume(), 0);
        ShadowSoundPool sp = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "sp"));
        // The shadow pool logs playbacks per raw resource id: the first at volume 1 before the
        // toggle, the second at 0 after it.
        int res = activity.getResources().getIdentifier("placeholder", "raw", activity.getPackageName());
        assertEquals(1f, sp.getResourcePlaybacks(res).get(0).leftVolume, 0);
        assertEquals(0f, sp.getResourcePlaybacks(res).get(1).leftVolume, 0);
        // A second launch reads the saved setting and opens muted.
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(launch().get()));
    }

    @Test
    public void bannerShowsOnce() throws Exception {
        PicoLibActivity activity = launch().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        activity.callAdMob();
        ShadowLooper.idleMainLooper();
        // The main view is child 0; a second callAdMob must not replace it.
        Object mainview = content.getChildAt(0);
        activity.callAdMob();
        ShadowLooper.idleMainLooper();
        assertSame(mainview, content.getChildAt(0));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The banner spans the screen width and is 50 px high: at density 1 the stub's 50 * 1 +
        // 0.5 = 50.5 truncates to 50.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, popup.getWidth());
        assertEquals(50, popup.getHeight());
    }

    @Test
    public void backKeyAsksToQuit() throws Exception {
        ActivityController<? extends PicoLibActivity> controller = launch();
        // A back key press alone opens nothing; the dialog comes on release.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // First Cancel, which must leave the activity running, then Quit App, which finishes it;
        // idling after each click lets queued main-looper work run.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(controller.get().isFinishing());
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? "Cancel" : "Quit App", dialog.getButton(button).getText());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(controller.get().isFinishing());
        // The process is expected to be killed once the finished activity is destroyed.
        controller.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
