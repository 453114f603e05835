/*
 * Each callback has an empty body; Cocos2dxActivityWrapper calls them from its own lifecycle
 * methods and passes itself as the Activity.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 接收 Cocos2dxActivityWrapper 的生命周期回调，子类只覆写需要的方法
 */
public abstract class LifecycleObserverAdapter {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
