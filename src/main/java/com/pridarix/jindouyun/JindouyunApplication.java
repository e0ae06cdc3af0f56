/*
 * Stores the application context in a static field when the process starts, so helpers without a
 * Context parameter can call getContext(); before onCreate runs it returns null.
 */
package com.pridarix.jindouyun;

import android.app.Application;
import android.content.Context;

/**
 * 保存应用的 Context，供没有 Context 参数的工具类（FileAccessUtil）使用
 */
public class JindouyunApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
