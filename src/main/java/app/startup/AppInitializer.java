/*
 * Runs the androidx startup initializers listed in manifest metadata, each at most once, with
 * dependencies created before the classes that need them. discoverAndInitialize scans a metadata
 * bundle for keys whose value equals the startup marker string and records the matching
 * Initializer classes. It then passes each class to doInitialize, which recurses through
 * dependencies() and caches every created component by class. A single lazily created instance
 * from getInstance holds the application context and both collections across calls.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import androidx.startup.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object.
     */
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final Context applicationContext;
    public final HashSet discoveredInitializers;
    /**
     * Maps each initializer class to the object its create returned; a class found here is
     * returned from the cache instead of being built again.
     */
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet();
        this.initializedComponents = new HashMap();
    }

    // Collects every metadata entry marked with the startup value whose class is an Initializer, then initializes each one
    public final void discoverAndInitialize(Bundle bundle) {
        String string = this.applicationContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    // getString with a null default yields null for missing or non-string values,
                    // and equals(null) is false, so those keys are skipped.
                    if (string.equals(bundle.getString(str, null))) {
                        Class cls = Class.forName(str);
                        // Keys naming classes that are not Initializers are ignored, but a key
                        // naming a class that cannot be loaded aborts the whole pass through the
                        // handler below.
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.discoveredInitializers.add(cls);
                        }
                    }
                }
                Iterator<Class> it = this.discoveredInitializers.iterator();
                while (it.hasNext()) {
                    doInitialize(it.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    // Initializes the component and its dependencies first; hashSet holds the classes currently in progress to detect cycles
    public final Object doInitialize(Class cls, HashSet hashSet) {
        boolean traceEnabled = androidx.tracing.Trace.isEnabled();
        try {
            if (traceEnabled) {
                String simpleName = cls.getSimpleName();
                Trace.beginSection(simpleName);
            }
            // Example: A depends on B and B depends on A. A is added, then B is added, then B asks
            // for A while A is still in the set, so this throws. Each enclosing frame's handler
            // rewraps the error, so the caller receives a StartupException.
            if (hashSet.contains(cls)) {
                String name = cls.getName();
                String format = String.format("Cannot initialize %s. Cycle detected.", name);
                throw new IllegalStateException(format);
            }
            if (!this.initializedComponents.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // Needs a no-argument constructor; a reflection failure here, or any Throwable
                    // from dependencies or create, is rethrown as StartupException.
                    Initializer initializerInstance = (Initializer) cls.getDeclaredConstructor().newInstance();
                    List dependencies = initializerInstance.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!this.initializedComponents.containsKey(dependency)) {
                                doInitialize(dependency, hashSet);
                            }
                        }
                    }
                    Object component = initializerInstance.create(this.applicationContext);
                    // The class leaves the in-progress set only after create succeeds, and is then
                    // cached.
                    hashSet.remove(cls);
                    this.initializedComponents.put(cls, component);
                    return component;
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            }
            return this.initializedComponents.get(cls);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
}
