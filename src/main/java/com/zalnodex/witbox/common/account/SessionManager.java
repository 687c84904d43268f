/*
 * Keeps one shared session object that logs in with stored credentials, ends sessions, and tells
 * waiting callers how a login turned out. A login call registers a result listener, then posts the
 * network request through ApiClient's task queue. When the server replies, the handler updates
 * stored preferences and calls every waiting listener once, then drops it. checkLogin sends the
 * stored token to the "user" service's logout endpoint, ends the local session whatever the reply,
 * and reports whether the call succeeded through a toggle listener. logout clears the stored login
 * state, password and token, clears the cache, finishes tracked pages and opens the login page.
 */
package com.zalnodex.witbox.common.account;

import android.app.Activity;
import android.content.Context;

import com.zalnodex.witbox.common.listener.BooleanResultListener;
import com.zalnodex.witbox.common.listener.BooleanToggleListener;
import com.zalnodex.witbox.common.app.ILoginActivity;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.ActivityStack;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ComponentResolver;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.common.login.LoginReq;
import com.zalnodex.witbox.common.network.common.login.LoginResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import library.network.model.HeaderReq;

public class SessionManager {

    /**
     * Comes from the first getInstance call only; the context passed on any later call is ignored.
     */
    private Context context;
    /**
     * Callers waiting for a login result; only login(listener) adds to it, and each entry is
     * removed right after its first notification.
     */
    private List<BooleanResultListener> listeners;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile SessionManager instance;

    private SessionManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * The constructor already creates the list; this guard keeps every method working if the field
     * were ever null.
     */
    private void ensureListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
    }

    /**
     * Matches by reference, not equals, so a null argument removes nothing.
     */
    private void removeListener(BooleanResultListener listener) {
        ensureListeners();
        Iterator<BooleanResultListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            BooleanResultListener l = iterator.next();
            if (listener != null && l == listener) {
                iterator.remove();
            }
        }

    }

    private void addListener(BooleanResultListener booleanResultListener) {
        ensureListeners();
        // A listener already in the list is not added again, so it gets one callback per login
        // result.
        if (!listeners.contains(booleanResultListener)) {
            this.listeners.add(booleanResultListener);
        }
    }

    private void notifyListeners(boolean result) {
        ensureListeners();

        // 遍历副本，回调后即从列表中移除
        for (BooleanResultListener listener : new ArrayList<>(listeners)) {
            listener.onResult(result);
            // The live list is changed while the loop walks the snapshot, which avoids a
            // ConcurrentModificationException; a listener added during a callback waits for the
            // next result.
            removeListener(listener);
        }
    }

    private void saveLoginState(boolean loginState) {
        AppPrefs.setLoggedIn(context, loginState);
    }

    /**
     * Both outcomes run logout(), so the local session always ends; the boolean only tells the
     * caller whether the server call succeeded.
     */
    private void checkLoginState(BooleanToggleListener toggleListener) {
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(context));
        ApiClient.getInstance().createServiceWithoutContext(
                headerReq.getHeaders(), "user")
                .logout().enqueue(new ResponseCallback(context) {
                    @Override
                    public void onError(int code, String msg) {
                        // Local logout runs before the listener is told, so the callback comes
                        // after navigation to the login page has been requested.
                        logout();
                        if (toggleListener != null) {
                            toggleListener.onToggle(false);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        logout();
                        if (toggleListener != null) {
                            toggleListener.onToggle(true);
                        }
                    }
                });
    }

    /**
     * Builds the request from the token, account and password saved in preferences by earlier
     * logins.
     */
    private void login() {
        LoginReq loginReq = new LoginReq();
        loginReq.setToken(AppPrefs.getToken(context));
        loginReq.setUsername(AppPrefs.getLoginAccount(context));
        loginReq.setPassword(AppPrefs.getLoginPassword(context));
        loginReq.setLoginWay();
        ApiClient.getInstance().createServiceWithoutContext(
                loginReq.getHeaders(), "user")
                .login(loginReq.getFieldMap()).enqueue(new ResponseCallback<LoginResp>(context) {
                    @Override
                    public void onError(int code, String msg) {
                        //服务器返回错误响应
                        ToastHelper.getInstance(context).showToast(msg);
                        // On failure the stored flag becomes false and all waiting listeners
                        // receive false, after the server message is toasted.
                        saveLoginState(false);
                        notifyListeners(false);
                    }

                    @Override
                    public void onSuccess(LoginResp loginResp) {
                        //将最新的用户信息保存到本地缓存
                        ObjectDiskCache.getInstance(context).save(loginResp, loginResp.getClass());

                        //登陆成功后保存 token
                        AppPrefs.setToken(context, loginResp.getToken());

                        //设置&& 登陆成功后，再也不是第一次
                        AppPrefs.setFirstLaunch(context, false);

                        //保存登陆状态
                        saveLoginState(true);

                        //结束之前打开的页面
                        ActivityStack.getInstance().finishAll();

                        // Listeners run last, so by then the new token and login flag are already
                        // saved.
                        notifyListeners(true);
                    }
                });
    }

    /**
     * The listener is registered before the request is posted, so a fast reply cannot miss it; if
     * two logins overlap, the first reply notifies and removes both listeners.
     */
    public void login(BooleanResultListener booleanResultListener) {
        addListener(booleanResultListener);

        ApiClient.getInstance().postTask(() -> {
            login();
        });
    }

    public void checkLogin(BooleanToggleListener toggleListener) {
        ApiClient.getInstance().postTask(() -> {
            checkLoginState(toggleListener);
        });
    }

    /**
     * Order: mark logged out, blank the saved password and token, clear the cache, finish tracked
     * pages, then resolve the class registered for ILoginActivity and open it.
     */
    public void logout() {
        //保存登陆状态
        saveLoginState(false);

        AppPrefs.setLoginPassword(context, "");

        //清除登陆信息
        AppPrefs.setToken(context, "");

        //清除缓存
        FileUtils.clearCache(context, null);

        ActivityStack.getInstance().finishAll();

        //去登录页
        Class<?> loginActivity = ComponentResolver.resolveComponent(context, ILoginActivity.class);
        ActivityNavigator.getInstance(context).navigateTo(loginActivity);

    }

}
