/*
 * Turns a list of twelve arguments into a ParamsMap for one of two request builders. A null array
 * or any other count gives null.
 */
package pl.prinodex.wvdrmcallback;

import pl.prinodex.gmapi.RpcInvoker;
import pl.prinodex.gmapi.httprequests.HttpParamBuilder;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.gmapi.utils.RequestUtils;

public class LicenseRequestFactory implements RpcInvoker {
    @Override
    public ParamsMap invoke(Object... params) {
        // The type of the fourth argument selects the parameter builder.
        if (params != null && params.length == 12 &&
                ((params[3] != null && params[3] instanceof String) || params[3] == null)) {
            // Each (int) cast unboxes an Integer. Another type throws ClassCastException and null
            // throws NullPointerException, so slots 1, 4 and 9 must be non-null integers.
            return RequestUtils.createLicenseParams(
                    (String) params[0],
                    (int) params[1],
                    (String) params[2],
                    (String) params[3],
                    (int) params[4],
                    (String) params[5],
                    (String) params[6],
                    (String) params[7],
                    (String) params[8],
                    (int) params[9],
                    (String) params[10],
                    (String) params[11]);
        }
        // Reached only when the fourth value is neither null nor a String, so it must be an
        // Integer. Slot 10 must hold a byte array.
        if (params != null && params.length == 12) {
            return HttpParamBuilder.buildCheckParams(
                    (String) params[0],
                    (int) params[1],
                    (String) params[2],
                    (int) params[3],
                    (String) params[4],
                    (int) params[5],
                    (String) params[6],
                    (String) params[7],
                    (int) params[8],
                    (String) params[9],
                    (byte[]) params[10],
                    (String) params[11]
            );
        }
        return null;
    }
}
