/*
 * Launches the login screen as a test, lets posted work run, saves a 480 by 800 PNG of it, then
 * prints the cloud and gateway addresses and the texts of visible views.
 */
package com.calvemex.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.smarthome.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (`mvn test -Dtest=StartApp`): the cloud and gateway stand-ins on 127.0.0.1, then the
 * app through its Application and launcher; writes target/screens/start.png and prints the screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        LoginActivity login = launch();
        settle();
        screenshot(login, "start");
        System.out.println("cloud " + cloud.baseUrl() + ", gateway 127.0.0.1:" + gateway.getPort());
        System.out.println("screen " + login.getClass().getSimpleName() + " (target/screens/start.png):");
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so none of its children are printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint; String.valueOf turns a missing hint into the
            // text "null", which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
