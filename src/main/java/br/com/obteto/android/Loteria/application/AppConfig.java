package br.com.obteto.android.Loteria.application;

/** Global settings resolved at start-up (the store link comes from StoreLinkResolver). */
public class AppConfig {
    /**
     * Null until it is resolved; readers must handle a missing link.
     */
    public String storeLink;
}
