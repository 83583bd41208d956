/*
 * Runs one license check on a background thread and reports failure to the app: it returns early
 * if its thread is already interrupted, otherwise calls CommonUtils.checkLicense with the stored
 * context, parameters and extra map. On a nonzero result it notifies the optional callback with
 * code 20010 and logs a warning, and any exception is caught and logged so it does not escape run.
 */
package calveno.license;

import android.content.Context;
import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.CalveNoParam;
import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权检查任务
 * 
 * 封装授权检查逻辑的Runnable任务，包含：
 * - 中断检测：检查线程是否被中断
 * - 授权验证：调用checkLicense执行授权检查
 * - 回调通知：授权失败时通过回调通知应用层
 * - 异常处理：捕获并记录检查过程中的异常
 */
public final class LicenseCheckTask implements Runnable {
    public final Context context;           // 应用上下文
    public final CalveNoParam param;   // SDK参数
    public final boolean cacheEnabled;      // 缓存开关（固定为false）
    public final boolean international;     // 国际化开关（固定为false）
    public final Map extraParams;           // 额外参数
    public final IDataCallback callback;    // 数据回调接口
    public final int callbackCode;          // 回调错误码：20010

    public LicenseCheckTask(Context context, CalveNoParam param, IDataCallback callback, HashMap extraParams) {
        this.context = context;
        this.param = param;
        this.cacheEnabled = false;           // 禁用缓存
        this.international = false;          // 禁用国际化
        this.extraParams = extraParams;
        this.callback = callback;
        this.callbackCode = 20010;           // 授权错误码
    }

    @Override
    public final void run() {
        try {
            // 检查是否已中断
            if (Thread.currentThread().isInterrupted()) {
                Log.d("CommonUtils", "License check interrupted, exit");
                return;
            }
            
            Log.d("CommonUtils", "License auto check run");
            
            // 执行授权检查
            int license = CommonUtils.checkLicense(context, param, true, cacheEnabled, international, extraParams);

            // 处理授权失败情况
            if (license != 0) {
                // A zero result counts as success and any other value is passed on as the failure,
                // e.g. 3 gives "license error：3"; with no callback set, only the warning is
                // logged.
                if (callback != null) {
                    callback.onDataCallback(callbackCode, "license error：" + license);
                }
                Log.w("CommonUtils", "License validation failed, error code: " + license);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by checkLicense or by the callback itself, so
            // they are logged rather than escaping to the thread.
            Log.e("CommonUtils", "License check error: " + e.getMessage(), e);
        }
    }
}
