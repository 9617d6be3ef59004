/*
 * When the main screen finishes straight away, the run follows the intent it started into the
 * sign-in screen. If credentials are given, it fills them in, taps sign-in, and follows the next
 * started intent back to a new main screen. It then turns the main looper for a while so that
 * server replies can fill the screen, and prints each screen's visible text, depth first.
 */
package pln.peduli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its users would here: the launcher activity under Robolectric (the host),
 * against the server at CommonResources.INTERNETSITE, and prints what each screen shows; with -Dusn
 * and -Dpwd it signs in on the sign-in screen. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets a fixed ANDROID_ID so that the device id the app reads is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-host");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A finishing main screen has handed over to the sign-in screen, and that started intent
        // is what builds it.
        if (main.isFinishing()) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            print(login);
            // Without -Dusn, only the sign-in screen is printed.
            if (System.getProperty("usn") == null) {
                return;
            }
            ((EditText) login.findViewById(R.id.usn)).setText(System.getProperty("usn"));
            ((EditText) login.findViewById(R.id.pwd)).setText(System.getProperty("pwd"));
            login.findViewById(R.id.btn_login).performClick();
            // A successful sign-in finishes the screen, and a failed one shows a toast. Whichever
            // happens first ends the wait, and AppTest.await fails the run if neither happens in
            // time.
            AppTest.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            if (!login.isFinishing()) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // The main screen is rebuilt from the intent that the finished sign-in screen started.
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        }
        // There is no condition to wait on here, so it runs a fixed 100 idles 20 ms apart, about 2
        // s in total, to let replies land before printing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(main);
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // No window is shown, so the tree is measured and laid out at a fixed 480 by 4000 px to
        // give views real sizes. The tall height lets more list rows be laid out and printed.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Prints a TextView's text, or its hint in brackets when the text is empty. TextViews
            // with neither are skipped, and views that are neither TextViews nor groups are
            // ignored.
            if (text.length() > 0 || hint != null) {
                System.out.println(text.length() > 0 ? text : "[" + hint + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
