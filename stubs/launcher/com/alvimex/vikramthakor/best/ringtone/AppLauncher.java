// The app's start here: Robolectric is its host. Starts the server stand-in (stubs/server), points
// the app at it, does what a device does (touch mode, media durations), opens MainActivity, waits
// for the first page, prints the texts on the screen and writes target/main-screen.png.
//     mvn -q test -Dtest=AppLauncher [-Dringtone.server=http://127.0.0.1:8089/]
package com.alvimex.vikramthakor.best.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String url = System.getProperty("ringtone.server", "http://127.0.0.1:8089/");
        Process server = startServer(new URL(url));
        try {
            ApiClient.BASE_URL = url;
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            MainActivity activity = TestHost.start(MainActivity.class, null);
            RingListFragment list = (RingListFragment) activity.getSupportFragmentManager().getFragments().get(0);
            long end = System.currentTimeMillis() + 20000;
            while (list.listadb.getCount() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Rows in the first tab (" + list.listadb.getCount() + "):");
            for (int i = 0; i < list.listadb.getCount(); i++) {
                System.out.println("  " + list.listadb.getItem(i).Name);
            }
            System.out.println("On the screen:");
            printTexts(root);
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    /** Starts stubs/server/RingtoneServer.java on the URL's port, unless a server answers there already. */
    private static Process startServer(URL url) throws Exception {
        if (answers(url)) {
            return null;
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/RingtoneServer.java", String.valueOf(url.getPort())).inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (!answers(url)) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("the server stand-in did not start on " + url);
            }
            Thread.sleep(100);
        }
        return server;
    }

    private static boolean answers(URL url) {
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
