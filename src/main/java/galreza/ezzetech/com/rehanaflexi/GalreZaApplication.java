package galreza.ezzetech.com.rehanaflexi;

import a.a.a.a.f;

import android.app.Application;

import galreza.ezzetech.com.rehanaflexi.util.DeviceInfo;

public class GalreZaApplication extends Application {

    private String configValue;

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        f.a(this, new com.b.a.a_2());
        DeviceInfo.initialize(this);
    }
}
