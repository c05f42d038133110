/*
 * Calls a method by reflection on a separate thread and waits at most timeoutMillis for it.
 * InvokeThread finds the public method by the runtime classes of the arguments and writes the
 * return value or the caught exception into an InvokeResult shared with the caller.
 * invokeWithTimeout marks the result timed out and interrupts the thread if it is still running
 * after the wait, and invokeWithRetry repeats only timed-out calls.
 */
package pl.prinodex.commonutils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TimeoutInvoker {
    public int timeoutMillis = 2000;
    /**
     * Extra attempts after a timeout; 1 allows two calls, up to 4000 ms in all with the default
     * timeout.
     */
    public int maxRetries = 1;

    /**
     * Written by the worker thread. A timed-out call is only interrupted, so it may still set
     * value or error after the caller has moved on.
     */
    public class InvokeResult {
        public boolean timedOut;
        public Object value;
        public Exception error;
    }

    public class InvokeThread extends Thread {
        public String methodName;
        public Object[] args;
        public Class<?> targetClass;
        public Object target;
        public InvokeResult result;

        public InvokeThread(InvokeResult result, Class<?> targetClass,
                            Object target, String methodName, Object... args) {
            // exactly one of target and targetClass has to be given
            if (!(target != null ^ targetClass != null) || methodName == null) {
                // Thrown in the caller's thread, before any thread is started.
                throw new RuntimeException();
            }

            this.result = result;
            this.targetClass = targetClass;
            this.target = target;
            this.methodName = methodName;
            this.args = args;
        }

        @Override
        public void run() {
            // Parameter types are the exact runtime classes, so a method declared with a supertype
            // or primitive parameter is not found and NoSuchMethodException lands in result.error;
            // null args looks up a method without parameters.
            Class<?>[] parameterTypes = null;
            if (args != null) {
                parameterTypes = new Class<?>[args.length];
                for (int i = 0; i < parameterTypes.length; i++) {
                    if (args[i] != null) {
                        parameterTypes[i] = args[i].getClass();
                    }
                }
            }

            // Only the four exceptions below are recorded; any other throwable ends the thread and
            // leaves value and error unset, with timedOut false if it ended within the wait.
            try {
                Method method = target == null ? targetClass.getMethod(methodName, parameterTypes)
                        : target.getClass().getMethod(methodName, parameterTypes);
                // With no target, invoke receives null and the method must be static. An exception
                // thrown by the called method itself arrives wrapped in InvocationTargetException.
                result.value = method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                result.error = e;
            } catch (IllegalAccessException e) {
                result.error = e;
            } catch (IllegalArgumentException e) {
                result.error = e;
            } catch (InvocationTargetException e) {
                result.error = e;
            }
        }
    }

    public final InvokeResult invokeWithTimeout(Class<?> targetClass,
                                                Object target, String methodName, Object... args) {
        InvokeResult result = new InvokeResult();
        Thread thread = new InvokeThread(result, targetClass, target, methodName, args);

        thread.start();
        try {
            // An interrupt of the waiting thread ends the wait early; the worker is then judged by
            // isAlive just as after a timeout.
            thread.join(timeoutMillis);
        } catch (InterruptedException e) {
        }

        if (thread.isAlive()) {
            result.timedOut = true;
            thread.interrupt();
        }

        return result;
    }

    public InvokeResult invokeWithRetry(Object target, String methodName, Object... args) {
        int count = 0;
        InvokeResult result;

        do {
            // Always resolves the method on the target's own class; a call that fails with an
            // error is returned at once without a retry.
            result = invokeWithTimeout(null, target, methodName, args);
            count++;
        } while (result.timedOut && count <= maxRetries);

        return result;
    }
}
