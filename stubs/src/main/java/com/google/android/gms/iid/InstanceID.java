// Stand-in for Google's instance ids: a push token for this app and a sender.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	private final Context context;

	private InstanceID(Context context)
	{
		this.context = context;
	}

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID(context);
	}

	public String getToken(String sender, String scope) throws IOException
	{
		if (sender == null || sender.isEmpty())
			throw new IOException("INVALID_SENDER");
		return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + sender + ":" + scope).getBytes()).toString();
	}
}
