// Stand-in for the Gemius stream SDK's com.gemius.sdk.stream.AdData (a plain bean).
package com.gemius.sdk.stream;

public class AdData extends PlayerData {
}
