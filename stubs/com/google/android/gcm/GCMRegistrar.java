package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar, which is not served anywhere. No push
 * service is contacted: register answers as the service would, handing the app's
 * GCMIntentService a REGISTRATION intent whose registration id is made afresh each time.
 */
public final class GCMRegistrar {

	/**
	 * The sender ids are ignored in this stub, whereas the library sends them with its
	 * registration request.
	 */
	public static void register(Context context, String... senderIds) {
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}
}
