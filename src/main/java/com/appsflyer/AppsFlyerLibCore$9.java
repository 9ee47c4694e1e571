/*
 * Implements aa.a: on success it merges incoming parameters into the constructor's map, saves it
 * as JSON through the weakly held context and passes it on; on error it saves the unmerged map and
 * reports the error.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements aa.a {
    private Map deepLinkParams;
    private WeakReference contextRef;

	AppsFlyerLibCore$9(Map map, WeakReference reference) {
		// The caller's map is kept by reference, so the merge below changes it in place.
		this.deepLinkParams = map;
		this.contextRef = reference;
	}

	@Override
	public final void ɩ(Map<String, String> params) {
		Map target = this.deepLinkParams;
		Iterator keys = params.keySet().iterator();

		// For duplicate keys the value from params overwrites the stored one.
		while(keys.hasNext()) {
			String key = (String)keys.next();
			target.put(key, params.get(key));
		}

		this.storeDeepLinkAttribution(this.deepLinkParams);
		AppsFlyerLibCore.access$6400(this.deepLinkParams);
	}

	@Override
	public final void ı(String error) {
		// When AppsFlyerLibCore.г is null, nothing is saved or logged.
		if (AppsFlyerLibCore.г != null) {
			this.storeDeepLinkAttribution(this.deepLinkParams);
			AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + error);
			AppsFlyerLibCore.г.onAttributionFailure(error);
		}
	}

	// Persists the attribution data as JSON while the context is still alive.
	private void storeDeepLinkAttribution(Map<String, String> params) {
		// Once the context is collected, the save is skipped without notice.
		if (this.contextRef.get() != null) {
			JSONObject jsonObject = new JSONObject(params);
			String json = jsonObject.toString();
			AppsFlyerLibCore.access$6900((Context)this.contextRef.get(), "deeplinkAttribution", json);
		}

	}
}
