/*
 * Builds a request parameter map from positional arguments, choosing the builder by argument
 * count. Ten arguments go to RequestUtils.createSessionParams and eleven to
 * HttpParamBuilder.buildTokenParams.
 */
package pl.prinodex.pseudodrmcallback;

import pl.prinodex.gmapi.RpcInvoker;
import pl.prinodex.gmapi.httprequests.HttpParamBuilder;
import pl.prinodex.gmapi.utils.ParamsMap;
import pl.prinodex.gmapi.utils.RequestUtils;

public class GmapiParamsBuilder implements RpcInvoker {

    @Override
    public ParamsMap invoke(Object... args) {

        ParamsMap params = null;

        // Null arguments, or any other count, give null. Each argument is cast to the type its
        // builder expects, so a wrong type throws ClassCastException.
        if (args != null) {
            if (args.length == 10) {
                params = RequestUtils.createSessionParams(
                        (String)args[0], //sourceUrl
                        (Integer)args[1], //sourceCount
                        (String)args[2], //keyId
                        (String)args[3], //deviceId
                        (Integer)args[4], //retries
                        (String)args[5], //customData
                        (String)args[6], //licenseUrl
                        (String)args[7], //mediaId
                        (String)args[8], //assetId
                        (Integer)args[9] // check_only
                );
            } else if (args.length == 11) {
                // This form has no labels, so the argument order must follow buildTokenParams'
                // parameter list.
                params = HttpParamBuilder.buildTokenParams(
                        (String)args[0],
                        (String)args[1],
                        (Integer)args[2],
                        (String)args[3],
                        (Integer)args[4],
                        (String)args[5],
                        (String)args[6],
                        (Integer)args[7],
                        (String)args[8],
                        (String)args[9],
                        (String)args[10]
                );
            }
        }

        return params;
    }

}
