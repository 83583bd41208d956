/*
 * Static helpers shared by every SDK instance. Report uploads are queued on a lazily created
 * single-thread executor and dropped after a retry cap. Online licence checks go through
 * YTCommonInterface. The SoC model is found through a chain of fallbacks and cached. Typed values
 * are read and written in the "vh_app_data" preferences, with maps stored as JSON text. Instances
 * are counted so that the last release cancels the scheduled task and shuts both executors down.
 * The class monitor guards the executors in submitReport and getLicenseExecutor, and lock guards
 * scheduledTask and the final release check.
 */
package calveno.license;

import okhttp3.OkHttpClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.CalveNoParam;
import com.tencent.youtu.YTCommonInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK公共工具类
 * 
 * 提供以下核心功能：
 * - 授权检查：调用优图SDK的授权接口进行在线授权验证
 * - 数据上报：异步上报统计数据到统计接口
 * - 资源管理：管理线程池和单例资源
 * - 偏好设置：封装SharedPreferences操作
 * - 工具方法：JSON转换、SOC信息获取等
 */
public abstract class CommonUtils {
    /** HTTP客户端单例 */
    public static final OkHttpClient httpClient = new OkHttpClient();
    
    /** 定时任务引用 */
    public static volatile ScheduledFuture scheduledTask;
    
    /** 授权检查线程池 */
    public static volatile ScheduledExecutorService licenseExecutor;
    
    /** 数据上报线程池 */
    public static volatile ExecutorService reportExecutor;

