/*
 * Lazily built singleton that finds startup component classes named in a metadata Bundle and
 * creates each one after its dependencies, depth first. initializedComponents maps each class to
 * the value its create call returned, so a class is created at most once per instance. The set
 * passed through initializeComponent holds classes still in progress, which is how dependency
 * cycles are caught. Components receive the application context, not the context passed in.
 */
package startup;

import tracing.CoroutineContextElement;

import exceptions.InitializationException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.ralvonex.ballylive.dev.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final Context context;
    public final HashSet discoveredInitializers;
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.discoveredInitializers = new HashSet();
        this.initializedComponents = new HashMap();
    }

    /**
     * Double-checked locking on the volatile field: only the first caller's context is used, and
     * later calls return the existing instance.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    // Registers every metadata key whose value marks it as a startup component, then initializes them all.
    public final void discoverComponents(Bundle bundle) {
        // A key counts as a component only when its value equals this string resource and it names
        // a class implementing ComponentInitializer; other keys are skipped. A null bundle does
        // nothing, and a key naming no class ends in InitializationException.
        String string = this.context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set is shared by all the top-level calls in the loop below.
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        if (ComponentInitializer.class.isAssignableFrom(cls)) {
                            this.discoveredInitializers.add(cls);
                        }
                    }
                }
                Iterator it = this.discoveredInitializers.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), hashSet);
                }
            } catch (ClassNotFoundException e2) {
                throw new InitializationException(e2);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet hashSet) {
        List listDependencies;
        Object objCreate;
        boolean tracingEnabled = CoroutineContextElement.isEnabled();
        try {
            if (tracingEnabled) {
                CoroutineContextElement.beginSection(cls.getSimpleName());
            }
            // A class already in progress means a cycle: with A depending on B and B on A, the set
            // holds A and B when B's dependency list reaches A. When a nested call throws this
            // error, the caller's catch below wraps it in InitializationException.
            if (hashSet.contains(cls)) {
                String clsName = cls.getName();
                throw new IllegalStateException("Cannot initialize " + clsName + ". Cycle detected.");
            }
            HashMap map = this.initializedComponents;
            if (!map.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    ComponentInitializer componentInitializer = (ComponentInitializer) cls.getDeclaredConstructor().newInstance();
                    listDependencies = componentInitializer.dependencies();
                    if (!listDependencies.isEmpty()) {
                        for (Class cls2 : (List<Class>) listDependencies) {
                            if (!map.containsKey(cls2)) {
                                initializeComponent(cls2, hashSet);
                            }
                        }
                    }
                    objCreate = componentInitializer.create(this.context);
                    // The class leaves the in-progress set and enters the map only after create
                    // succeeds, so a failure leaves nothing cached.
                    hashSet.remove(cls);
                    map.put(cls, objCreate);
                } catch (Throwable th3) {
                    throw new InitializationException(th3);
                }
            } else {
                objCreate = map.get(cls);
            }
        } catch (Throwable th) {
            Trace.endSection();
            throw th;
        }
        // The section is ended on every path, also when tracing was not enabled.
        Trace.endSection();
        return objCreate;
    }
}
