/*
 * Starts the app under Robolectric against the StandIn server and records what the main screen
 * shows. start waits until the carousel caption has text and the news list's first item is a
 * NewsBean, which means both replies have been handled. It then walks the decor view with texts to
 * print each visible, non-empty TextView and draws the decor view into a PNG.
 */
package com.ixtemex.lawyer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtemex.lawyer.activity.FragmentActivity;
import com.ixtemex.lawyer.activity.StartActivityTest;
import com.ixtemex.lawyer.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program here (README): the stand-in server, then, with Robolectric as the device,
 * the launcher activity through the splash into the main screen. Prints what the main screen
 * shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        FragmentActivity main = StartActivityTest.throughTheSplash();
        TextView caption = (TextView) main.findViewById(R.id.carouselTitle);
        ListView news = (ListView) main.findViewById(R.id.home_news_lv);
        // The check needs both conditions because the caption and the news list are filled by
        // separate replies; waitFor runs the main looper between polls.
        StandIn.waitFor(() -> caption.getText().length() > 0 && news.getAdapter().getItem(0) instanceof NewsBean);

        View root = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(root, shown);
        System.out.println("main screen shows:" + shown);
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void texts(View view, StringBuilder into) {
        // A hidden parent skips its whole subtree, so text inside GONE or INVISIBLE views is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
