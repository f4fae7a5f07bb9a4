package ads.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;

import com.google.android.gms.internal.ads.zzbba;
import com.google.android.gms.internal.ads.zzbfq;
import com.google.android.gms.internal.ads.zzeiv;
import com.google.android.gms.internal.ads.zzeiw;

import java.util.concurrent.Callable;

/**
 * Reports whether hardware acceleration is enabled for the ad's view (banner) or hosting
 * activity (native), depending on the requested formats and the enabled flags.
 */
public final class AdHardwareAccelCallable implements Callable {
    public final zzeiv request;
    public AdHardwareAccelCallable(zzeiv request) {
        this.request = request;
    }

    @Override
    public final Object call() {
        zzeiv request = this.request;
        if (request == null) {
            throw null;
        }
        boolean z = true;
        Boolean bool = null;
        // Banner wins: when zzec is on, b is set and the formats include "banner", the view's own
        // state is reported and the native check is skipped.
        if (zzbba.zzc().zzb(zzbfq.zzec).booleanValue() && request.b != null && request.d.contains("banner")) {
            zzeiw zzeiw = new zzeiw(Boolean.valueOf(request.b.isHardwareAccelerated()));
            return zzeiw;
        } else if (!zzbba.zzc().zzb(zzbfq.zzed).booleanValue() || !request.d.contains("native")) {
            return new zzeiw((Boolean) null);
        } else {
            Context context = request.c;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The window flag decides first; only with no window or no flag set does the
                // manifest's activity flag decide.
                Window window = activity.getWindow();
                // 0x1000000 is WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                if (window == null || (window.getAttributes().flags & 16777216) == 0) {
                    Boolean valueOf;
                    try {
                        // 0x200 is ActivityInfo.FLAG_HARDWARE_ACCELERATED
                        if ((activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags & 512) == 0) {
                            z = false;
                        }
                        valueOf = Boolean.valueOf(z);
                    } catch (PackageManager.NameNotFoundException unused) {
                        // An unresolvable component gives null, not false, so "unknown" stays
                        // distinct from "disabled".
                        valueOf = bool;
                    }
                    return new zzeiw(valueOf);
                }
                bool = Boolean.valueOf(z);
                return new zzeiw(bool);
            }
            return new zzeiw((Boolean) null);
        }
    }
}
