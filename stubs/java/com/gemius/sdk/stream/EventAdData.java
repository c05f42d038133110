// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.EventAdData (a plain bean).
package com.gemius.sdk.stream;

public class EventAdData extends EventData {
}
