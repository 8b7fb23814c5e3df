package app.atom;

import android.app.Application;
import android.content.Intent;

import com.quavatro.ingkee.CountryInfoManager;

import core.component.ComponentBase;
import app.login.LoginManager;
import app.startup.ModuleInit;
import app.util.ResourceUtil;
import app.log.Logger;

/**
 * Keeps the shared request parameters in step with app start and login state, and sends the
 * "com.galleza.shayla.atom.change" broadcast after each update.
 */
public class AtomComponent extends ComponentBase {
    @Override
    public void onAppCreate(Application application) {
        ModuleInit.init();
        // The context is attached before configure() so the session is initialised when its
        // parameters are first written.
        AtomManager.getInstance().attachContext(application);
        AtomManager.getInstance().configure();
        Intent intent = new Intent();
        intent.setAction("com.galleza.shayla.atom.change");
        ResourceUtil.getAppContext().sendBroadcast(intent);
        CountryInfoManager countryInfoManager = CountryInfoManager.INSTANCE;
        // Results and errors are ignored here; only the requests are triggered
        countryInfoManager.fetchCountryCode().subscribe(countryCode -> {}, throwable -> {});
        countryInfoManager.reloadCountryInfos().subscribe(countryInfos -> {}, throwable -> {});
    }

    @Override
    public void onAppStartPermissionGranted() {
        Logger.d("AtomComponent.onAppStartPermissionGranted():" + LoginManager.getInstance().isLoggedIn());
        // Before login the parameters stay as set at app creation, with no refresh or broadcast.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        AtomManager.getInstance().refreshDeviceInfo();
        Intent intent = new Intent();
        intent.setAction("com.galleza.shayla.atom.change");
        ResourceUtil.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onLogin() {
        Logger.d("AtomComponent.onLogin()");
        AtomManager.getInstance().refreshDeviceInfo();
        Intent intent = new Intent();
        intent.setAction("com.galleza.shayla.atom.change");
        ResourceUtil.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onLogout() {
        Logger.d("AtomComponent.onLogout()");
        // Logout refreshes too, so the stored uid and session follow what LoginManager now
        // reports.
        AtomManager.getInstance().refreshDeviceInfo();
        Intent intent = new Intent();
        intent.setAction("com.galleza.shayla.atom.change");
        ResourceUtil.getAppContext().sendBroadcast(intent);
    }
}
