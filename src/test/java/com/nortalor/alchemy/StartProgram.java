package com.nortalor.alchemy;

import java.util.ArrayList;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortalor.alchemy.utility.Storage;
import com.nortalor.standin.StandInServer;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.WordAlchemyHomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (mvn -q test -Dtest=StartProgram): starts the game the way the
 * launcher does (the manifest's launcher activity, StartUpActivity) under Robolectric with the
 * stand-in server, runs the main looper through the splash until the home screen is on show,
 * prints the activity and the screen on show, and draws the window into target/home.png (or the
 * file named by -Dhome.png=...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Stopped in the finally below even when the start or the picture fails.
        StandInServer server = new StandInServer();
        server.start();
        try {
            FragmentActivity game = startToHome(server);
            System.out.println("Activity on show: " + game.getClass().getName());
            System.out.println("Screen on show:   " + shownScreen(game).getClass().getName());
            File png = new File(System.getProperty("home.png", "target/home.png"));
            View window = game.getWindow().getDecorView();
            // The qualifiers give 360 by 640 dp at xhdpi, two pixels per dp, so the full window is
            // 720 pixels wide.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // getAbsoluteFile first: a bare name such as home.png has no parent, and getParentFile
            // would answer null.
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Points the game at the stand-in server, starts the launcher activity, then the activity it
     * opens, and runs the main looper (in steps of 100 ms of its clock, giving the splash's worker
     * threads real time too) until the home screen is on show, for at most a minute.
     */
    static FragmentActivity startToHome(StandInServer server) throws Exception {
        // The stores keep the preference file they opened first; open them in this run's app.
        for (Class<?> store : new Class<?>[]{Storage.class, Storages_For_WordRun.class}) {
            Field field = store.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            field.set(null, null);
        }
        Storages_For_WordRun.setIp("127.0.0.1:" + server.port());
        Storages_For_WordRun.setIpChanged(true);

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity with its component set, which
        // start needs.
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Until the launcher asks for the next activity, getNextStartedActivity answers null and
        // start fails on it; 1.5 s of looper clock gives it time to ask.
        main.idleFor(Duration.ofMillis(1500));
        FragmentActivity game = (FragmentActivity) start(shadowOf(launcher).getNextStartedActivity());
        // 600 steps of 100 ms make the minute of looper clock. The game is returned even if home
        // never shows, so callers assert on it.
        for (int step = 0; step < 600 && !homeShown(game); step++) {
            main.idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return game;
    }

    /** Starts the activity an intent names, as Android would. */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Fragment shownScreen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.total_screen_area_word_run);
    }

    private static boolean homeShown(FragmentActivity activity) {
        Fragment shown = shownScreen(activity);
        // isResumed keeps a home screen that is still being added from counting.
        return shown instanceof WordAlchemyHomeScreen && shown.isResumed();
    }

    /** The cells of a word to swipe first such that the others can still be found after it falls. */
    static List<int[]> plan(String[][] grid, List<String> words) {
        // Words are tried in order, each with all its paths; the first path after whose fall the
        // rest can still be planned wins. Null when none does, and for an empty list.
        for (String word : words) {
            List<List<int[]>> paths = new ArrayList<>();
            for (int r = 0; r < grid.length; r++)
                for (int c = 0; c < grid[r].length; c++)
                    trace(grid, word, r, c, new ArrayList<int[]>(), paths);
            for (List<int[]> path : paths) {
                List<String> rest = new ArrayList<>(words);
                rest.remove(word);
                if (rest.isEmpty() || plan(fall(grid, path), rest) != null)
                    return path;
            }
        }
        return null;
    }

    /**
     * The grid with the path's cells emptied and what is left in each column dropped to the
     * bottom: a column E, M, S top down with M taken becomes null, E, S. Every row is taken to be
     * grid[0].length wide.
     */
    static String[][] fall(String[][] grid, List<int[]> path) {
        String[][] next = new String[grid.length][grid[0].length];
        for (int c = 0; c < grid[0].length; c++) {
            int row = grid.length - 1;
            for (int r = grid.length - 1; r >= 0; r--) {
                boolean taken = false;
                for (int[] cell : path)
                    taken |= cell[0] == r && cell[1] == c;
                if (!taken && grid[r][c] != null)
                    next[row--][c] = grid[r][c];
            }
        }
        return next;
    }

    /**
     * Depth-first search through each cell's eight neighbours, no cell twice, for paths spelling
     * the word one letter per cell; each full path is copied into found.
     */
    static void trace(String[][] grid, String word, int r, int c, List<int[]> path, List<List<int[]>> found) {
        // path.size() is the index of the letter this cell must hold.
        if (r < 0 || c < 0 || r >= grid.length || c >= grid[r].length || grid[r][c] == null
                || !String.valueOf(word.charAt(path.size())).equals(grid[r][c]))
            return;
        for (int[] used : path)
            if (used[0] == r && used[1] == c)
                return;
        path.add(new int[]{r, c});
        if (path.size() == word.length())
            found.add(new ArrayList<>(path));
        else
            for (int dr = -1; dr <= 1; dr++)
                for (int dc = -1; dc <= 1; dc++)
                    if (dr != 0 || dc != 0)
                        trace(grid, word, r + dr, c + dc, path, found);
        // Backs out so the caller's path is as it was.
        path.remove(path.size() - 1);
    }
}
