/*
 * Keeps the current request's RequestWrapper per thread; the front ends set it before running a
 * page and remove it afterwards.
 */
package nl.solvitec.web;

public class RequestWrapperHolder {

    private static ThreadLocal<RequestWrapper> wrappers = new ThreadLocal<>();

    public static RequestWrapper get() {
        return wrappers.get();
    }

    public static void set(RequestWrapper wrapper) {
        wrappers.set(wrapper);
    }

    public static void remove() {
        wrappers.remove();
    }
}
