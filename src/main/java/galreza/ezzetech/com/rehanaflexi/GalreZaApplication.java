/*
 * Application subclass that starts crash reporting through Fabric and initializes DeviceInfo once
 * per process, and also holds an API URL that can be set.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import galreza.ezzetech.com.rehanaflexi.util.DeviceInfo;

public class GalreZaApplication extends Application {

    private String apiUrl;

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        DeviceInfo.initialize(this);
    }
}
