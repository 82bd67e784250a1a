/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine itself is not
 * rebuilt: this is a plain view showing a solid placeholder with the word "game". Messages sent to the game
 * are printed one a line and kept, and the lifecycle and input calls the host activity forwards are kept
 * in order, so that a launcher or a test can see what reached the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to the game, as "object.method(text)". */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());
    /** Every host call that reached this player, in order. */
    public final List<String> received = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(24, 64, 40));
        TextView word = new TextView(activity);
        word.setText("game");
        word.setTextColor(Color.WHITE);
        word.setTextSize(32);
        addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Delivers nothing here: the line is only recorded and printed, not passed to a game object.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        String line = object + "." + method + "(" + text + ")";
        sentMessages.add(line);
        System.out.println("to game: " + line);
    }

    public void quit() { received.add("quit"); }
    public void pause() { received.add("pause"); }
    public void resume() { received.add("resume"); }
    public void start() { received.add("start"); }
    public void stop() { received.add("stop"); }
    public void lowMemory() { received.add("lowMemory"); }
    public void configurationChanged(Configuration config) { received.add("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { received.add("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        received.add("event " + event.getClass().getSimpleName());
        return true;
    }
}
