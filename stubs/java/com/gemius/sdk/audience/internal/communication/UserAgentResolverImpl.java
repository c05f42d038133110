// Stand-in for the Gemius SDK's audience user agent: the system user agent followed by the app's
// name/version from Config when it is set.
package com.gemius.sdk.audience.internal.communication;

import com.gemius.sdk.Config;
import com.gemius.sdk.internal.utils.resolver.Resolver;

public class UserAgentResolverImpl implements Resolver<String> {
    private final Resolver<String> systemUserAgent;

    public UserAgentResolverImpl(Resolver<String> systemUserAgent) {
        this.systemUserAgent = systemUserAgent;
    }

    @Override
    public String get() {
        Config.AppInfo app = Config.getAppInfo();
        String system = systemUserAgent.get();
        return app == null ? system : system + " " + app.name + "/" + app.version;
    }
}
