/*
 * Runs the app without a device. The start test gives every sound source media info and resolves
 * the package's launch intent. It then drives that activity through setup and prints its title,
 * class name and the texts in its content tree. AppTest reuses launch, passing it the intent the
 * menu sends, so each screen starts as if tapped.
 */
package net.ralrobex.stocleantooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command, not a test: Robolectric hosts the app. Launches the manifest's launcher
 * activity through its lifecycle as Android would and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Without media info the shadow media player rejects a source; here every source gets a
        // 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content));
    }

    /** Takes the activity that the intent names through its lifecycle, as Android starts it. */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // setup runs create, start, postCreate, resume and visible in order. The intent is
        // attached, so the activity sees the same intent a real start delivers.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    private static void print(View view) {
        // An AdapterView is printed from its adapter items, and its child views are not visited.
        // Other groups are walked depth first, and only TextView leaves print, so images and
        // buttons are skipped.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  * " + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
