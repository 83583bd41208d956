/*
 * Names each new thread by the kind given at construction: kind 0 gives "VH-LicenseCheck", while 1
 * and any other value give "VH-DataReport".
 */
package calveno.license;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0:
                return new Thread(r, "VH-LicenseCheck");  // 授权线程名
            case 1:
            default:
                return new Thread(r, "VH-DataReport");    // 上报线程名
        }
    }
}
