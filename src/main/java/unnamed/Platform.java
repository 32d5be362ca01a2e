/*
 * Picks the runtime once, at class load, and exposes it as PLATFORM; the chosen subclass decides
 * how callbacks are dispatched and whether interface default methods can be called. Detection
 * tries android.os.Build first, then java.util.Optional, and otherwise falls back to the base
 * class, so Android wins even where Optional also exists. The base version has no callback
 * executor and returns the immediate adapter, the Java 8 version adds default-method calls, and
 * the Android version posts callbacks to the main thread.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public class Platform {
    public static final Platform PLATFORM = findPlatform();

    private static Platform findPlatform() {
        try {
            Class.forName("android.os.Build");
            int sdkInt = Build.VERSION.SDK_INT;
            return new AndroidPlatform();
        } catch (ClassNotFoundException ignored) {
        }
        try {
            Class.forName("java.util.Optional");
            return new Java8Platform();
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }

    @Nullable
    public Executor defaultCallbackExecutor() {
        return null;
    }

    /**
     * A null executor yields the shared immediate adapter; any other executor is wrapped in an
     * ExecutorCallAdapter.
     */
    public CallAdapter.Factory createCallAdapterFactory(@Nullable Executor callbackExecutor) {
        if (callbackExecutor != null) {
            return new ExecutorCallAdapter(callbackExecutor);
        }
        return ImmediateCallAdapter.INSTANCE;
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    @Nullable public Object invokeDefaultMethod(
            Method method, Class<?> declaringClass, Object object, @Nullable Object... args)
            throws Throwable {
        throw new UnsupportedOperationException();
    }

    public static class Java8Platform extends Platform {
        @Override public boolean isDefaultMethod(Method method) {
            return method.isDefault();
        }

        @Override public Object invokeDefaultMethod(Method method, Class<?> declaringClass,
                Object object, @Nullable Object... args) throws Throwable {
            // The Lookup constructor that takes a class and an access mode lets unreflectSpecial
            // run the interface's own default body on object instead of dispatching to an
            // override.
            Constructor<MethodHandles.Lookup> constructor =
                    MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
            constructor.setAccessible(true);
            // -1 sets every access mode bit of the lookup
            return constructor.newInstance(declaringClass, -1)
                    .unreflectSpecial(method, declaringClass)
                    .bindTo(object)
                    .invokeWithArguments(args);
        }
    }

    public static class AndroidPlatform extends Platform {
        @Override public Executor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        @Override public CallAdapter.Factory createCallAdapterFactory(
                @Nullable Executor callbackExecutor) {
            // Unlike the base class, a null executor here throws AssertionError instead of falling
            // back to the immediate adapter.
            if (callbackExecutor == null) throw new AssertionError();
            return new ExecutorCallAdapter(callbackExecutor);
        }

        public static class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so posted runnables run on the UI thread whatever thread
             * calls execute.
             */
            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }
}
