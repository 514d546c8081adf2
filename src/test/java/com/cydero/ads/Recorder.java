package com.cydero.ads;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a listener of the C# side: each call is kept as "Method(arg, arg)".
 */
public class Recorder {
    public final List<String> calls = new ArrayList<>();

    public <T> T listener(Class<T> iface) {
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
            String values = args == null ? "" : Arrays.toString(args);
            calls.add(method.getName() + "(" + (values.isEmpty() ? "" : values.substring(1, values.length() - 1)) + ")");
            return null;
        }));
    }

    /** The names of the methods called, in order. */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (String call : calls) names.add(call.substring(0, call.indexOf('(')));
        return names;
    }

    public String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
