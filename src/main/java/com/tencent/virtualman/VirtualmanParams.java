package com.tencent.virtualman;

import com.tencent.virtualman.data.AssetVirtualmanParams;
import com.tencent.virtualman.data.VirtualmanProjectParams;

import kotlin.jvm.internal.Intrinsics;

/**
 * Virtual human configuration parameters
 */
public final class VirtualmanParams {
    /**
     * Neither constructor sets these two, so their getters return null until the setters are
     * called.
     */
    private VirtualmanProjectParams virtualmanProjectParams;
    private AssetVirtualmanParams assetVirtualmanParams;
    private String appkey;
    private String accesstoken;
    private String virtualmanProjectId;
    private boolean infoVisible;
    private String httpOrigin;
    private int driveType;

    /**
     * No parameter constructor, parameters have to be set manually
     */
    public VirtualmanParams() {
        // Credentials and project ID start as empty strings, not null, so they must be set before
        // the parameters identify any project.
        this.appkey = "";
        this.accesstoken = "";
        this.virtualmanProjectId = "";
        this.infoVisible = true;
        // Defaults: info shown, the default gateway origin, and driveType 3. driveType is never
        // range-checked here or in its setter.
        this.httpOrigin = "https://gw.tvs.qq.com";
        this.driveType = 3;
    }

    /**
     * Full parameter constructor
     * @param appkey App key
     * @param accesstoken Access token
     * @param virtualmanProjectId Virtual human project ID
     * @param infoVisible Info display control
     * @param httpOrigin HTTP request origin address
     * @param driveType Drive type
     */
    public VirtualmanParams(String appkey, String accesstoken, String virtualmanProjectId, boolean infoVisible, String httpOrigin, int driveType) {
        // The four String arguments go through checkNotNullParameter; infoVisible and driveType are
        // primitives and are stored unchecked.
        Intrinsics.checkNotNullParameter(appkey, "appkey");
        Intrinsics.checkNotNullParameter(accesstoken, "accesstoken");
        Intrinsics.checkNotNullParameter(virtualmanProjectId, "virtualmanProjectId");
        Intrinsics.checkNotNullParameter(httpOrigin, "httpOrigin");
        
        this.appkey = appkey;
        this.accesstoken = accesstoken;
        this.virtualmanProjectId = virtualmanProjectId;
        this.infoVisible = infoVisible;
        this.httpOrigin = httpOrigin;
        this.driveType = driveType;
    }

    public final VirtualmanProjectParams getVirtualmanProjectParams() {
        return this.virtualmanProjectParams;
    }

    public final void setVirtualmanProjectParams(VirtualmanProjectParams virtualmanProjectParams) {
        this.virtualmanProjectParams = virtualmanProjectParams;
    }

    public final AssetVirtualmanParams getAssetVirtualmanParams() {
        return this.assetVirtualmanParams;
    }

    public final void setAssetVirtualmanParams(AssetVirtualmanParams assetVirtualmanParams) {
        this.assetVirtualmanParams = assetVirtualmanParams;
    }

    public final String getAppkey() {
        return this.appkey;
    }

    public final void setAppkey(String appkey) {
        // Each String setter passes its argument to checkNotNullParameter before assigning; the
        // project, asset, boolean and int setters do not.
        Intrinsics.checkNotNullParameter(appkey, "<set-?>");
        this.appkey = appkey;
    }

    public final String getAccesstoken() {
        return this.accesstoken;
    }

    public final void setAccesstoken(String accesstoken) {
        Intrinsics.checkNotNullParameter(accesstoken, "<set-?>");
        this.accesstoken = accesstoken;
    }

    public final String getVirtualmanProjectId() {
        return this.virtualmanProjectId;
    }

    public final void setVirtualmanProjectId(String virtualmanProjectId) {
        Intrinsics.checkNotNullParameter(virtualmanProjectId, "<set-?>");
        this.virtualmanProjectId = virtualmanProjectId;
    }

    public final boolean getInfoVisible() {
        return this.infoVisible;
    }

    public final void setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
    }

    public final String getHttpOrigin() {
        return this.httpOrigin;
    }

    public final void setHttpOrigin(String httpOrigin) {
        Intrinsics.checkNotNullParameter(httpOrigin, "<set-?>");
        this.httpOrigin = httpOrigin;
    }

    public final int getDriveType() {
        return this.driveType;
    }

    public final void setDriveType(int driveType) {
        this.driveType = driveType;
    }
}
