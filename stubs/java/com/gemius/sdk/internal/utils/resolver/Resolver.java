// Stand-in for the Gemius SDK's com.gemius.sdk.internal.utils.resolver.Resolver: supplies a value.
package com.gemius.sdk.internal.utils.resolver;

public interface Resolver<T> {
    T get();
}
