/*
 * Configures the Gemius SDK from PluginConfig.appInfo and sends audience events with normalised
 * extra parameters. getInstance builds one shared tracker on first use; its constructor stores the
 * site id, sets logging, app name and version, then passes the hit host and site id on. trackEvent
 * adds each non-empty argument under a fixed key and sends the event.
 */
package com.altevel.common_plugin.gemius;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceEvent;
import com.altevel.common_plugin.PluginConfig;

public class GemiusTracker {

	public static GemiusTracker instance;
	public static String siteId = "";

	public GemiusTracker(Context context) {

		siteId = PluginConfig.appInfo.getSiteId();
		Config.setLoggingEnabled(PluginConfig.appInfo.isLoggingEnabled());

		try {
			// If the package lookup fails, the stack trace is printed, SDK app info stays unset
			// and setup continues.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Config.setAppInfo(context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())),
					info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		com.gemius.sdk.audience.a.l().g(PluginConfig.get(PluginConfig.GEMIUS_HIT_HOST));
		com.gemius.sdk.audience.a.l().h(siteId);
	}

	/**
	 * Only the first caller's context is used; once instance is set, later contexts are ignored.
	 */
	public static GemiusTracker getInstance(Context context) {

		if (instance == null) {
			instance = new GemiusTracker(context);
		}

		return instance;
	}

	/**
	 * Lowercases with the default locale and turns each space into an underscore, e.g. "Live
	 * Score" becomes "live_score"; a null value throws, which trackEvent avoids by skipping empty
	 * arguments.
	 */
	public static String toParamValue(String value) {
		return value.toLowerCase().replaceAll(" ", "_");
	}

	public void trackEvent(Context context, String openings, String menu, String interfaceName, String cat, String type, String m) {

		AudienceEvent event = new AudienceEvent(context);


		if (!TextUtils.isEmpty(openings))
			event.addExtraParameter("openings", toParamValue(openings));

		if (!TextUtils.isEmpty(menu))
			event.addExtraParameter("menu", toParamValue(menu));

		if (!TextUtils.isEmpty(interfaceName))
			event.addExtraParameter("interface", toParamValue(interfaceName));

		if (!TextUtils.isEmpty(cat))
			event.addExtraParameter("cat", toParamValue(cat));

		if (!TextUtils.isEmpty(type))
			event.addExtraParameter("type", toParamValue(type));

		if (!TextUtils.isEmpty(m))
			event.addExtraParameter("m", toParamValue(m));

		event.sendEvent();
	}
}
