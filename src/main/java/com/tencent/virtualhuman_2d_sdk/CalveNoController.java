/*
 * Wraps a native 2D digital-human engine behind a long handle. initHuman loads the native
 * libraries, checks the license, creates the engine and registers an event callback. After that,
 * startHuman, appendAudioData, the surface callbacks and stop all act on that handle, and each of
 * them skips the native call once the handle is zero. Native events come back through
 * handleNativeEvent, which forwards them to the callbacks in CalveNoParam, keeps timing statistics
 * in totalStats and eventStats, and submits them through reportStats. The static
 * runPerformanceTest and checkDeviceWhitelist each build a temporary controller to probe the
 * device. Audio pushes run on a per-instance single thread and share engineLock with stop.
 */
package com.tencent.virtualhuman_2d_sdk;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.tencent.virtualhuman_2d_sdk.exceptions.ModelLoadException;
import com.tencent.virtualhuman_2d_sdk.exceptions.VirtualHumanException;
import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;
import com.tencent.virtualhuman_2d_sdk.interfaces.IVirtualHumanRenderView;
import com.tencent.youtu.YTCommonInterface;

import calveno.license.CommonUtils;
import calveno.license.LicenseCheckTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字人渲染引擎控制类
 * 
 * <p>通过 JNI 封装 Rust 侧数字人渲染引擎，并将渲染内容输出到指定的 Surface。
 * 
 * <p><b>线程说明：</b>
 * <ul>
 *   <li>{@code appendAudioData()} 方法内部使用单线程执行器异步处理，不会阻塞调用线程</li>
 *   <li>通过 {@link #setRenderView(IVirtualHumanRenderView)} 自动管理 Surface 生命周期，无需手动回调</li>
 * </ul>
 * 
 * <p><b>License 检查：</b>
 * <ul>
 *   <li>SDK 初始化时会检查 License 并启动每小时一次的周期性检查</li>
 *   <li>License 无效时返回对应错误码（{@link #ERROR_LICENSE_INVALID}）</li>
 * </ul>
 * 
 * <p>使用流程：
 * <ol>
 *   <li>创建实例并配置 CalveNoParam</li>
 *   <li>调用 {@link #initHuman()} 初始化引擎</li>
 *   <li>调用 {@link #startHuman()} 开始渲染</li>
 *   <li>追加音频数据</li>
 *   <li>调用 {@link #stop()} 停止并释放资源</li>
 * </ol>
 */
public class CalveNoController implements IVirtualHumanRenderView.SurfaceCallback {
    private static final String TAG = "CalveNoController";

    // 错误码
    public static final int ERROR_INIT_MODEL = 20001; // 模型初始化错误
    /**
     * ERROR_INIT_MODEL above and these codes all fall in 20000–29999. That is the same band
     * handleNativeEvent passes straight to errorCallback, so SDK-side and engine-side errors reach
     * the app the same way.
     */
    public static final int ERROR_LICENSE_INVALID = 20010; // License 无效
    public static final int ERROR_INIT_PARAM_INVALID = 20011; // 初始化参数错误
    public static final int ERROR_PERFORMANCE = 20012; // 运行卡顿
    public static final int ERROR_MODEL_SIZE_NOT_SUPPORTED = 20013; // 模型大小不兼容
    public static final int ERROR_PERMISSION_DENIED = 20014; // 权限不足
    /**
     * Levels rise with verbosity, from OFF at 0 to TRACE at 5. setLogLevel hands the chosen value
     * to both the native side and LogHelper. This class logs audio appends at DEBUG and most
     * control calls at INFO.
     */
    public static final int LOG_LEVEL_OFF = 0;
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_DEBUG = 4;
    public static final int LOG_LEVEL_TRACE = 5;

    // Native library loading flag
    public static boolean nativeLoaded = false;

    /**
     * Load native libraries (idempotent, safe to call multiple times).
     * 
     * @return {@code true} if native libraries were loaded successfully
     */
    public static boolean loadNativeLibraries() {
        // Once both libraries have loaded, later calls return at once. A failed attempt leaves the
        // flag false, so the next caller tries the load again.
        if (nativeLoaded) {
            return true;
        }
        try {
            // Both libraries must load for the flag to be set. If the first load throws, the
            // second is never attempted.
            System.loadLibrary("YTCommon");
            System.loadLibrary("calveno_rust");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Native lib load error: " + e.getMessage());
            nativeLoaded = false;
        }
        return nativeLoaded;
    }

    // 缓存 deviceId
    public static String cachedDeviceId = null;

    // 缓存白名单检查结果
    public static Integer cachedWhitelistResult;

    // 基础变量
    public long nativeHandle;
    /**
     * Used for preferences, the performance-test asset, system services and the device id, so it
     * must stay valid for the controller's whole life.
     */
    public final Context context;
    /**
     * Holds the view whose surface feeds the engine. setRenderView swaps it, and stop clears it.
     */
    public IVirtualHumanRenderView renderView;
    public final CalveNoParam param;
    public static IDataCallback logCallback = null;
    /**
     * Set only from the result of nativeStart, and cleared by stop and finishPerformanceTest.
     * onSurfaceDestroyed auto-pauses only while this is true.
     */
    public boolean running = false;
    /**
     * Set at the end of a successful initHuman, after the global instance count was raised. It is
     * cleared before releaseInstance, so each controller releases its count at most once.
     */
    public boolean sdkRegistered = false; // 标记 SDK 是否已注册到 CommonUtils
    /**
     * Kept even while no engine exists; initHuman pushes it to the engine right after creation.
     */
    public int fillModeValue = CalveNoViewType.fill.value(); // 缓存填充模式（默认 fill）
    /**
     * True only when onSurfaceDestroyed paused the engine, which lets onSurfaceCreated resume it
     * without overriding a pause the caller made on purpose.
     */
    public boolean pausedForSurface = false; // 标记暂停是否因 Surface 销毁导致
    // 音频数据处理线程池
    public ExecutorService audioExecutor;
    // Held by each audio push and by stop() while it destroys the engine
    private final Object engineLock = new Object();
    /**
     * Called only from the audio executor's task while that task holds engineLock, with a handle
     * already checked to be non-zero.
     */
    public static void pushAudioData(long nativeHandle, byte[] data, boolean endFlag, String id) {
        nativeAppendAudioData(nativeHandle, data, endFlag, id);
    }

    /**
     * Both stay empty until initHuman fills them, and every report this instance submits carries
     * them.
     */
    public String deviceId = "";
    public String sdkVersion = "";
    /**
     * Holds boxed Long values under total_sum, total_count, total_max_time, total_min_time and
     * total_avg_time. These are written only by the 10001 branch of handleNativeEvent.
     */
    public final java.util.HashMap<String, Object> totalStats = new java.util.HashMap<String, Object>();
    /**
     * Keyed by model name for render-performance snapshots, plus the single key vh_start_time.
     * reportStats turns each key into one report entry.
     */
    public final java.util.HashMap<String, java.util.HashMap<String, String>> eventStats = new java.util.HashMap<String, java.util.HashMap<String, String>>();
    /**
     * Loaded from preferences in initHuman and written by reportStats, so the 24-hour report gate
     * carries over across process restarts.
     */
    public long lastReportTime = 0;
    // 本次运行的上报参数
    public final java.util.HashMap<String, String> reportParams = new java.util.HashMap<String, String>();
    // 音频测试专用：音频开始上传时间
    // 用于计算从音频上传到收到 vh_start 事件的耗时
    public long audioStartTime = -1;
    // 性能测试状态
    public boolean perfTestRunning = false;
    /**
     * Non-null only while a performance test runs. finishPerformanceTest clears it before invoking
     * it, so it fires once.
     */
    public IDataCallback perfTestCallback = null;
    /**
     * Highest total_avg_time, in milliseconds, seen during the current performance test. It is
     * compared against 32.0.
     */
    public double maxAvgTime = 0;

    /**
     * Ends a running performance test. The test passes when the highest average frame time seen is
     * at most 32 ms: 31.5 gives result 0, while 32.1 gives 1. The method stores the verdict with
     * the current face size and performance version, reports it, tears down the engine and
     * executor, releases the SDK registration, and then calls the saved callback exactly once.
     */
    public final void finishPerformanceTest() {
        // A second call, for example from a 10002 event after an early termination, finds the
        // flags cleared and does nothing.
        if (!perfTestRunning || perfTestCallback == null) return;

        boolean passed = maxAvgTime <= 32.0;
        int resultCode = passed ? 0 : 1;

        Log.i(TAG, "Performance test complete: maxAvgTime=" + maxAvgTime + "ms, passed=" + passed);

        // 1. 获取 humanFaceSize 和 performanceVersion
        int humanFaceSize = nativeGetHumanFaceSize(nativeHandle);
        // Both values are read while the handle is still live; after the engine is destroyed
        // further down they could not be queried.
        int perfVersion = nativeGetPerformanceVersion(nativeHandle);

        // 2. 保存结果
        try {
            // runPerformanceTest reads this JSON back as its cache through optInt on the same
            // three key names. Renaming a key here silently disables that cache.
            JSONObject result = new JSONObject();
            result.put("humanFaceSize", humanFaceSize);
            result.put("performanceVersion", perfVersion);
            result.put("passed", resultCode);
            // The preference key must match the one read in runPerformanceTest character for
            // character.
            CommonUtils.putPref(context, "vh_performmance", result.toString());
            Log.i(TAG, "Performance test result saved: " + result.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to save performance test result: " + e.getMessage());
        }

        // 3. 上报结果（使用 vh_accept/vh_reject 事件类型）
        String socModel = CommonUtils.getSocModel();
        // "unknown" is the same sentinel checkDeviceWhitelist treats as an unusable SoC, and in
        // that case nothing is reported.
        if (!"unknown".equals(socModel)) {
            java.util.List<java.util.HashMap<String, java.util.HashMap<String, String>>> dataList = new ArrayList<>();
            java.util.HashMap<String, String> eventParams = new java.util.HashMap<>();
            eventParams.put("phone_model", socModel);
            // Joins version and face size with an underscore, so performance version 3 with face
            // size 256 gives "3_256". This matches the suffix of the whitelist keys.
            eventParams.put("model_version", perfVersion + "_" + humanFaceSize);
            String eventType = passed ? "vh_accept" : "vh_reject";
            java.util.HashMap<String, java.util.HashMap<String, String>> eventEntry = new java.util.HashMap<>();
            eventEntry.put(eventType, eventParams);
            dataList.add(eventEntry);
            CommonUtils.submitReport(0, deviceId, sdkVersion, dataList, reportParams);
        } else {
            Log.d(TAG, "SOC model unknown, skipping report");
        }

        // 4. 停止引擎
        if (nativeHandle != 0) {
            // Zeroing nativeHandle afterwards makes any still-queued audio task and every
            // handle-gated method skip the native call.
            nativeStop(nativeHandle);
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
        // Runs on the audio thread itself, so its executor is shut down without waiting.
        if (audioExecutor != null) audioExecutor.shutdown();
        // With running false, a later surface destruction no longer triggers an automatic pause.
        running = false;

        // 5. 注销 SDK
        if (sdkRegistered) {
            // The flag is cleared first, so a later stop() on this same controller does not call
            // releaseInstance a second time.
            sdkRegistered = false;
            boolean globalReleased = CommonUtils.releaseInstance();
            if (globalReleased) {
                Log.i(TAG, "last SDK instance destroyed after perf test, global resources cleaned");
            }
        }

        // 6. 回调
        IDataCallback cb = perfTestCallback;
        // The callback and the final maximum are copied to locals before the fields are reset.
        // This way the callback sees the real value and the controller is already out of test mode
        // when the callback runs.
        double finalMaxAvgTime = maxAvgTime;
        perfTestCallback = null;
        perfTestRunning = false;
        maxAvgTime = 0;
        cb.onDataCallback(resultCode, "maxAvgTime=" + finalMaxAvgTime + "ms");
    }

    /**
     * Dispatches by range. Events 10000–19999 go to eventCallback and drive start/stop timing.
     * Errors 20000–29999 go to errorCallback untouched. Events 50000–59999 carry
     * render-performance JSON. Ids in any other range are dropped.
     */
    public static void handleNativeEvent(CalveNoController self, int eventId, String msg) {
        // Without a param there are no callbacks to reach, so the event is dropped.
        if (self.param == null)
            return;
        java.util.HashMap<String, java.util.HashMap<String, String>> eventStats = self.eventStats;
        // Each app callback is wrapped in its own try/catch, so a throwing callback still lets the
        // statistics below run and does not unwind into native code.
        if (eventId >= 10000 && eventId < 20000) {
            if (self.param.eventCallback != null) {
                try {
                    self.param.eventCallback.onDataCallback(eventId, msg);
                } catch (Exception e) {
                    Log.e(TAG, "eventCallback 异常: eventId=" + eventId, e);
                }
            }
            // The cost is measured from the first audio append since the last 10001 reset.
            // Example: total_sum 300 and total_count 2, plus a cost of 150, give sum 450, count 3
            // and average 150.
            if (eventId == 10001) {
                // VH_START 事件，累计音频处理时间
                long cost = System.currentTimeMillis() - self.audioStartTime;
                // The casts assume only this branch writes these keys, always as Long. A missing
                // key starts the value from 0.
                long totalSum = self.totalStats.containsKey("total_sum") ? (Long) self.totalStats.get("total_sum") : 0;
                long totalCount = self.totalStats.containsKey("total_count") ? (Long) self.totalStats.get("total_count")
                        : 0;
                long totalMaxTime = self.totalStats.containsKey("total_max_time")
                        ? (Long) self.totalStats.get("total_max_time")
                        : 0;
                self.totalStats.put("total_sum", totalSum + cost);
                self.totalStats.put("total_count", totalCount + 1);
                self.totalStats.put("total_max_time", Math.max(totalMaxTime, cost));
                self.totalStats.put("total_min_time",
                        self.totalStats.containsKey("total_min_time")
                                ? Math.min((Long) self.totalStats.get("total_min_time"), cost)
                                : cost);
                // Integer division, so a sum of 451 over 2 events stores 225.
                self.totalStats.put("total_avg_time", (Long) self.totalStats.get("total_sum")
                        / (Long) self.totalStats.get("total_count"));
                // 上报
                java.util.HashMap<String, String> report = new java.util.HashMap<>();
                report.put("total_count", "" + self.totalStats.get("total_count"));
                report.put("total_avg_time", "" + self.totalStats.get("total_avg_time"));
                report.put("total_max_time", "" + self.totalStats.get("total_max_time"));
                report.put("total_min_time", "" + self.totalStats.get("total_min_time"));
                // Stored under vh_start_time, which reportStats sends under that same event name
                // rather than as vh_perf.
                eventStats.put("vh_start_time", report);
            } else if (eventId == 10002) {
                // VH_STOP 事件，重置监控
                self.audioStartTime = -1;
                // Resetting the start time lets the next appendAudioData restart the timer. During
                // a performance test, this end-of-audio event is what completes the test when no
                // early stop happened.
                if (self.perfTestRunning) {
                    self.finishPerformanceTest();
                }
            }
        } else if (eventId >= 20000 && eventId < 30000) {
            // 错误事件，原样回调不处理
            if (self.param.errorCallback != null) {
                // Error events are passed on with their original id and message, whatever they
                // are.
                try {
                    self.param.errorCallback.onDataCallback(eventId, msg);
                } catch (Exception e) {
                    Log.e(TAG, "errorCallback 异常: eventId=" + eventId, e);
                }
            }
        } else if (eventId >= 50000 && eventId < 60000) {
            // Any required field missing from the JSON makes getDouble/getString/getInt throw, and
            // the catch at the end skips everything below for that event.
            Log.i(TAG, "" + eventId + ", " + msg);
            if (self.param.eventCallback != null) {
                try {
                    self.param.eventCallback.onDataCallback(eventId, msg);
                } catch (Exception e) {
                    Log.e(TAG, "eventCallback 异常: eventId=" + eventId, e);
                }
            }
            // 渲染性能事件
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                double totalAvgTime = jsonObject.getDouble("total_avg_time");
                String modelName = jsonObject.getString("model_name");
                int totalFrameCount = jsonObject.getInt("total_frame_count");

                // Example: averages of 20.5, then 28.0, then 33.1 raise the maximum to 33.1, which
                // exceeds 32 and finishes the test as failed at once. If the maximum never passes
                // 32, the 10002 event finishes it instead.
                if (self.perfTestRunning) {
                    // 性能测试期间，每次回调检查 maxAvgTime
                    if (totalAvgTime > self.maxAvgTime) {
                        self.maxAvgTime = totalAvgTime;
                    }
                    // 提前终结条件：maxAvgTime > 32ms
                    if (self.maxAvgTime > 32.0) {
                        Log.i(TAG, "PerfTest early termination: maxAvgTime=" + self.maxAvgTime + "ms exceeds threshold 32.0ms");
                        self.finishPerformanceTest();
                    }
                } else {
                    // 普通运行：收集统计数据
                    if (totalFrameCount > 300) {
                        java.util.HashMap<String, String> report = new java.util.HashMap<>();
                        report.put("model_name", jsonObject.getString("model_name"));
                        report.put("total_frame_count", "" + jsonObject.getInt("total_frame_count"));
                        report.put("total_avg_time", "" + jsonObject.getDouble("total_avg_time"));
                        report.put("total_max_time", "" + jsonObject.getDouble("total_max_time"));
                        report.put("total_min_time", "" + jsonObject.getDouble("total_min_time"));
                        report.put("last_frame_count", "" + jsonObject.getInt("last_frame_count"));
                        report.put("last_avg_time", "" + jsonObject.getDouble("last_avg_time"));
                        report.put("last_max_time", "" + jsonObject.getDouble("last_max_time"));
                        report.put("last_min_time", "" + jsonObject.getDouble("last_min_time"));
                        report.put("frame_height", "" + jsonObject.getInt("frame_height"));
                        report.put("frame_width", "" + jsonObject.getInt("frame_width"));
                        eventStats.put(modelName, report);
                    }
                    // Reports once at least five keys exist and more than 86,400,000 ms (24 hours)
                    // have passed since the last report. eventStats is not emptied afterwards, so
                    // the key count stays above the threshold.
                    if (eventStats.keySet().size() > 4
                            && System.currentTimeMillis() - self.lastReportTime > 1000 * 60 * 60 * 24) {
                        self.reportStats();
                    }
                    // This 40 ms threshold is separate from the 32 ms test limit, and it raises
                    // ERROR_PERFORMANCE on every event that crosses it.
                    if (totalAvgTime > 40) {
                        if (self.param.errorCallback != null) {
                            self.param.errorCallback.onDataCallback(ERROR_PERFORMANCE, "设备性能不足，不能流畅运行。");
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "failed to parse JSON: " + e.getMessage());
            }
        }
    }

    /**
     * 创建数字人渲染控制器。
     * <p>
     * 创建后需要调用 {@link #initHuman()} 和 {@link #startHuman()} 方法来启动渲染引擎。
     * 如需调整日志级别，可调用 {@link #setLogLevel(int)}。
     * 
     * @param context           Android Context
     * @param param             参数和回调配置
     */
    public CalveNoController(Context context, CalveNoParam param) {
        // No engine is created here. nativeHandle stays 0 until initHuman succeeds, so until then
        // every handle-gated method is a no-op.
        this.context = context;
        this.param = param;
    }

    /**
     * 观察日志变化。
     * 
     * @param cb 回调
     */
    public static void setLogCallback(IDataCallback cb) {
        // Static, so one callback serves every controller. LogHelper.log receives it on each
        // control call.
        logCallback = cb;
    }

    /**
     * 设置日志级别。
     * 
     * @param level 日志级别，取值见 LOG_LEVEL_* 常量
     */
    public static void setLogLevel(int level) {
        // Before the libraries are loaded, only the Java-side level is recorded. The native level
        // is set only by a call made after loading.
        if (nativeLoaded) {
            nativeSetLogLevel(level);
        }
        LogHelper.logLevel = level;
    }

    /**
     * 检查设备是否在白名单中。
     * <p>
     * 此方法会在后台线程中自动初始化数字人引擎，获取性能数据，然后检查设备是否在白名单中。
     * 如果当前设备有缓存结果，则直接返回缓存结果；否则会初始化引擎并检查白名单。
     * 
     * @param context 应用上下文
     * @param param 数字人参数配置（需包含有效的模型路径）
     * @param callback 检查结果回调，result 为：0=在白名单，1=在黑名单，2=未知设备，-1=SOC未知，-2=初始化失败或其他错误
     */
    public static void checkDeviceWhitelist(Context context, CalveNoParam param,
                                            IDataCallback callback) {
        // Same as the four-argument form with forceRefresh false, so a cached result is used when
        // present.
        checkDeviceWhitelist(context, param, callback, false);
    }

    /**
     * 检查设备是否在白名单中。
     * <p>
     * 此方法会在后台线程中获取设备信息，然后检查设备是否在白名单中。
     * 如果当前设备有缓存结果且不需要强制刷新，则直接返回缓存结果；
     * 否则从网络获取白名单数据并检查。
     * 
     * <p><b>使用场景：</b>
     * <ul>
     *   <li>判断当前设备是否在白名单中</li>
     *   <li>根据检查结果决定是否启用数字人功能</li>
     *   <li>向用户展示设备是否支持数字人功能</li>
     * </ul>
     * 
     * <p><b>示例：</b>
     * <pre>{@code
     * // 检查设备是否在白名单中
     * CalveNoController.checkDeviceWhitelist(context, param, (result, msg) -> {
     *     if (result == 0) {
     *         Log.i(TAG, "设备在白名单中，可以启用数字人");
     *         enableCalveNo();
     *     } else if (result == 1) {
     *         Log.w(TAG, "设备在黑名单中，不支持数字人");
     *         showUnsupportedMessage();
     *     } else {
     *         Log.e(TAG, "检查失败: " + msg);
     *     }
     * }, false);
     * 
     * // 强制刷新缓存
     * CalveNoController.checkDeviceWhitelist(context, param, (result, msg) -> {
     *     // 处理结果
     * }, true);
     * }</pre>
     * 
     * @param context 应用上下文
     * @param param 数字人参数配置
     * @param callback 检查结果回调，result 为：
     *                 <ul>
     *                   <li>0 = 设备在白名单中</li>
     *                   <li>1 = 设备在黑名单中</li>
     *                   <li>2 = 未知设备（不在白名单也不在黑名单）</li>
     *                   <li>-1 = SOC 型号未知，无法判断</li>
     *                   <li>-2 = 网络请求失败、初始化失败或参数错误</li>
     *                 </ul>
     *                 msg 为检查结果的描述信息
     * @param forceRefresh 是否强制刷新缓存，true 表示不使用缓存，强制重新从网络获取
     */
    public static void checkDeviceWhitelist(Context context, CalveNoParam param,
                                            IDataCallback callback, boolean forceRefresh) {
        // Checks run in order: context, then param, then callback. The first two report -2 only if
        // a callback exists; a null callback is just logged.
        if (context == null) {
            if (callback != null) {
                callback.onDataCallback(-2, "Context cannot be null");
            }
            return;
        }
        if (param == null) {
            if (callback != null) {
                callback.onDataCallback(-2, "CalveNoParam cannot be null");
            }
            return;
        }
        if (callback == null) {
            Log.e(TAG, "checkDeviceWhitelist callback is null");
            return;
        }
        
        // 如果不是强制刷新，先检查缓存
        if (!forceRefresh) {
            // The cache is a static in-memory value that lasts for the process. It is set only for
            // results 0, 1 and 2, so failures are always retried.
            Integer cached = cachedWhitelistResult;
            if (cached != null) {
                String message;
                switch (cached) {
                    case 0:
                        message = "cached: whitelist";
                        break;
                    case 1:
                        message = "cached: blacklist";
                        break;
                    case 2:
                        message = "cached: unknown device";
                        break;
                    default:
                        message = "cached: result " + cached;
                        break;
                }
                Log.i(TAG, "checkDeviceWhitelist: returning cached result = " + cached);
                callback.onDataCallback(cached, message);
                return;
            }
        }
        
        // 检查 SOC 型号是否可用
        String socModel = CommonUtils.getSocModel();
        // The SoC check runs before any network call, so an unknown model returns -1 without a
        // download.
        if ("unknown".equals(socModel)) {
            Log.w(TAG, "SOC model unknown, cannot check whitelist");
            callback.onDataCallback(-1, "SOC model unknown");
            return;
        }
        
        Log.i(TAG, "checkDeviceWhitelist: SOC model = " + socModel + ", forceRefresh = " + forceRefresh);
        
        // 获取白名单数据并检查
        fetchWhitelistJson(new WhitelistJsonCallback() {
            // onSuccess runs on the fetch thread, so the temporary initHuman, the matching and the
            // callback all run there and not on the caller's thread.
            @Override
            public void onSuccess(org.json.JSONObject whitelistData) {
                Log.i(TAG, "Whitelist JSON fetched successfully");
                
                // 创建临时 Controller 初始化引擎
                CalveNoController tempController = new CalveNoController(context, param);
                // initHuman here does the full work: license check, instance counting and the
                // vh_init report. The stop() calls on the paths below undo the registration.
                int result = tempController.initHuman();
                if (result != 0) {
                    Log.e(TAG, "initHuman failed: " + result);
                    callback.onDataCallback(-2, "init failed: " + result);
                    return;
                }
                
                // 获取性能版本和人脸大小
                int performanceVersion = tempController.getPerformanceVersion();
                int humanFaceSize = tempController.getHumanFaceSize();
                
                Log.i(TAG, "checkDeviceWhitelist: performanceVersion = " + performanceVersion
                        + ", humanFaceSize = " + humanFaceSize);
                
                // 构造白名单 key
                String wlKey = "accept_" + performanceVersion + "_" + humanFaceSize;
                // With performance version 2 and face size 512, the keys become "accept_2_512" and
                // "reject_2_512". Lists for other engine configurations are ignored.
                String blKey = "reject_" + performanceVersion + "_" + humanFaceSize;
                
                try {
                    // 检查白名单
                    if (whitelistData.has(wlKey)) {
                        // The whitelist is checked first, so a model listed under both keys counts
                        // as whitelisted.
                        org.json.JSONArray wlArray = whitelistData.getJSONArray(wlKey);
                        if (matchesAnyToken(socModel, wlArray)) {
                            Log.i(TAG, "Device is in whitelist: " + socModel);
                            tempController.stop();
                            cachedWhitelistResult = 0;
                            callback.onDataCallback(0, "whitelist");
                            return;
                        }
                    }
                    
                    // 检查黑名单
                    if (whitelistData.has(blKey)) {
                        org.json.JSONArray blArray = whitelistData.getJSONArray(blKey);
                        if (matchesAnyToken(socModel, blArray)) {
                            Log.i(TAG, "Device is in blacklist: " + socModel);
                            tempController.stop();
                            cachedWhitelistResult = 1;
                            callback.onDataCallback(1, "blacklist");
                            return;
                        }
                    }
                    
                    // 既不在白名单也不在黑名单，返回 2 表示未知设备
                    Log.i(TAG, "Device is not in whitelist or blacklist: " + socModel);
                    // A model absent from both lists, or a missing key, is cached as 2.
                    tempController.stop();
                    cachedWhitelistResult = 2;
                    callback.onDataCallback(2, "unknown device");
                    
                } catch (Exception e) {
                    // Covers JSON errors such as a key that holds something other than an array.
                    // This result is not cached, so the next call downloads again.
                    Log.e(TAG, "Error checking whitelist: " + e.getMessage());
                    tempController.stop();
                    callback.onDataCallback(-2, "Error: " + e.getMessage());
                }
            }
            
            @Override
            public void onFailure(String error) {
                // Network and parse failures both map to -2 and are never cached.
                Log.e(TAG, "Failed to fetch whitelist JSON: " + error);
                callback.onDataCallback(-2, "Network error: " + error);
            }
        });
    }
    
    /**
     * 白名单 JSON 获取回调接口
     */
    public interface WhitelistJsonCallback {
        /**
         * checkDeviceWhitelist supplies the only implementation, and exactly one of the two
         * methods is called per fetch.
         */
        void onFailure(String error);
        void onSuccess(org.json.JSONObject whitelistData);
    }
    
    /**
     * 在后台线程获取白名单 JSON 数据
     */
    private static void fetchWhitelistJson(WhitelistJsonCallback callback) {
        // The origin can be overridden through the calveno.whitelist.origin system property, and
        // the fixed path is appended to it.
        String whitelistUrl = System.getProperty("calveno.whitelist.origin", "https://whitelist.example") + "/client/sdk/android/soc.json";
        
        // Each call starts a fresh thread, and both callback methods run on it.
        new Thread(() -> {
            try {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                // Connect and read timeouts are 10 seconds each, so a stalled server reaches
                // onFailure after at most about that long per phase.
                clientBuilder.connectTimeout(10L, unit);
                clientBuilder.readTimeout(10L, unit);
                OkHttpClient client = clientBuilder.build();
                
                Request.Builder builder = new Request.Builder();
                builder.url(whitelistUrl);
                builder.method("GET", null);
                
                // execute blocks this background thread until the response or a timeout.
                Response response = client.newCall(builder.build()).execute();
                
                if (response.isSuccessful()) {
                    // A body that is not valid JSON throws here and ends in onFailure. Any
                    // exception escaping callback.onSuccess also lands in the catch below and is
                    // reported through onFailure.
                    String jsonString = response.body().string();
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                    callback.onSuccess(jsonObject);
                } else {
                    // The HTTP status code goes into the failure message, for example "HTTP error:
                    // 404".
                    response.close();
                    callback.onFailure("HTTP error: " + response.code());
                }
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
            }
        }).start();
    }
    
    /**
     * 检查字符串是否匹配数组中任意一个元素的任意一个分词
     */
    public static boolean matchesAnyToken(String socModel, org.json.JSONArray array) throws org.json.JSONException {
        // A null model or array counts as no match.
        if (socModel == null || array == null) return false;

        // 将 socModel 按空格分割成多个精确匹配的词
        String[] socTokens = socModel.toLowerCase().trim().split("\\s+");

        // Matching is whole-token and case-insensitive. For a model "Abc X1 Pro", the tokens are
        // abc, x1 and pro, so an item " X1 " matches. An item "x1 pro" can never match, because no
        // token contains a space.
        for (int i = 0; i < array.length(); i++) {
            String item = array.getString(i).toLowerCase().trim();

            // 检查 item 是否与 socTokens 中的任何一个完全相等
            for (String token : socTokens) {
                if (token.equals(item)) {
                    return true;  // 找到完全匹配的词即返回 true
                }
            }
        }
        return false;  // 所有完全相等都不满足则返回 false
    }

    /**
     * 运行性能测试，快速评估设备是否能流畅运行数字人。
     * <p>
     * 该方法静音运行引擎处理一段测试音频，收集性能数据。每次收到性能事件时检查 maxAvgTime，
     * 当 maxAvgTime > 32ms 时立即中止测试（设备不可能通过）。
     * <p>
     * 流程：
     * <ol>
     *   <li>检查是否有缓存结果</li>
     *   <li>如果有缓存，用当前引擎的参数（人脸大小/性能版本）比对判断结果</li>
     *   <li>如果缓存无法判断，则运行实际性能测试</li>
     * </ol>
     * 
     * @param context  应用上下文
     * @param param    数字人参数配置
     * @param callback 结果回调，result 为：0=通过，1=未通过，-1/-2=参数为空，-3=初始化失败，-4=测试音频加载失败，-5=引擎启动失败
     */
    public static void runPerformanceTest(Context context, CalveNoParam param,
                                          IDataCallback callback) {
        // Same as the four-argument form with forceRefresh false.
        runPerformanceTest(context, param, callback, false);
    }
    
    /**
     * 运行性能测试，快速评估设备是否能流畅运行数字人。
     * <p>
     * 该方法静音运行引擎处理一段测试音频，收集性能数据。每次收到性能事件时检查 maxAvgTime，
     * 当 maxAvgTime > 32ms 时立即中止测试（设备不可能通过）。
     * <p>
     * 流程：
     * <ol>
     *   <li>如果 forceRefresh == false，检查是否有缓存结果</li>
     *   <li>如果有缓存，用当前引擎的参数（人脸大小/性能版本）比对判断结果</li>
     *   <li>如果缓存无法判断，则运行实际性能测试</li>
     * </ol>
     * 
     * @param context      应用上下文
     * @param param        数字人参数配置
     * @param callback     结果回调，result 为：0=通过，1=未通过，-1/-2=参数为空，-3=初始化失败，-4=测试音频加载失败，-5=引擎启动失败
     * @param forceRefresh 是否强制刷新缓存，true 表示不使用缓存，强制重新测试
     */
    public static void runPerformanceTest(Context context, CalveNoParam param,
                                          IDataCallback callback, boolean forceRefresh) {
        // Codes: -1 for a null context, -2 for a null param; a null callback is only logged. All
        // later results, including the final verdict, arrive through the callback, often on
        // another thread.
        if (context == null) {
            if (callback != null) {
                callback.onDataCallback(-1, "Context cannot be null");
            }
            return;
        }
        if (param == null) {
            if (callback != null) {
                callback.onDataCallback(-2, "CalveNoParam cannot be null");
            }
            return;
        }
        if (callback == null) {
            Log.e(TAG, "performance test callback is null");
            return;
        }

        // 确保 native 库已加载
        if (!loadNativeLibraries()) {
            // A library load failure is reported with -3, the same code as an init failure.
            callback.onDataCallback(-3, "READ_PHONE_STATE permission not granted");
            return;
        }
        
        // The controller is local. Either a cache hit stops it right away, or it lives on through
        // the audio task and native events until finishPerformanceTest tears it down.
        CalveNoController tempController = new CalveNoController(context, param);
        
        // 检查缓存（除非 forceRefresh == true）
        String cachedResult = forceRefresh ? "" : (String) CommonUtils.getPref(context, "vh_performmance", "");
        // Empty when forceRefresh is set or nothing was stored, and then the real test runs.
        if (!TextUtils.isEmpty(cachedResult)) {
            try {
                JSONObject cached = new JSONObject(cachedResult);
                int cachedHumanFaceSize = cached.optInt("humanFaceSize", -1);
                int cachedPerfVersion = cached.optInt("performanceVersion", -1);
                int cachedPassed = cached.optInt("passed", -1);
                
                // Any missing field reads as -1 and skips the cache logic entirely.
                if (cachedHumanFaceSize != -1 && cachedPerfVersion != -1 && cachedPassed != -1) {
                    // 需要先初始化引擎才能获取当前参数
                    int initResult = tempController.initHuman();
                    // Initialising here is needed to compare against the current engine. On
                    // success the same controller is reused for the real test below.
                    if (initResult != 0) {
                        callback.onDataCallback(-3, "init failed: " + initResult);
                        return;
                    }
                    
                    int newHumanFaceSize = tempController.getHumanFaceSize();
                    int newPerfVersion = tempController.getPerformanceVersion();
                    
                    // 情况 1：参数完全一致，直接使用缓存
                    if (cachedHumanFaceSize == newHumanFaceSize && cachedPerfVersion == newPerfVersion) {
                        // Case 1: the same face size and version as the stored run, so the stored
                        // verdict, pass or fail, is returned as is.
                        tempController.stop();
                        callback.onDataCallback(cachedPassed, "cached result");
                        return;
                    }
                    
                    // 情况 2：缓存显示通过，当前 performanceVersion 更高
                    if (cachedPassed == 0 && cachedPerfVersion < newPerfVersion) {
                        // 推断为通过
                        tempController.stop();
                        // Case 2 example: a stored pass at version 3 with the engine now at
                        // version 4 gives a pass without testing, whatever the face size.
                        callback.onDataCallback(0, "inferred result (newer performance version)");
                        return;
                    }
                    
                    // 情况 3：缓存显示通过，performanceVersion 相同，但当前 humanFaceSize 更小
                    if (cachedPassed == 0 && cachedPerfVersion == newPerfVersion 
                        && cachedHumanFaceSize > newHumanFaceSize) {
                        // 推断为通过
                        tempController.stop();
                        // Case 3 example: a stored pass at version 3 with face size 512, and the
                        // engine now at version 3 with 256, gives a pass. A stored fail never
                        // leads to an inferred result.
                        callback.onDataCallback(0, "inferred result (less demanding face size)");
                        return;
                    }
                    
                    // 无法从缓存推断，继续实际测试
                    Log.i(TAG, "Performance test cache cannot be used, running actual test");
                    // 引擎已经初始化，继续使用
                }
            } catch (JSONException e) {
                // An unreadable cache falls through to a real test.
                Log.e(TAG, "Failed to parse cached performance result: " + e.getMessage());
            }
        }
        
        // 如果引擎尚未初始化，初始化
        if (tempController.nativeHandle == 0) {
            // Skipped when the cache branch already initialised the engine, since the handle is
            // then non-zero.
            int result = tempController.initHuman();
            if (result != 0) {
                callback.onDataCallback(-3, "init failed: " + result);
                return;
            }
        }
        
        // 1. 读取 asset 中的测试音频
        byte[] audioData = null;
        try {
            // The bundled clip is read whole into memory in 4 KB chunks before anything is queued.
            InputStream is = tempController.context.getAssets().open("perf_test.pcm");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            is.close();
            audioData = baos.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "failed to load perf test audio: " + e.getMessage());
        }
        
        // A missing or empty asset returns -4 after the engine is stopped.
        if (audioData == null || audioData.length == 0) {
            tempController.stop();
            callback.onDataCallback(-4, "failed to load test audio");
            return;
        }
        
        // 2. 设置性能测试状态
        tempController.perfTestRunning = true;
        // Test state is set before the engine starts, so even the first performance event sees
        // perfTestRunning.
        tempController.perfTestCallback = callback;
        tempController.maxAvgTime = 0;
        
        // 3. 静音播放，启动引擎
        nativeSetMuted(tempController.nativeHandle, true);
        // Muted before starting so the test clip is not heard. running is set directly from
        // nativeStart rather than through startHuman.
        tempController.running = nativeStart(tempController.nativeHandle);
        
        // On success the method returns right after queuing the whole clip with the end flag. The
        // verdict arrives later from finishPerformanceTest, triggered by a 10002 event or by an
        // average above 32 ms.
        if (!tempController.running) {
            tempController.perfTestRunning = false;
            tempController.perfTestCallback = null;
            tempController.stop();
            callback.onDataCallback(-5, "failed to start engine");
            return;
        }
        
        // 4. 追加音频数据（isEnd=true，处理完成后通过事件返回结果）
        tempController.appendAudioData(audioData, true);
    }

    public final void reportStats() {
        // Refreshes available memory in reportParams, builds one entry per eventStats key, named
        // vh_perf except for vh_start_time, submits them together, and saves the send time.
        java.util.HashMap<String, String> params = reportParams;
        OkHttpClient client = CommonUtils.httpClient;
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Converted to whole megabytes by integer division, so 3,221,225,472 bytes becomes 3072.
        params.put("available_mem", mi.availMem / 1024 / 1024 + "");
        java.util.List<java.util.HashMap<String, java.util.HashMap<String, String>>> reportDataList = new java.util.ArrayList<>();
        for (String model : eventStats.keySet()) {
            java.util.HashMap<String, String> report = eventStats.get(model);
            java.util.HashMap<String, java.util.HashMap<String, String>> eventData = new java.util.HashMap<>();
            if (Objects.equals(model, "vh_start_time")) {
                eventData.put(model, report);
            } else {
                eventData.put("vh_perf", report);
            }
            reportDataList.add(eventData);
        }
        CommonUtils.submitReport(0, deviceId, sdkVersion, reportDataList, params);
        // Saved in memory and in preferences so the 24-hour gate in handleNativeEvent also holds
        // after a restart.
        lastReportTime = System.currentTimeMillis();
        CommonUtils.putPref(context, "vh_reportTime", lastReportTime);
    }

    /**
     * 数字人引擎初始化。
     * <p>
     * 执行 License 验证并创建底层资源。
     * 
     * @return 错误码：
     * <ul>
     *   <li>0 - 成功</li>
     *   <li>{@link #ERROR_LICENSE_INVALID} - License 无效或缺失</li>
     *   <li>{@link #ERROR_INIT_MODEL} - 模型初始化失败</li>
     *   <li>{@link #ERROR_MODEL_SIZE_NOT_SUPPORTED} - 模型尺寸超出限制</li>
     * </ul>
     */
    public int initHuman() {
        // The steps run in order: library load, device info, license check, engine creation, size
        // check, event hook, instance count, periodic license task, and the vh_init report. Each
        // failure returns before the later steps, so a failed call never counts an instance or
        // sets sdkRegistered.
        loadNativeLibraries();
        if (!nativeLoaded) {
            Log.e("CalveNoController", "native library not loaded, cannot initialize");
            if (param.errorCallback != null) {
                param.errorCallback.onDataCallback(ERROR_INIT_MODEL, "failed to load native library");
            }
            return ERROR_INIT_MODEL;
        }

        // deviceId
        this.deviceId = getDeviceId();
        // The id is computed once per process and shared through cachedDeviceId.
        Log.d(TAG, "deviceId: " + deviceId);

        java.util.HashMap<String, String> params = reportParams;
        // These keys, A1, A9, A10 and the rest, go into reportParams, which every later report
        // from this instance sends.
        params.put("A1", context.getPackageName());
        params.put("A9", android.os.Build.BRAND);
        params.put("A10", android.os.Build.MODEL);
        params.put("device_id", deviceId);

        params.put("os_ver", "Android " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")");
        params.put("cup_core_num", "" + Runtime.getRuntime().availableProcessors());
        params.put("hardware", android.os.Build.HARDWARE);
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        params.put("available_mem", mi.availMem / 1024 / 1024 + "");

        am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        params.put("total_mem", mi.totalMem / 1024 / 1024 + "");
        // License 检查：SDK 列表中包含 269 时跳过
        boolean skipLicense = false;
        // The product list is consulted only when getEndTime() is above zero. A null list keeps
        // the license check in place.
        if (YTCommonInterface.getEndTime() > 0) {
            int[] sdkList = YTCommonInterface.getSDKList();
            if (sdkList != null) {
                for (int product : sdkList) {
                    if (product == 269) {
                        skipLicense = true;
                        break;
                    }
                }
            }
        }
        if (!skipLicense) {
            // Any non-zero license result stops initialisation before an engine exists. The raw
            // result is included in the error message.
            int checkLicense = CommonUtils.checkLicense(context, param, false, false, false, reportParams);
            if (checkLicense != 0) {
                if (param.errorCallback != null) {
                    param.errorCallback.onDataCallback(ERROR_LICENSE_INVALID, "license error：" + checkLicense);
                }
                return ERROR_LICENSE_INVALID;
            }
        }

        // 创建数字人引擎
        try {
            // keepSilenceMs receives the negation of enableSilenceList. A zero handle and both
            // exception types all map to ERROR_INIT_MODEL.
            nativeHandle = nativeCreate(
                param.commonModelPath,
                param.humanModelPath,
                param.skipFrameInterval,
                param.dualGen,
                !param.enableSilenceList
            );
            if (nativeHandle == 0) {
                Log.e(TAG, "nativeCreate error");
                if (param.errorCallback != null) {
                    param.errorCallback.onDataCallback(ERROR_INIT_MODEL, "nativeCreate error");
                }
                return ERROR_INIT_MODEL;
            }
            // Applies a fill mode chosen through setFillMode before initHuman.
            nativeSetScaleMode(nativeHandle, fillModeValue);
        } catch (ModelLoadException e) {
            Log.e(TAG, "initHuman1: " + e.getMessage());
            if (param.errorCallback != null) {
                param.errorCallback.onDataCallback(ERROR_INIT_MODEL, e.getMessage());
            }
            return ERROR_INIT_MODEL;
        } catch (VirtualHumanException e) {
            Log.e(TAG, "initHuman2: " + e.getMessage());
            if (param.errorCallback != null) {
                param.errorCallback.onDataCallback(ERROR_INIT_MODEL, e.getMessage());
            }
            return ERROR_INIT_MODEL;
        }

        // 检查分辨率限制（宽高都要 <= 1280）
        int frameWidth = getFrameWidth();
        // Width and height both come from one packed native value. 1920x1080 is rejected because
        // 1920 exceeds 1280, while 1280x720 is accepted.
        int frameHeight = getFrameHeight();
        if (frameWidth > 1280 || frameHeight > 1280) {
            String msg = "model size incompatible: current size is " + frameWidth + "x" + frameHeight;
            Log.e(TAG, msg);
            // The engine is destroyed and the handle zeroed, so this failure leaves the controller
            // as if never initialised.
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
            if (param.errorCallback != null) {
                param.errorCallback.onDataCallback(ERROR_MODEL_SIZE_NOT_SUPPORTED, msg);
            }
            return ERROR_MODEL_SIZE_NOT_SUPPORTED;
        }

        // 注册 native 事件回调
        if (nativeHandle != 0) {
            // The callback keeps this controller reachable for native events. Exceptions from the
            // handler are caught so they never propagate into native code.
            nativeSetEventCallback(nativeHandle, new NativeEventCallback() {
                @Override public void onEvent(int eventId, String msg) {
                    try {
                        handleNativeEvent(CalveNoController.this, eventId, msg);
                    } catch (Exception e) {
                        Log.e(TAG, "handleNativeEvent 异常: eventId=" + eventId + ", msg=" + msg, e);
                    }
                }
            });
        }

        // 更新实例计数
        int count = CommonUtils.instanceCount.incrementAndGet();
        // Counted only after every check has passed. stop or finishPerformanceTest gives it back
        // once, guarded by sdkRegistered.
        Log.d("CommonUtils", "SDK instance created, total count: " + count);

        // 启动 License 定时检查（已在运行时跳过）
        synchronized (CommonUtils.lock) {
            // Guarded by CommonUtils.lock so that one periodic license check serves all instances.
            // It uses the context and param of the first controller to start it, and with a fixed
            // delay of 3600 s it first runs an hour after scheduling.
            if (CommonUtils.scheduledTask != null && !CommonUtils.scheduledTask.isCancelled()) {
                Log.d("CommonUtils", "License auto check already running, skip");
            } else {
                Log.d("CommonUtils", "Starting license auto check, interval: 3600s");
                ScheduledExecutorService scheduler = CommonUtils.getLicenseExecutor();
                LicenseCheckTask task = new LicenseCheckTask(context, param, param.errorCallback, reportParams);
                long interval = 3600;
                CommonUtils.scheduledTask = scheduler.scheduleWithFixedDelay(task, interval, interval, TimeUnit.SECONDS);
            }
        }

        // A default of 0 means the first 24-hour report gate is already open.
        lastReportTime = (Long) CommonUtils.getPref(this.context, "vh_reportTime", 0l);
        String sdkVersion = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Read from the manifest meta-data. A missing meta-data bundle throws, and the catch
            // leaves the version empty.
            sdkVersion = applicationInfo.metaData.getString("calveno_2d_sdk_version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sdkVersion = sdkVersion;
        java.util.List<java.util.HashMap<String, java.util.HashMap<String, String>>> reportDataList = new java.util.ArrayList<>();
        java.util.HashMap<String, String> reportData = new java.util.HashMap<>();
        java.util.HashMap<String, java.util.HashMap<String, String>> map = new java.util.HashMap<>();
        // vh_init is sent with an empty data map; the device details travel in reportParams.
        map.put("vh_init", reportData);
        reportDataList.add(map);
        CommonUtils.submitReport(0, deviceId, sdkVersion, reportDataList, reportParams);

        // Set last, only on full success, so stop releases the instance count only for controllers
        // that took one.
        sdkRegistered = true;
        return 0;
    }

    /**
     * 启动数字人渲染引擎。
     * <p>
     * 需要在 {@link #initHuman()} 之后调用。
     * <p>
     * 如果通过 {@link #setRenderView(IVirtualHumanRenderView)} 设置了渲染视图且 Surface 已就绪，
     * 将自动绑定 Surface 到引擎。如果 Surface 尚未就绪，会在 Surface 创建后自动绑定。
     */
    public void startHuman() {
        // Requires a successful initHuman. A second call while running is ignored. Surface binding
        // is not done here but by setRenderView and the surface callbacks.
        if (nativeHandle == 0) {
            Log.e(TAG, "cannot start: native handle is null");
            return;
        }

        if (running) {
            Log.w(TAG, "already running");
            return;
        }

        running = nativeStart(nativeHandle);
        if (running) {
            Log.i(TAG, "started successfully");
        } else {
            Log.e(TAG, "failed to start");
        }
    }

    /**
     * 追加数字人动作
     *
     * @param actionName 动作名
     * @param timestampMs 时间戳（毫秒）
     */
    public void appendAction(String actionName, long timestampMs) {
        // Dropped silently when there is no engine.
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "appendAction: " + actionName + ", ts=" + timestampMs);
        if (nativeHandle != 0) {
            nativeAppendAction(nativeHandle, actionName, timestampMs);
        }
    }

    /**
     * 查询当前可追加队列的动作列表。
     *
     * @return JSON 数组字符串，未初始化时返回 "[]"
     */
    public String getAppendableActionList() {
        // Returns "[]" without an engine, so callers can always parse the result as a JSON array.
        if (nativeHandle == 0) return "[]";
        return nativeGetAppendableActionList(nativeHandle);
    }

    /**
     * 追加数字人唇动和音频
     *
     * @param pcm 音频数据，pcm 格式
     * @param endFlag 音频结束标志。追加音频数据结束的时候需要传递一次，作为音频分隔符。
     */
    public void appendAudioData(byte[] pcm, boolean endFlag) {
        // Uses an empty audio id.
        appendAudioData(pcm, endFlag, "");
    }

    /**
     * 追加数字人唇动和音频
     *
     * @param pcm      音频数据，pcm 格式
     * @param endFlag  音频结束标志。追加音频数据结束的时候需要传递一次，作为音频分隔符。
     * @param audioId  音频数据标识
     */
    public void appendAudioData(byte[] pcm, boolean endFlag, String audioId) {
        // 标记音频开始时间，用于计算首帧返回耗时（仅首次调用时设置）。
        if (audioStartTime == -1) {
            // Stays set across later calls until a 10001 or 10002 event resets it to -1.
            audioStartTime = System.currentTimeMillis();
        }
        LogHelper.log(logCallback, LOG_LEVEL_DEBUG, "appendAudioData: length=" + pcm.length + ", isEnd=" + endFlag);
        ExecutorService executor;
        // The executor is created lazily under the instance lock and created again after stop shut
        // it down. Audio sent after stop still gets a thread, but its task finds the handle zero
        // and skips the push.
        synchronized (this) {
            if (audioExecutor == null || audioExecutor.isShutdown()) {
                String tag = Integer.toHexString(System.identityHashCode(this));
                // Threads are named by the identity hash in hex, for example VH-Audio-1b6d3586.
                audioExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "VH-Audio-" + tag));
            }
            executor = audioExecutor;
        }
        // A single thread runs tasks in submission order, so chunks reach the engine in call order
        // and an end flag follows the chunks queued before it.
        executor.execute(() -> {
            // The handle is read when the task runs, not when it was queued, and the push holds
            // engineLock, which stop() takes to destroy the engine: chunks still queued then are
            // dropped, and a push under way ends before the engine is destroyed.
            synchronized (engineLock) {
                long handle = nativeHandle;
                if (handle != 0) {
                    pushAudioData(handle, pcm, endFlag, audioId);
                }
            }
        });
    }
    

    /**
     * 暂停渲染。
     * <p>
     * 如果 Surface 被销毁导致引擎自动暂停，Surface 重新创建时会自动恢复。
     */
    public void pause() {
        // A manual pause leaves running and pausedForSurface unchanged.
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "pause");
        if (nativeHandle != 0) {
            nativePause(nativeHandle);
        }
    }

    /**
     * 取消暂停，恢复渲染。
     */
    public void resume() {
        // Resumes whether the pause was manual or came from surface loss, and leaves
        // pausedForSurface unchanged.
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "resume");
        if (nativeHandle != 0) {
            nativeResume(nativeHandle);
        }
    }

    /**
     * 获取帧宽度。
     *
     * @return 帧宽度
     */
    public int getFrameWidth() {
        // Width sits in the high 32 bits: 0x00000500000002D0 decodes to width 0x500 = 1280 and
        // height 0x2D0 = 720.
        if (nativeHandle == 0) return 0;
        long size = nativeGetFrameSize(nativeHandle);
        return (int) (size >> 32);
    }

    /**
     * 获取帧高度。
     *
     * @return 帧高度
     */
    public int getFrameHeight() {
        if (nativeHandle == 0) return 0;
        long size = nativeGetFrameSize(nativeHandle);
        // Height is the low 32 bits, masked so a sign bit above does not leak in.
        return (int) (size & 0xFFFFFFFFL);
    }

    /**
     * 是否正在运行。
     *
     * @return {@code true} 如果引擎正在运行
     */
    public boolean isRunning() {
        // Reflects the last nativeStart result, and is cleared by stop or the end of a performance
        // test.
        return running;
    }

    /**
     * 获取算法版本号。
     * <p>
     * 如果 native 库未加载成功，则返回错误信息。
     * 
     * @return 算法版本号，如果 native 库未加载成功则返回错误信息
     */
    public static String getVersion() {
        // Without the libraries this returns a fixed text instead of calling native code.
        if (!nativeLoaded) {
            return "unknown (native library not loaded)";
        }
        return nativeGetVersion();
    }

    /**
     * 获取数字人脸部模型的尺寸。
     * 
     * @return 脸部模型的尺寸，如果未初始化则返回 0
     */
    public int getHumanFaceSize() {
        // Before init this returns 0, which the performance-test cache and the whitelist keys
        // would take as a real size.
        if (nativeHandle == 0) {
            return 0;
        }
        return nativeGetHumanFaceSize(nativeHandle);
    }

    /**
     * 获取当前模型推理的性能版本。
     *
     * @return 性能版本号，如果未初始化则返回 0
     */
    public int getPerformanceVersion() {
        // Before init this returns 0.
        if (nativeHandle == 0) {
            return 0;
        }
        return nativeGetPerformanceVersion(nativeHandle);
    }

    /**
     * 获取引擎当前的运行时长（毫秒）。
     *
     * @return 运行时长（毫秒），如果未初始化则返回 0
     */
    public long getRunningDurationMs() {
        // Before init or after stop this returns 0.
        if (nativeHandle == 0) {
            return 0;
        }
        return nativeGetRunningDurationMs(nativeHandle);
    }

    /**
     * 设置画面填充模式。
     * 可在创建实例后任意时刻调用，native 未就绪时缓存，初始化后自动应用。
     * 
     * @param fillMode 填充模式，默认 {@link CalveNoViewType#fill}
     * @see #getFillMode()
     * @see CalveNoViewType
     */
    public void setFillMode(CalveNoViewType fillMode) {
        // The mode is always cached and pushed to the engine only when one exists; initHuman
        // applies the cached value later.
        this.fillModeValue = fillMode.value();
        if (nativeHandle != 0) {
            nativeSetScaleMode(nativeHandle, this.fillModeValue);
        }
    }

    /**
     * 获取当前画面填充模式。
     * 
     * @return 当前填充模式
     * @see #setFillMode(CalveNoViewType)
     */
    public CalveNoViewType getFillMode() {
        // Maps back from the cached int, so it reflects the last setFillMode even without an
        // engine.
        return CalveNoViewType.fromValue(fillModeValue);
    }

    /**
     * 获取渲染视图。
     *
     * @return 渲染视图
     */
    public IVirtualHumanRenderView getRenderView() {
        return renderView;
    }

    /**
     * 设置渲染视图。
     * <p>
     * 设置后 SDK 会自动管理渲染视图的生命周期，无需再手动处理 surface 回调。
     * 
     * @param renderView 渲染视图
     */
    public void setRenderView(IVirtualHumanRenderView renderView) {
        // 清除旧的渲染视图
        if (this.renderView != null) {
            // The old view is unhooked and its surface detached before switching, so two views
            // never feed one engine.
            this.renderView.setSurfaceCallback(null);
            if (nativeHandle != 0) {
                nativeDetachSurface(nativeHandle);
            }
        }
        
        // A null view just clears the current one after the detach above.
        this.renderView = renderView;
        
        if (renderView == null) {
            return;
        }
        
        // 设置 surface 回调
        renderView.setSurfaceCallback(this);
        
        // 如果 surface 已经准备好，立即绑定
        if (renderView.isSurfaceReady() && nativeHandle != 0) {
            // Binds at once only if the view is ready and an engine exists. Otherwise binding
            // waits for onSurfaceCreated.
            Surface surface = renderView.getSurface();
            if (surface != null && surface.isValid()) {
                nativeAttachSurface(nativeHandle, surface);
                nativeSurfaceChanged(
                    nativeHandle,
                    renderView.getSurfaceWidth(),
                    renderView.getSurfaceHeight()
                );
                Log.i(TAG, "surface attached (from ready view)");
            }
        }
    }

    // --- IVirtualHumanRenderView.SurfaceCallback 实现 ---

    @Override
    public void onSurfaceCreated(Surface surface, int width, int height) {
        // Called by the render view after setRenderView registered this controller.
        Log.i(TAG, "surface created: " + width + "x" + height);

        // Attaching before the size update gives the engine the dimensions of the new surface.
        if (nativeHandle != 0 && surface != null && surface.isValid()) {
            nativeAttachSurface(nativeHandle, surface);
            nativeSurfaceChanged(nativeHandle, width, height);

            // 如果之前因 Surface 销毁而暂停，自动恢复
            if (pausedForSurface) {
                Log.i(TAG, "surface recreated, resuming engine");
                // Resumes only a pause this class made itself on surface loss.
                nativeResume(nativeHandle);
                pausedForSurface = false;
            }

            Log.i(TAG, "surface attached");
        }
    }

    @Override
    public void onSurfaceChanged(Surface surface, int width, int height) {
        // Only the size is passed on; the surface is assumed to be the one already attached.
        Log.i(TAG, "surface size changed: " + width + "x" + height);

        // 通知底层引擎尺寸变化
        if (nativeHandle != 0) {
            nativeSurfaceChanged(nativeHandle, width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "surface destroyed");

        if (nativeHandle != 0) {
            // Surface 销毁时自动暂停引擎（仅当 SDK 之前是运行状态时）
            // 注意：如果调用方手动调用过 pause()，这里会覆盖为 true
            if (running && !pausedForSurface) {
                Log.i(TAG, "surface destroyed, pausing engine");
                nativePause(nativeHandle);
                pausedForSurface = true;
            }
            // Detaching happens even when the engine was not running, so the engine is not left
            // attached to a surface that has gone.
            nativeDetachSurface(nativeHandle);
        }
    }
    
    /**
     * 设置是否静音。
     * 
     * @param muted true 静音，false 取消静音
     */
    public void setMuted(boolean muted) {
        // Also used by runPerformanceTest through the native call to keep the test silent.
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "setMuted: " + muted);
        if (nativeHandle != 0) {
            nativeSetMuted(nativeHandle, muted);
        }
    }
    
    /**
     * 中断当前音频数据的渲染。
     * <p>
     * 用于在流式传输场景中支持用户打断，当有新的用户语音到达时调用。
     * 
     * @return true 表示成功执行中断，false 表示未执行或引擎未初始化
     */
    public boolean interrupt() {
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "interrupt");
        if (nativeHandle != 0) {
            // Returns the native result. Without an engine this is false, so callers can tell that
            // nothing was interrupted.
            return nativeInterrupt(nativeHandle);
        }
        return false;
    }
    
    /**
     * 设置是否启用 dualGen。
     * 
     * @param enable true 启用 dualGen，false 禁用
     */
    @Deprecated
    public void setDualGen(boolean enable) {
        // This and setSkipFrameInterval only change param, which nativeCreate reads once, so they
        // matter only before initHuman.
        this.param.dualGen = enable;
    }
    
    /**
     * 设置跳帧间隔。
     * 
     * @param interval 跳帧间隔
     */
    @Deprecated
    public void setSkipFrameInterval(int interval) {
        this.param.skipFrameInterval = interval;
    }
    
    /**
     * 停止引擎并释放所有资源。
     */
    public void stop() {
        // Order: destroy the engine, drain the audio thread, unhook the view, clear flags, then
        // release the instance. Calling it again is harmless, because each step checks its own
        // state.
        LogHelper.log(logCallback, LOG_LEVEL_INFO, "stop");
        
        // 停止并销毁 native engine
        synchronized (engineLock) {
            // Taking engineLock waits for any push in progress, then zeroes the handle, so tasks
            // still queued skip their push.
            if (nativeHandle != 0) {
                nativeStop(nativeHandle);
                nativeDestroy(nativeHandle);
                nativeHandle = 0;
            }
        }
        
        // 停止音频线程池
        if (audioExecutor != null && !audioExecutor.isShutdown()) {
            // Waits up to 2 seconds for queued tasks, which now skip because the handle is zero,
            // then forces shutdown. An interrupt while waiting is restored on the calling thread.
            audioExecutor.shutdown();
            try {
                // 等待最多 2 秒让任务完成
                if (!audioExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    audioExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                audioExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        
        // 清理 renderView
        if (renderView != null) {
            // Unhooking stops surface events from reaching this stopped controller.
            renderView.setSurfaceCallback(null);
            renderView = null;
        }
        
        // pausedForSurface is reset so a controller initialised again starts with a clean pause
        // state.
        running = false;
        pausedForSurface = false;
        
        // 注销 SDK 实例并在最后一个实例时销毁全局单例
        if (sdkRegistered) {
            // The flag is cleared first so only one release happens per registration.
            sdkRegistered = false;
            boolean globalReleased = CommonUtils.releaseInstance();
            if (globalReleased) {
                Log.i(TAG, "last SDK instance destroyed, global resources cleaned");
            }
        }
    }

    /**
     * 获取设备 ID。
     * 
     * @return 设备 ID
     */
    public String getDeviceId() {
        // Static, so the first controller to ask decides the id for the whole process.
        if (cachedDeviceId == null) {
            Context context = this.context;
            // 优先使用 Android ID
            String androidId = android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
            );
            
            // An empty id, or the one fixed value excluded here, falls back to a stored random id.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                cachedDeviceId = androidId;
            } else {
                // Android ID 不可用时，使用 SharedPreferences 持久化存储 UUID
                SharedPreferences prefs = context.getSharedPreferences("vh_device_prefs", Context.MODE_PRIVATE);
                String storedId = prefs.getString("device_id", null);
                
                if (storedId == null) {
                    // 首次使用，生成新 UUID 并保存
                    storedId = java.util.UUID.randomUUID().toString().replace("-", "");
                    // The new id is a UUID without dashes (32 hex characters). apply writes it
                    // asynchronously, and later processes read it back instead of generating
                    // another.
                    prefs.edit().putString("device_id", storedId).apply();
                }
                
                cachedDeviceId = storedId;
            }
        }
        
        return cachedDeviceId;
    }

    // --- JNI native 方法 ---

    /**
     * native 事件回调接口，通过 nativeSetEventCallback 注册。
     */
    public interface NativeEventCallback {
        /**
         * 当Rust侧产生事件时被调用。
         */
        void onEvent(int eventId, String msg);
    }

    private static native void nativeSetLogLevel(int level);

    /**
     * Returns 0 or throws one of the two declared exceptions on failure. initHuman turns every
     * failure into ERROR_INIT_MODEL.
     */
    private static native long nativeCreate(String modelPath, String ttsModelPath, int skipFrameInterval, boolean dualGen, boolean keepSilenceMs)
            throws ModelLoadException, VirtualHumanException;

    private static native void nativeDestroy(long handle);

    /**
     * The callback object is handed to native code, which later calls onEvent with the ids
     * handleNativeEvent sorts by range.
     */
    private static native void nativeSetEventCallback(long handle, NativeEventCallback callback);

    private static native void nativeAttachSurface(long handle, Surface surface);

    private static native void nativeDetachSurface(long handle);

    private static native void nativeSurfaceChanged(long handle, int width, int height);

    private static native void nativeStop(long handle);

    /**
     * @return true if rendering started successfully, false otherwise
     */
    private static native boolean nativeStart(long handle);

    private static native void nativeAppendAction(long handle, String motionName, long timestamp);

    /**
     * Reached only through pushAudioData on the audio thread.
     */
    private static native void nativeAppendAudioData(long handle, byte[] pcm, boolean endFlag, String audioId);

    private static native String nativeGetAppendableActionList(long handle);

    private static native boolean nativeInterrupt(long handle);

    private static native void nativeSetScaleMode(long handle, int scaleMode);

    private static native void nativeSetMuted(long handle, boolean muted);

    private static native void nativePause(long handle);

    private static native void nativeResume(long handle);

    private static native int nativeGetPerformanceVersion(long handle);

    /**
     * 获取引擎当前运行时长（毫秒）。
     * @param handle 引擎句柄
     * @return 运行时长（毫秒）
     */
    private static native long nativeGetRunningDurationMs(long handle);

    /**
     * Packs width into the high 32 bits and height into the low 32 bits of the result.
     */
    private static native long nativeGetFrameSize(long handle);

    private static native int nativeGetHumanFaceSize(long handle);

    private static native String nativeGetVersion();
}
