package com.drateno.advert.unity;

public interface UnityYodo1MessageListener {
	void unitySendMessage(String gameObject, String methodName, String message);
}
