/*
 * Builds and sends one analytics upload for a batch of events: run first waits out a retry delay,
 * then turns the event maps and common parameters into a JSON body and queues an asynchronous POST
 * on the shared CommonUtils.httpClient. All inputs are fixed at construction, and the task hands
 * itself to the ReportCallback, so the response handler sees the same retryCount, events and
 * parameters. If the JSON cannot be built, the error is logged and the report is dropped.
 */
package calveno.license;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.util.Log;

import callback.ReportCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报任务
 * 
 * 封装数据上报逻辑的Runnable任务，包含：
 * - 重试延迟：支持指数退避的重试机制
 * - JSON构建：构建上报接口要求的JSON格式
 * - HTTP发送：通过HTTP客户端发送异步请求
 * - 异常处理：捕获JSON构建和发送过程中的异常
 */
public final class DataReportTask implements Runnable {
    public final int retryCount;                    // 重试次数
    public final List events;                       // 事件列表
    public final Map commonParams;                  // 公共参数
    public final String appVersion;                 // 应用版本
    public final String deviceId;                   // 设备ID

    /**
     * Stores the references as given; events and commonParams are read only when run executes, so
     * changes made to those collections before then appear in the upload.
     */
    public DataReportTask(int retryCount, String appVersion, String deviceId, List events, Map commonParams) {
        this.retryCount = retryCount;
        this.events = events;
        this.commonParams = commonParams;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        // 重试延迟：使用指数退避
        if (retryCount > 0) {
            // The delay doubles with each retry: retryCount 1 waits 2^1 × 2000 = 4000 ms, and
            // retryCount 3 waits 16000 ms; a count of zero or less sends at once.
            double b = Math.pow(2, retryCount);
            double pause = b * 2000;  // 2秒基础延迟
            try {
                Thread.sleep((long) pause);
            } catch (InterruptedException ignored) {
                // Restoring the interrupt flag keeps the interrupt visible to the thread's owner,
                // and returning here abandons this report unsent.
                Thread.currentThread().interrupt();
                return;
            }
        }

        // 构建JSON请求体
        MediaType JSON = null;
        JSONArray eventsArray;
        try {
            // 解析Content-Type
            try {
                // If parsing throws, JSON stays null and is passed on to RequestBody.create as it is.
                JSON = MediaType.get("application/json; charset=utf-8");
            } catch (IllegalArgumentException ignored) {
            }
            
            // 构建事件数组：每个Map生成一个事件对象
            eventsArray = new JSONArray();
            for (Object sta : events) {
                if (sta != null) {
                    // An element that is not a Map fails this cast with a ClassCastException,
                    // which the JSONException handler below does not catch.
                    Map eventMap = (Map) sta;
                    JSONObject item = new JSONObject();
                    // Every entry writes into the same item, so a map with several entries yields
                    // one object holding the last iterated entry's code and parameters; {"open":
                    // {"a": 1}} becomes
                    // {"eventCode":"open","eventTime":"<now>","mapValue":{"a":1}}.
                    for (Object entrySet : eventMap.entrySet()) {
                        Map.Entry entry = (Map.Entry) entrySet;
                        String eventId = (String) entry.getKey();
                        item.put("eventCode", eventId);                  // 事件代码
                        // The timestamp is taken while the body is built, so every event in one
                        // upload carries nearly the same time rather than one supplied with the
                        // event.
                        item.put("eventTime", String.valueOf(System.currentTimeMillis()));  // 事件时间
                        Map valueMap = (Map) entry.getValue();
                        // A null parameter map becomes an empty one, giving "mapValue": {} instead
                        // of failing.
                        if (valueMap == null)
                            valueMap = new HashMap();
                        
                        // 构建事件自定义参数
                        JSONObject map = new JSONObject();
                        for (Object aValueMap : valueMap.entrySet()) {
                            Map.Entry mEntry = (Map.Entry) aValueMap;
                            map.put((String) mEntry.getKey(), mEntry.getValue());
                        }
                        item.put("mapValue", map);  // mapValue：事件自定义参数
                    }
                    eventsArray.put(item);
                }
            }
            Log.i("CommonUtils", "dataReportInternal: " + eventsArray.toString());

            // 构建公共参数字符串
            StringBuilder sbOther = new StringBuilder();
            if (commonParams != null && !commonParams.isEmpty()) {
                // Keys and values are written into the body as JSON strings, separated by ", ".
                for (Object entry : commonParams.entrySet()) {
                    Map.Entry<String, String> mEntry = (Map.Entry<String, String>) entry;
                    // The separator goes only before the second and later pairs, so {ch=a, os=b}
                    // yields "ch": "a", "os": "b" with no trailing comma; the body adds a comma
                    // after A2 only when this builder is non-empty.
                    if (sbOther.length() > 0) {
                        sbOther.append(", ");
                    }
                    sbOther.append(JSONObject.quote(mEntry.getKey())).append(": ").append(JSONObject.quote(mEntry.getValue()));
                }
            }

            // 构建完整的JSON请求体
            String json = "{\n" +
                    "    \"appVersion\": \"" + appVersion + "\",\n" +
                    "    \"sdkId\": \"js\",\n" +           // JS SDK
                    "    \"sdkVersion\": \"4.3.4-web\",\n" +  // Web版本
                    "    \"mainAppKey\": \"YOUR_MAIN_APP_KEY\",\n" +
                    "    \"platformId\": 3,\n" +           // 平台ID
                    "    \"common\": {\n" +
                    "        \"A2\": \"" + deviceId + "\"" + (sbOther.length() > 0 ? "," : "") + "\n" +
                    "        " + sbOther.toString() + "\n" +
                    "    },\n" +
                    "    \"events\": " + eventsArray.toString() + "\n" +
                    "}";

            // 创建请求体
            RequestBody body = RequestBody.create(json, JSON);
            
            // 构建HTTP请求
            Request.Builder builder = new Request.Builder();
            // The header values are fixed, and every report is sent with them; the URL's origin is a setting.
            builder.url(System.getProperty("calveno.report.origin", "https://report.example") + "/analytics/v2_upload");
            builder.addHeader("sec-ch-ua", "\" Not A;Brand\";v=\"99\", \"Chromium\";v=\"90\", \"Google Chrome\";v=\"90\"");
            builder.addHeader("Accept", "application/json, text/plain, */*");
            builder.addHeader("Content-Type", "application/json;charset=UTF-8");
            builder.post(body);
            
            Request request = builder.build();

            // 异步发送数据上报
            CommonUtils.httpClient.newCall(request)
                    .enqueue(new ReportCallback(1, this));
        } catch (JSONException e) {
            // Only JSON construction errors end here; the task logs and returns without sending or
            // rescheduling itself.
            Log.e("CommonUtils", "Failed to build report JSON: " + e.getMessage());
        }
    }
}
