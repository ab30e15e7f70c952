/*
 * Process-wide application object: onCreate publishes it in the static instance, starts Firebase
 * with Remote Config defaults and signs in anonymously when no user exists. It holds one
 * AppConfig, one ReleaseNoteRepository and three ad flags that other code reads and sets through
 * plain getters and setters, and it supplies the WorkManager configuration.
 */
package br.com.obteto.android.Loteria.application;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import br.com.obteto.android.Loteria.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import data.ProviderWrapper;
import kotlin.Unit;

import java.util.Locale;

/**
 * Application singleton holding the global config and ad state. WorkManager is initialised on
 * demand from here (Configuration.Provider).
 */
public class LoteriaApplication extends Application implements Configuration.Provider {
    /**
     * Null until onCreate runs; getInstance and get both return it.
     */
    public static LoteriaApplication instance;
    public static Locale locale = new Locale("pt", "BR");

    private final AppConfig config = new AppConfig();
    /**
     * Receives the application before onCreate, which works because the repository reads resources
     * only when getReleaseNote is called.
     */
    private final ReleaseNoteRepository releaseNoteRepository = new ReleaseNoteRepository(this);
    private boolean adFree;
    /**
     * Only this flag is volatile, so only a write to it from one thread is seen at once by reads
     * on other threads.
     */
    private volatile boolean adsInitialized;
    private boolean adsDisabled;

    public static LoteriaApplication getInstance() {
        return instance;
    }

    public static LoteriaApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        // Until a fetch is activated, Remote Config reads return the values from this XML.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // A device without a session (a new install) signs in anonymously; a kept session stays.
        ProviderWrapper auth = new ProviderWrapper(this, 8);
        if (!auth.isLoggedIn()) auth.signIn("anonymous", () -> Unit.INSTANCE);
    }

    public AppConfig getConfig() {
        return config;
    }

    public ReleaseNoteRepository getReleaseNoteRepository() {
        return releaseNoteRepository;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isAdsInitialized() {
        return adsInitialized;
    }

    public void setAdsInitialized(boolean adsInitialized) {
        this.adsInitialized = adsInitialized;
    }

    public boolean getAdsDisabled() {
        return adsDisabled;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // A default configuration, requested by WorkManager when it initialises itself on demand.
        return new Configuration.Builder().build();
    }
}
