// Stand-in for Firebase Core: the app that owns every Firebase service instance (a new default app starts them fresh).
package com.google.firebase;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static FirebaseApp defaultApp;
    private static final Map<String, FirebaseApp> named = new HashMap<>();

    private final Context context;
    private final String name;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The default app of this application; a new Application (each Robolectric test) gets a new one, with fresh services. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultApp == null || defaultApp.context != app) {
            named.clear();
            defaultApp = new FirebaseApp(app, DEFAULT_APP_NAME);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        if (DEFAULT_APP_NAME.equals(name)) return getInstance();
        FirebaseApp app = named.get(name);
        // Unknown names create an app here; the real getInstance(name) throws
        // IllegalStateException instead.
        if (app == null) {
            app = new FirebaseApp(getInstance().context, name);
            named.put(name, app);
        }
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    /** The service of this type for this app, created on first use through its private no-arg constructor. */
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                component = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
