package callback;

import calveno.license.CommonUtils;
import calveno.license.DataReportTask;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of a report upload: a failed or refused upload is submitted again with the next retry
 * count (submitReport drops it after the last try).
 */
public final class ReportCallback implements Callback {
    private final int mode;
    private final DataReportTask task;

    public ReportCallback(int mode, DataReportTask task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        retry();
    }

    @Override
    public void onResponse(Call call, Response response) {
        boolean ok = response.isSuccessful();
        response.close();
        if (!ok) retry();
    }

    private void retry() {
        CommonUtils.submitReport(task.retryCount + 1, task.deviceId, task.appVersion, task.events, task.commonParams);
    }
}
