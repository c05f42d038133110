/*
 * ParamsMap subtype that adds no members or behaviour of its own.
 */
package pl.prinodex.gmapi.requests;

import pl.prinodex.gmapi.utils.ParamsMap;

public class ApiRequestParams extends ParamsMap {
}
