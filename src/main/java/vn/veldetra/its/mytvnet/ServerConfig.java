package vn.veldetra.its.mytvnet;

/**
 * Shared server settings (MainApp.sharedHelper). The app keeps no settings here yet: the API hosts
 * are fixed in UrlBuilder.
 */
public class ServerConfig {
}
