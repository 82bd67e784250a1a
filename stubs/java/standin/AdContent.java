/*
 * What a stand-in network ad (Facebook, AdMob, MoPub, AppLovin stand-ins) holds: a title, a text and
 * images on the stand-in server, and the events its ad service listens to. Showing a full-screen ad
 * fires shown and opens a dialog: a tap on the ad fires clicked, closing it fires closed.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public final class AdContent {

    /** The ad service's hooks. */
    public interface Events {
        void shown();

        void clicked();

        void closed();
    }

    public final String unitId;
    public final String title;
    public final String body;
    public final String callToAction = "Open";
    public final String iconUrl;
    public final String imageUrl;
    private Events events;

    public AdContent(String kind, String unitId) {
        this.unitId = unitId;
        title = "Stand-in " + kind;
        body = "A stand-in " + kind + " ad (" + unitId + ")";
        iconUrl = StandInServer.address() + "/adimage/icon.png";
        imageUrl = StandInServer.address() + "/adimage/cover.png";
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

    /** Shows a full-screen ad over an activity; without one it can't be shown. */
    public boolean showFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText(title + "\n" + body);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                closed();
            }
        });
        dialog.show();
        shown();
        return true;
    }
}
