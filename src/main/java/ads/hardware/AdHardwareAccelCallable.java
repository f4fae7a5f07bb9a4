/*
 * Computes a hardware-acceleration result for an ad request, chosen by two feature flags and by
 * whether the request's format list contains "banner" or "native". Each path wraps a Boolean, or
 * null when no answer can be read, in a zzeiw.
 */
package ads.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.zzbba;
import com.google.android.gms.internal.ads.zzbfq;
import com.google.android.gms.internal.ads.zzeiv;
import com.google.android.gms.internal.ads.zzeiw;

import java.util.Objects;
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
        Objects.requireNonNull(request);
        // The banner check runs first when its flag is on and request.b is set; otherwise control
        // falls through to the native path.
        if (zzbba.zzc().zzb(zzbfq.zzec) && request.b != null && request.d.contains("banner")) {
            return new zzeiw(request.b.isHardwareAccelerated());
        } else if (!zzbba.zzc().zzb(zzbfq.zzed) || !request.d.contains("native")) {
            return new zzeiw(null);
        } else {
            Context context = request.c;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                // A set window flag proves acceleration; when the flag is clear or no window
                // exists, the activity's manifest flag decides.
                if (window == null || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
                    Boolean accelerated;
                    try {
                        accelerated = (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        // An unresolvable component yields null rather than false.
                        accelerated = null;
                    }
                    return new zzeiw(accelerated);
                }
                return new zzeiw(true);
            }
            // Non-activity contexts give null because neither flag can be read.
            return new zzeiw(null);
        }
    }
}
