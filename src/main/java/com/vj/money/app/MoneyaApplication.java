package com.vj.money.app;

import com.google.inject.Injector;
import com.google.inject.util.Modules;

import roboguice.RoboGuice;

import unnamed.AppBindingModule;
import unnamed.WidgetComponentManager;

public class MoneyaApplication extends WidgetComponentManager {
	
	/**
	 * Builds the application injector with the default RoboGuice bindings overridden by the app module.
	 */
    @Override
    public Injector createInjector() {
        // A plain module combination would fail on keys bound in both; override lets
        // AppBindingModule's bindings replace the RoboGuice defaults.
        return RoboGuice.getOrCreateBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
                Modules.override(RoboGuice.newDefaultRoboModule(this)).with(new AppBindingModule()));        
        
    }
}
