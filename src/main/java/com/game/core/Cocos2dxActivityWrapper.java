/*
 * Base game activity that passes each lifecycle callback on to the registered
 * LifecycleObserverAdapter objects and to the PluginManager's plugins, each in registration order.
 * Observers get onCreate from onPostCreate, after a subclass's onCreate has run; plugins get only
 * resume, pause and permission results. The resume flag in Cocos2dxActivityUtil is set last on
 * resume and cleared first on pause, so tasks queued through runOnResumed run only after every
 * observer and plugin has resumed.
 */
package com.game.core;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 把 Activity 的生命周期分发给插件和观察者
 */
public class Cocos2dxActivityWrapper extends Cocos2dxActivity {
    private final PluginManager pluginManager = new PluginManager();
    private final List<LifecycleObserverAdapter> observers = new ArrayList<>();

    public static Cocos2dxActivityWrapper getContext() {
        // Casts the engine's current context, so it throws ClassCastException when the running
        // activity is not a subclass of this wrapper.
        return (Cocos2dxActivityWrapper) Cocos2dxActivity.getContext();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * An observer added after onPostCreate misses onCreate but gets every later callback.
     */
    public void addObserver(LifecycleObserverAdapter observer) {
        observers.add(observer);
    }

    // 子类在 onCreate 中注册插件，onCreate 完成后再通知观察者
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleObserverAdapter observer : observers) {
            observer.onResume(this);
        }
        for (IPlugin plugin : pluginManager.plugins) {
            plugin.onResume();
        }
        Cocos2dxActivityUtil.setResumed(true);
    }

    @Override
    protected void onPause() {
        // Cleared before observers and plugins pause, so runOnResumed calls made while pausing are
        // queued until the next resume.
        Cocos2dxActivityUtil.setResumed(false);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onPause(this);
        }
        for (IPlugin plugin : pluginManager.plugins) {
            plugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        for (LifecycleObserverAdapter observer : observers) {
            observer.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IPlugin plugin : pluginManager.plugins) {
            plugin.permissionResult(requestCode, permissions, grantResults);
        }
    }
}
