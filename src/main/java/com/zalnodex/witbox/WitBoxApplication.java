/*
 * Application subclass that, through BaseApplication's initExtra hook, starts the JPush client
 * with debug logging off, and installs MultiDex once the base context is attached.
 */
package com.zalnodex.witbox;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.zalnodex.witbox.common.base.BaseApplication;

public class WitBoxApplication extends BaseApplication {

    @Override
    protected void initExtra() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
