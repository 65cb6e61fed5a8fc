package pl.dallefen.mojewypieki;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher activity under Robolectric and prints what each screen shows.
 * With -Danswer=TEXT it presses the button of that text on a dialog, e.g. -Danswer=Pobierz.
 * Not a test: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = AppHost.launch();
        String answer = System.getProperty("answer");
        // Each pass prints one screen; the loop ends when no further activity is started.
        while (activity != null) {
            AppHost.settle();
            System.out.println(AppHost.screen(activity));
            // Reset after printing, so each toast is printed once.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast() + "\n");
                ShadowToast.reset();
            }
            if (answer != null && AppHost.showingDialog() != null) {
                System.out.println("> " + answer + "\n");
                AppHost.click(AppHost.showingDialog().getWindow().getDecorView(), answer);
                // Used for the first dialog only; later dialogs are printed but left unanswered.
                answer = null;
                AppHost.settle();
            }
            activity = AppHost.follow();
        }
    }
}
