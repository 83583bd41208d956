package com.tencent.virtualhuman_2d_sdk;

import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

/**
 * Settings of one CalveNoController: model paths, engine options, licence credentials and the
 * callbacks that receive engine events (10000-19999, 50000-59999) and errors (20000-29999).
 */
public class CalveNoParam {
    public String commonModelPath;
    public String humanModelPath;
    public int skipFrameInterval;
    public boolean dualGen;
    public boolean enableSilenceList;
    public IDataCallback errorCallback;
    public IDataCallback eventCallback;
    public String appId;
    public String secretKey;
    public String deviceName;
}
