/*
 * Keeps one shared client that builds ApiService instances through the inherited
 * ApiServiceFactory.createService and runs background work on a thread pool. getInstance creates
 * the single instance lazily, createService adds ApiService.class to the caller's context, form
 * fields and URL, and createServiceWithoutContext passes a null context.
 */
package com.zalnodex.witbox.common.network;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import library.network.ApiServiceFactory;

// 作为请求数据代理，它就是一个工具箱，用来获取数据
public class ApiClient extends ApiServiceFactory {

    private static ApiClient instance;

    private ApiClient() {
    }

    /**
     * 获取单例对象
     */
    public static ApiClient getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建请求服务工具箱
     */
    public ApiService createService(Context context, Map<String, String> fieldMap, String url) {
        return super.createService(context, fieldMap, url, ApiService.class);
    }

    public ApiService createServiceWithoutContext(Map<String, String> fieldMap, String url){
        return createService(null, fieldMap, url);
    }


    /**
     * A cached pool reuses idle threads and starts new ones on demand, so tasks passed to postTask
     * can run at the same time, in no set order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void postTask(Runnable r) {
        executor.execute(r);
    }
}
