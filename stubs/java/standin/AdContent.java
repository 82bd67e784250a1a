/*
 * What a stand-in network ad (Facebook, AdMob, MoPub, AppLovin, Unity, Vungle stand-ins) holds: a title,
 * a text and images on the stand-in server, and the events its ad service listens to. A full-screen ad
 * opens a dialog over the given activity, or else over the app's activity in front (tracked once the ad
 * service starts): a tap on the ad is a click, closing it a close. A rewarded video plays for
 * VIDEO_MS; closed before that, it was skipped.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public final class AdContent {

    /** The ad service's hooks. */
    public interface Events {
        void shown();

        void clicked();

        void closed();
    }

    public final String title;
    public final String body;
    public final String callToAction = "Open";
    public final String iconUrl;
    public final String imageUrl;
    /** The link a click opens. */
    public final String clickUrl;
    private Events events;

    public AdContent(String kind, String unitId) {
        title = "Stand-in " + kind;
        body = "A stand-in " + kind + " ad (" + unitId + ")";
        iconUrl = StandInServer.address() + "/adimage/icon.png";
        imageUrl = StandInServer.address() + "/adimage/cover.png";
        clickUrl = StandInServer.address() + "/adclick/" + unitId;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public void shown() {
        if (events != null) events.shown();
    }

    public void clicked() {
        if (events != null) events.clicked();
    }

    public void closed() {
        if (events != null) events.closed();
    }

    /** A rewarded video's events. */
    public interface Video {
        void started();

        void completed();

        void clicked();

        void closed(boolean completed);
    }

    public static final long VIDEO_MS = 15000;
    private static Activity foreground;

    /** Follows which of the app's activities is in front. */
    public static void track(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                foreground = a;
            }

            public void onActivityPaused(Activity a) {
                if (foreground == a) foreground = null;
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /** Shows a full-screen ad; without an activity it can't be shown. */
    public boolean showFullScreen(Context context) {
        if (dialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                closed();
            }
        }) == null) {
            return false;
        }
        shown();
        return true;
    }

    /** Plays a rewarded video; without an activity it can't be played. */
    public boolean play(Context context, final Video video) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] completed = {false};
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                completed[0] = true;
                video.completed();
            }
        };
        if (dialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.clicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                video.closed(completed[0]);
            }
        }) == null) {
            return false;
        }
        video.started();
        handler.postDelayed(end, VIDEO_MS);
        return true;
    }

    private Dialog dialog(Context context, View.OnClickListener click, DialogInterface.OnDismissListener dismiss) {
        Activity activity = context instanceof Activity ? (Activity) context : foreground;
        if (activity == null) {
            return null;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText(title + "\n" + body);
        view.setOnClickListener(click);
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismiss);
        dialog.show();
        return dialog;
    }
}
