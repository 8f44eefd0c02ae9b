package de.solroza.advantextab_920;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solroza.stub.ApiStubServer;

/**
 * The app's start: runs the server stand-in on this machine (port 60122, or -Dstub.port), launches the
 * app in its host, Robolectric, and shows the screen's texts and target/screen.png. Then it reads commands
 * from the standard input, one a line: "type ID TEXT", "click ID", "menu ID" (an action bar item),
 * "drawer N" (an entry of the navigation drawer), "ok" (the dialog's OK), "quit".
 * An activity that a click starts is opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ApiStubServer server = new ApiStubServer().start();
        try {
            AppDriver app = new AppDriver();
            app.launch();
            show(app);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] words = line.trim().split(" ", 3);
                try {
                    if (words[0].equals("type")) {
                        app.type(words[1], words.length > 2 ? words[2] : "");
                    } else if (words[0].equals("click")) {
                        app.click(words[1]);
                    } else if (words[0].equals("menu")) {
                        app.menu(words[1]);
                    } else if (words[0].equals("drawer")) {
                        app.drawer(Integer.parseInt(words[1]));
                    } else if (words[0].equals("ok")) {
                        app.ok();
                    }
                    app.follow();
                } catch (Exception | AssertionError e) {
                    System.out.println("! " + e.getMessage());
                }
                show(app);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(AppDriver app) throws Exception {
        System.out.println("== " + app.activity.getClass().getSimpleName() + " (device " + AppDriver.DEVICE_ID + ")");
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
        app.screenshot(new File("target/screen.png"));
    }
}
