// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.EventProgramData (a plain bean).
package com.gemius.sdk.stream;

public class EventProgramData extends EventData {
}
