package com.pribenia.mrgunshooting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/**
 * 继承 {@link Activity} 转发activity生命周期给UnityPlayer
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer player;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before content is set; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        player = new UnityPlayer(this);
        setContentView(player);
        player.requestFocus();
    }

    @Override
    // Quit Unity
    protected void onDestroy() {
        // The player quits before super.onDestroy, while the activity is still valid.
        player.quit();
        super.onDestroy();

    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }


    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        player.lowMemory();
    }


    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            player.lowMemory();
        }
    }

    // Notify Unity of the configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.windowFocusChanged(hasFocus);
    }

    // Force injection of ACTION_MULTIPLE key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity because the normal view dispatch would not
        // deliver them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return player.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns Unity's result, so keys Unity does not consume fall through instead of being
        // reported as handled.
        return player.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return player.injectEvent(event);
    }

    /*API12*/
    public boolean onGenericMotionEvent(MotionEvent event) {
        return player.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the current intent with the one received here so that getIntent() returns it.
        setIntent(intent);
    }
}
