package com.nortalor.alchemy;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: holds the app context for code that has none at hand, the shared
 * FirebaseAnalytics (made by the first screen that needs it) and the fonts the screens use, which
 * are the system's own sans-serif families.
 */
public class MyApp extends Application {

    /**
     * Set in onCreate and static, so code without a Context at hand can reach it through
     * getContext.
     */
    private static Context context;

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static Typeface roboto_Medium;
    public static Typeface roboto_light;
    public static Typeface robotoCondensed_bold;
    public static Typeface keepCalmMedium;
    public static Typeface helvetica;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first in onCreate, so getContext is already set for everything that runs
        // afterwards.
        context = getApplicationContext();
        // The default FirebaseApp (Remote Config reads its defaults through it), with local options:
        // the app has no Firebase project file.
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:0:android:0").setProjectId("word-alchemy").setApiKey("local").build());
        // Typeface.create picks system families by name, so no font file is loaded or bundled.
        roboto_Medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        roboto_light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        robotoCondensed_bold = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        // Not a separate font: the medium family drawn bold.
        keepCalmMedium = Typeface.create("sans-serif-medium", Typeface.BOLD);
        helvetica = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /** The application context; null before the application is created. */
    public static Context getContext() {
        return context;
    }
}
