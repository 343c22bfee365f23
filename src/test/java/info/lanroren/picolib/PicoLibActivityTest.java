package info.lanroren.picolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PicoLibActivityTest {
    /** Launches the manifest's launcher activity, as Android does; every sound lasts one second. */
    static ActivityController<? extends PicoLibActivity> launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("info.lanroren.maidsan_action");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
            .asSubclass(PicoLibActivity.class), intent).setup();
    }

    @Test
    public void startRunsOnCreate() throws Exception {
        PicoLibActivity activity = launch().get();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(activity.getFilesDir().isDirectory());
        assertEquals(activity.getFilesDir() + "/", activity.getFilesPath());
    }
}
