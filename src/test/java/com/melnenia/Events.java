package com.melnenia;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the calls made on a callback interface, from any thread; await waits for one while the
 * main looper runs.
 */
public final class Events implements InvocationHandler {
    private final List<String> names = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] a) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? (Object) (proxy == a[0])
                    : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Events" + names;
        }
        names.add(method.getName());
        args.add(a == null ? new Object[0] : a);
        return null;
    }

    public synchronized int count(String name) {
        return Collections.frequency(names, name);
    }

    public synchronized List<String> names() {
        return new ArrayList<>(names);
    }

    public Object[] await(String name) throws Exception {
        return await(name, 1);
    }

    /** Waits for the n-th call (from 1) of the named method and returns its arguments. */
    public Object[] await(final String name, final int n) throws Exception {
        TestSupport.await(() -> count(name) >= n);
        synchronized (this) {
            for (int i = 0, seen = 0; ; i++) {
                if (names.get(i).equals(name) && ++seen == n)
                    return args.get(i);
            }
        }
    }
}
