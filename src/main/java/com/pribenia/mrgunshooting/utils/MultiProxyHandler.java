/*
 * Fans one interface call out to a list of listener objects through a java.lang.reflect.Proxy.
 * createProxy builds the proxy and its handler together; callers hand out getTarget() as the
 * interface implementation and register listeners with addListener. With a Handler, calls made off
 * its thread are reposted to that thread and return a default value at once. Calls on its thread
 * invoke every listener in registration order under the list lock and return one chosen result.
 */
package com.pribenia.mrgunshooting.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiProxyHandler implements InvocationHandler {

    private final List<Object> mListeners = new ArrayList<>();
    private Object mTarget;

    private final Handler mHandler;
    /**
     * Result selection: 0 takes the first listener's result, 1 the last listener's, and any other
     * value keeps the default.
     */
    private volatile int mReturnMode = 0;
    /**
     * When nonzero, methods returning boolean combine all listener results instead, as done in
     * invokeWithMode.
     */
    private volatile int mCombineMode = 0;

    public static MultiProxyHandler createProxy(Class clazz, @Nullable Handler handler) {
        MultiProxyHandler proxyHandler = new MultiProxyHandler(handler);
        Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class[]{clazz}, proxyHandler);
        // Stored after the fact because the handler has to exist before Proxy.newProxyInstance can
        // be given it.
        proxyHandler.mTarget = proxy;
        return proxyHandler;
    }

    private MultiProxyHandler(Handler handler) {
        mHandler = handler;
    }

    @SuppressWarnings("all")
    private MultiProxyHandler() {
        this(null);
    }

    /**
     * Unchecked cast: the caller's target type must be the interface passed to createProxy, or a
     * ClassCastException follows at the assignment.
     */
    public <T> T getTarget() {
        return (T) mTarget;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        Class<?> returnType = method.getReturnType();
        // When no listener supplies a result, as with an empty list or a reposted call, this still
        // gives the proxy a value it can return for a primitive type, where null would fail.
        Object result = defaultValue(returnType);

        // Off the handler's looper, the call is queued and this thread gets the default value
        // immediately; the queued run re-enters invoke on the handler's thread and takes the else
        // branch.
        if (mHandler != null && mHandler.getLooper() != Looper.myLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        invoke(null, method, args);
                    } catch (Throwable e) {
                        Logger.logError("MultiProxy", "invoke: error was thrown while invoke method method in specified thread with args ", Arrays.toString(args));
                        Logger.logError("MultiProxy", e);
                    }
                }
            });
        } else {
            try {
                if (mCombineMode != 0 && (returnType == Boolean.class || returnType == boolean.class)) {
                    result = invokeWithMode(method, args);
                } else {
                    // The lock is held through every callback, so addListener and removeListener
                    // on other threads wait until the whole dispatch ends.
                    synchronized (mListeners) {
                        final int size = mListeners.size();
                        for (int i = 0; i < size; i++) {
                            Object invokeResult = method.invoke(mListeners.get(i), args);
                            if ((mReturnMode == 0 && i == 0) || (mReturnMode == 1 && i == size - 1)) {
                                result = invokeResult;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.logError("MultiProxy", "invoke: error was thrown while invoke method method with args ", Arrays.toString(args));
                Logger.logError("MultiProxy", e);
                // A listener's exception arrives here wrapped in InvocationTargetException from
                // Method.invoke; because the interface does not declare it, the proxy rethrows it
                // to the caller as UndeclaredThrowableException.
                throw e;
            }
        }

        return result;
    }

    private Object defaultValue(Class type) {
        Object result = null;

        // Reference types and void fall through with null.
        if (type.isPrimitive()) {
            if (type == Boolean.class || type == boolean.class) {
                result = false;
            } else if (type == Character.class || type == char.class) {
                result = (char) 0;
            } else if (type == Byte.class || type == byte.class) {
                result = (byte) 0;
            } else if (type == Short.class || type == short.class) {
                result = (short) 0;
            } else if (type == Integer.class || type == int.class) {
                result = 0;
            } else if (type == Long.class || type == long.class) {
                result = 0L;
            } else if (type == Float.class || type == float.class) {
                result = 0f;
            } else if (type == Double.class || type == double.class) {
                result = 0d;
            }
        }
        return result;
    }

    /**
     * The first listener's result seeds the value. After that, mode 1 ORs in each result, mode 2
     * ANDs them, and mode 3 stops at the first true. A null or non-Boolean result counts as false,
     * and with no listeners the method returns false.
     */
    private boolean invokeWithMode(Method method, Object[] args) throws Throwable {
        boolean result = false;
        int mode = mCombineMode;
        synchronized (mListeners) {
            final int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                boolean invokeResult = Boolean.TRUE.equals(method.invoke(mListeners.get(i), args));
                if (invokeResult && mode == 3) {
                    result = true;
                    break;
                } else if (i == 0) {
                    result = invokeResult;
                } else if (mode == 1) {
                    result |= invokeResult;
                } else if (mode == 2) {
                    result &= invokeResult;
                }
            }
        }
        return result;
    }

    public boolean addListener(Object listener) {
        synchronized (mListeners) {
            return mListeners.add(listener);
        }
    }

    public boolean removeListener(Object listener) {
        synchronized (mListeners) {
            return mListeners.remove(listener);
        }
    }
}
