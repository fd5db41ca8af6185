package com.cyreto.yige;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the manifest's launcher activity runs with the stand-ins, and the screen
 * it lands on is printed with the texts it shows; a screenshot goes to target/screen.png.
 * Not a test: surefire runs it only when named, -Dtest=RunApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppHarness {

    @Test
    public void run() throws Exception {
        Activity screen = start(launch());
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Prints the text, or else the description, of each view that shows on screen. */
    private static void print(View view) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            System.out.println("  " + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
