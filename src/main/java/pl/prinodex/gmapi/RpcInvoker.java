/*
 * A one-method callback that takes any arguments and returns a ParamsMap, usable as a lambda.
 */
package pl.prinodex.gmapi;

import pl.prinodex.gmapi.utils.ParamsMap;

public interface RpcInvoker {
    ParamsMap invoke(Object... args);
}
