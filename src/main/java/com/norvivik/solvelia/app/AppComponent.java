/*
 * Declares the app-wide singleton Dagger graph built from AppModule and LocationDispatcherModule,
 * which also fulfils the Skeleton component, dispatcher, receiver and push contracts.
 */
package com.norvivik.solvelia.app;

import com.norvivik.solvelia.app.dispatcher.LocationDispatcherModule;
import com.norvivik.solvelia.ext.jpush.JPushComponent;
import com.norvivik.solvelia.skeleton.Skeleton;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        LocationDispatcherModule.class,
})
public interface AppComponent extends Skeleton.Component, Skeleton.Dispatcher, Skeleton.Receiver, JPushComponent {

}
