/*
 * Contract for plugins that PluginManager holds and the wrapper activity notifies.
 */
package com.game.core;

public interface IPlugin {
    void initialize();

    void setId(String id);

    void onResume();

    void onPause();

    void permissionResult(int requestCode, String[] permissions, int[] grantResults);
}
