// Stand-in for Google Cloud Messaging, which no machine here reaches: message types
// and the scope of push tokens.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging
{
	public static final String INSTANCE_ID_SCOPE = "GCM";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	// A message carries its type, or is a plain message
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	// No server here keeps the registration
	public void unregister() throws IOException
	{
	}
}
