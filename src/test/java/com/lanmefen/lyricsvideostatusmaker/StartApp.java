/*
 * Prints the view tree of the screen the app reaches after launch. print walks the tree depth
 * first and writes one line per visible view, with its class, resource entry name when it has one,
 * and text when it is non-empty; child views are indented two more spaces per level.
 */
package com.lanmefen.lyricsvideostatusmaker;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): launches the app from its launcher
 * activity against the local server and prints the screen it reaches.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        Activity screen = launchApp();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() > 0) {
            try {
                // Ids that are not resource entries, such as generated ones, throw
                // NotFoundException, and the raw number is printed instead.
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
