/*
 * Bridges a native activity to the Android services its native code calls: cached drawable
 * bitmaps, one background track that can loop, short sound effects, a sound on/off toggle kept in
 * preferences, and an ad banner plus an exit dialog. One 0-or-1 volume controls both the
 * MediaPlayer and the SoundPool. The playlist field names the loaded track and is empty when none
 * is loaded. onCreate must run before callAdMob, onResume and onPause, because it builds the
 * popup, AdView and AdController they use.
 */
package info.lanroren.picolib;

import android.app.NativeActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import jp.live_aid.aid.AdController;
import jp.live_aid.aid.MessageStrings;

public class PicoLibActivity extends NativeActivity {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String MEDIA_CODE = "YOUR_MEDIA_CODE";
    private static final int MENU_SOUND = 1;

    /**
     * Guards callAdMob so the banner is set up at most once.
     */
    private boolean isAdMob = false;
    private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Only 0 or 1, passed as the gain for both channels, so 1 is full volume and 0 is silence.
     */
    private int vol = 1;
    private MediaPlayer mp = new MediaPlayer();
    private String playlist = "";
    /**
     * Up to five effects can play at once on the music stream.
     */
    private SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private PopupWindow popupWindow = null;
    private AdView adView = null;
    private AdController adController = null;

    /**
     * The view work is posted with runOnUiThread, so this can be called from a non-UI thread. The
     * flag is set before posting, so a second call queues nothing.
     */
    public final void callAdMob() {
        if (!isAdMob) {
            isAdMob = true;
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    adView.setAdUnitId(AD_UNIT_ID);
                    adView.setAdSize(AdSize.BANNER);

                    // The popup spans the full display width and is one standard banner tall in
                    // pixels.
                    popupWindow.setWidth(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
                    popupWindow.setHeight(AdSize.BANNER.getHeightInPixels(PicoLibActivity.this));
                    popupWindow.setBackgroundDrawable(null);
                    popupWindow.setContentView(adView);

                    // An empty FrameLayout replaces the activity content and serves as the view
                    // the popup is anchored to.
                    FrameLayout mainview = new FrameLayout(PicoLibActivity.this);
                    setContentView(mainview);
                    float density = getResources().getDisplayMetrics().density;
                    // The banner sits 25 dp below the top, so at density 2.0 the offset is 50 px.
                    popupWindow.showAtLocation(mainview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int)(25*density));

                    adView.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    public final String getFilesPath() {
        return getFilesDir().toString() + "/";
    }

    public final Bitmap loadBitmap(final String path) {
        // Each resource name is decoded on its first request only; later calls return the same
        // cached Bitmap.
        if (!bitmaps.containsKey(path)) {
            bitmaps.put(path, BitmapFactory.decodeResource(getResources(),
                                                           getResources().getIdentifier(path, "drawable", getPackageName())));
        }
        return bitmaps.get(path);
    }

    /**
     * Callers must not use the bitmap after this, since it is recycled.
     */
    public final void deleteBitmap(final String path) {
        if (bitmaps.get(path) != null) {
            bitmaps.remove(path).recycle();
        }
    }

    /**
     * ms is the loop-back position in milliseconds, or negative to play once. For example,
     * playMusic("bgm", 2000) restarts at 2 s each time the track ends.
     */
    public final void playMusic(final String path, final int ms) {
        // Asking again for the track that is already playing does not restart it.
        if (playlist.equals(path) && checkMusic()) {
            return;
        }

        // setDataSource needs an idle player, so a loaded player is reset first. An empty playlist
        // means it was already reset.
        if (!playlist.isEmpty()) {
            mp.reset();
        }

        try {
            mp.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(path, "raw", getPackageName())));
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load stops the music, so the next call starts on a reset player.
            stopMusic();
            return;
        }

        mp.setVolume(vol, vol);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A non-negative position loops from there; otherwise playback ends
                if (ms >= 0) {
                    mp.seekTo(ms);
                    mp.start();
                } else {
                    // Clearing playlist keeps onResume from restarting a track that finished.
                    playlist = "";
                    mp.reset();
                }
            }
        });
        mp.start();
        // Set only after a successful start, so a failed load leaves playlist empty.
        playlist = path;
    }

    public final boolean checkMusic() {
        return mp.isPlaying();
    }

    public final void stopMusic() {
        playlist = "";
        mp.reset();
    }

    /**
     * Returns the SoundPool sample id that playSound takes, loaded with priority 1.
     */
    public final int loadSound(final String path) {
        return sp.load(this, getResources().getIdentifier(path, "raw", getPackageName()), 1);
    }

    public final void playSound(final int id) {
        // Plays once (loop 0) at normal rate 1, silent when vol is 0.
        sp.play(id, vol, vol, 0, 0, 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Restores the saved toggle and defaults to 1, sound on.
        vol = getPreferences(MODE_PRIVATE).getInt("vol", 1);

        if (!getFilesDir().exists()) {
            getFilesDir().mkdirs();
        }

        popupWindow = new PopupWindow(this);
        adView = new AdView(this);
        adController = new AdController(MEDIA_CODE, this);
        adController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
        MessageStrings.set("Quit App", "Quit App");
        MessageStrings.set("Cancel", "Cancel");
    }

    @Override
    public final void onResume() {
        super.onResume();
        adView.resume();
        adController.startPreloading();

        if (!playlist.isEmpty()) {
            mp.start();
        }
    }

    @Override
    public final void onPause() {
        adView.pause();
        adController.stopPreloading();

        if (!playlist.isEmpty()) {
            mp.pause();
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        adView.destroy();
        popupWindow.dismiss();
        for (Bitmap bmp : bitmaps.values()) {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        mp.release();
        sp.release();
        super.onDestroy();
        // After cleanup the process is ended, so the next launch starts a new process.
        Process.killProcess(Process.myPid());
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back opens the exit dialog and is consumed. The press, like every
        // other key, goes to default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            adController.showDialog(AdController.DialogType.ON_EXIT);
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }
 
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SOUND, Menu.NONE, "Sound").setIcon(vol == 0 ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        return super.onCreateOptionsMenu(menu);
    }
 
    @Override 
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SOUND:
                // XOR flips the toggle: 1^1 gives 0 and 0^1 gives 1.
                vol ^= 1;
                item.setIcon(vol == 0 ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
                // Music changes at once, while effects use the new vol on their next playSound.
                mp.setVolume(vol, vol);
                // commit writes the preference synchronously before returning.
                this.getPreferences(MODE_PRIVATE).edit().putInt("vol", vol).commit();
                return true;
        }
        // Items other than Sound are left unhandled.
        return false;
    }
}