    /** SDK实例计数器 */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);
    
    /** 锁对象 */
    public static final Object lock = new Object();
    
    /** SOC型号（缓存） */
    public static String socModel = null;

    /**
     * 提交数据上报任务到后台线程池
     * @param retryCount 重试次数
     * @param deviceId 设备唯一标识
     * @param appVersion 应用版本
     * @param events 事件列表
     * @param commonParams 公共参数
     */
    public static void submitReport(final int retryCount, final String deviceId, final String appVersion, final List events, final Map commonParams) {
        // Only counts 0, 1 and 2 are submitted. A first upload at 0 gets at most two resubmissions
        // from ReportCallback, and the call with 3 returns here without creating a task.
        if (retryCount > 2) {
            return;
        }

        DataReportTask task = new DataReportTask(retryCount, appVersion, deviceId, events, commonParams);
        
        Executor executor;
        synchronized (CommonUtils.class) {
            // A null or shut-down executor is replaced, so a report submitted after
            // shutdownResources starts a fresh executor instead of being rejected.
            if (reportExecutor == null || reportExecutor.isShutdown()) {
                reportExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
                Log.d("CommonUtils", "Report executor created");
            }
            executor = reportExecutor;
            // Under the same monitor as shutdownResources, so the executor is not shut down
            // between being read and being given the task. It has a single thread, so reports run
            // in submission order and a retry's backoff sleep delays every report queued after it.
            executor.execute(task);
        }
    }

    /**
     * Returns YTCommonInterface's result code unchanged. The licence file lives in the app's files
     * directory, and a blank deviceName is sent as an empty string.
     */
    public static int checkLicense(Context context, CalveNoParam param, boolean isSuncOnce, boolean isWriteCache, boolean isInternational, Map extendedParams) {
        String appId = param.appId;
        String secretKey = param.secretKey;
        String licensePath = context.getFilesDir().getAbsolutePath() + "/CalveNoLicense.lic";
        String deviceName = TextUtils.isEmpty(param.deviceName) ? "" : param.deviceName;
        // extendedParams is sent to the licence service as a JSON string.
        JSONObject refer = new JSONObject(extendedParams);
        String URL;
        // The flag only picks which of the two endpoints is called; every other argument is the
        // same.
        if (isInternational) {
            URL = "https://license-intl.example/ivh/sdklicenseapi/license_generate";
        } else {
            URL = "https://license.example/ivh/sdklicenseapi/license_generate";
        }
        Log.i("CommonUtils", "License URL: " + URL + ", isInternational: " + isInternational);

        return YTCommonInterface.initAuthOnlineWithCache(context, URL, licensePath, appId, secretKey, isWriteCache, isSuncOnce, refer.toString(), deviceName);
    }

    /**
     * A static synchronized method locks CommonUtils.class, the same monitor submitReport uses. A
     * shut-down executor is replaced here just as in submitReport.
     */
    public static synchronized ScheduledExecutorService getLicenseExecutor() {
        if (licenseExecutor == null || licenseExecutor.isShutdown()) {
            licenseExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(0));
            Log.d("CommonUtils", "License executor created");
        }
        return licenseExecutor;
    }

    /**
     * The first usable answer is cached in socModel, including the final "unknown". After that,
     * every call returns the cache without probing again.
     */
    public static String getSocModel() {
        if (socModel != null) {
            return socModel;
        }
        
        // Build.SOC_MODEL exists only from API 31 (S). An empty or "unknown" value falls through
        // to the system properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String soc = Build.SOC_MODEL;
            if (!TextUtils.isEmpty(soc) && !"unknown".equalsIgnoreCase(soc)) {
                socModel = soc;
                Log.d("CommonUtils", "SOC model from Build.SOC_MODEL: " + socModel);
                return socModel;
            }
        }
        
        // Tried in this order; the first key with a non-empty value other than "unknown" wins.
        String[] socKeys = {
            "ro.soc.model",
            "ro.vendor.qti.soc_model",
            "ro.hardware.chipname",
            "ro.soc.manufacturer"
        };
        
        String soc = null;
        for (String key : socKeys) {
            try {
                // Runs getprop as a child process and reads only its first output line.
                Process process = Runtime.getRuntime().exec("getprop " + key);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String value;
                try {
                    value = bufferedReader.readLine();
                } finally {
                    bufferedReader.close();
                    process.destroy();
                }
                
                if (!TextUtils.isEmpty(value) && !"unknown".equalsIgnoreCase(value)) {
                    Log.d("CommonUtils", "SOC model from " + key + ": " + value);
                    soc = value;
                    break;
                }
            } catch (Exception e) {
                // 读取失败，继续尝试下一个属性
            }
        }
        
        if (soc != null) {
            socModel = soc;
            return socModel;
        }
        
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Matching is case-insensitive on the line start. For example, "Hardware\t: abc"
                // splits at ":" into "Hardware\t" and " abc", which trims to "abc". Only the text
                // between the first and second colon is kept.
                if (line.toLowerCase().startsWith("hardware")) {
                    String[] parts = line.split(":");
                    if (parts.length >= 2) {
                        String hardware = parts[1].trim();
                        if (!TextUtils.isEmpty(hardware) && !"unknown".equalsIgnoreCase(hardware)) {
                            soc = hardware;
                            Log.d("CommonUtils", "SOC model from /proc/cpuinfo Hardware: " + soc);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable cpuinfo is only logged; detection continues with
            // Build.HARDWARE.
            Log.w("CommonUtils", "Failed to read /proc/cpuinfo: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        
        if (soc != null) {
            socModel = soc;
            return socModel;
        }
        
        // Last fallback before the result is fixed as "unknown".
        String hardware = Build.HARDWARE;
        if (!TextUtils.isEmpty(hardware) && !"unknown".equalsIgnoreCase(hardware)) {
            socModel = hardware;
            Log.d("CommonUtils", "SOC model from Build.HARDWARE: " + socModel);
            return socModel;
        }
        
        Log.d("CommonUtils", "SOC model unavailable, returning unknown");
        socModel = "unknown";
        return socModel;
    }

    /**
     * Nested JSONObjects become nested HashMaps through recursion. Every other value, including
     * JSONArray, is stored as opt returns it.
     */
    public static HashMap jsonToMap(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);

            if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * Returns true only for the call that actually shut the resources down.
     */
    public static boolean releaseInstance() {
        int count = instanceCount.decrementAndGet();
        Log.d("CommonUtils", "SDK instance destroyed, remaining count: " + count);
        
        // Only the call that takes the count to exactly zero goes further. A count driven below
        // zero never triggers a shutdown.
        if (count == 0) {
            synchronized (lock) {
                // Checked again under lock, because another thread may have raised the count
                // between the decrement and entering the block.
                if (instanceCount.get() == 0) {
                    shutdownResources();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The getter is chosen by the runtime type of defaultValue. A null default, or a type not
     * listed, returns the default without reading.
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("vh_app_data", Context.MODE_PRIVATE);
        
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof java.util.Map) {
            // Maps are stored as JSON text, as putPref writes them. A missing key or unparsable
            // text gives back the default.
            String jsonString = sharedPreferences.getString(key, null);
            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    return jsonToMap(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            }
            return defaultValue;
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        
        return defaultValue;
    }

    public static void putPref(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("vh_app_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        // The branch order matches getPref, so a value read back with a default of the same type
        // returns it.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof java.util.Map) {
            // Each entry is put into the JSONObject as it stands; getPref rebuilds nested
            // JSONObjects into maps on reading.
            java.util.Map<String, Object> map = (java.util.Map<String, Object>) value;
            try {
                JSONObject jsonObject = new JSONObject();
                for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                editor.putString(key, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                throw new IllegalArgumentException("Failed to convert Map to JSON: " + e.getMessage());
            }
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Unsupported types throw before apply is reached, so nothing is written for them.
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());
        }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Runs from releaseInstance while lock is held. The fields are set to null, so the getters and
     * submitReport create new executors if the SDK is used again.
     */
    public static void shutdownResources() {
        Log.d("CommonUtils", "Shutting down global resources...");
        
        synchronized (lock) {
            if (scheduledTask != null && !scheduledTask.isCancelled()) {
                // cancel(false) lets a run already in progress finish instead of interrupting it.
                scheduledTask.cancel(false);
                scheduledTask = null;
            }
        }
        
        if (licenseExecutor != null && !licenseExecutor.isShutdown()) {
            // shutdown stops new submissions, but tasks already queued still run.
            licenseExecutor.shutdown();
            licenseExecutor = null;
        }
        
        synchronized (CommonUtils.class) {
            if (reportExecutor != null && !reportExecutor.isShutdown()) {
                // Done under the class monitor, so it cannot interleave with submitReport reading
                // the field and handing it a task. Reports already queued still run.
                reportExecutor.shutdown();
                reportExecutor = null;
            }
        }
        
        Log.d("CommonUtils", "Global resources shutdown complete");
    }
}
