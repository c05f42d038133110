/*
 * ParamsMap subtype with nothing added; HttpParamBuilder uses it for its parameter maps.
 */
package pl.prinodex.gmapi.httprequests;

import pl.prinodex.gmapi.utils.ParamsMap;

public class QueryParams extends ParamsMap {

}
