package com.galvarex;

import android.content.Intent;

// Interface for activity result callback support (in store)
public interface ActivityResultListener
{
	public void OnActivityResult(int requestCode, int resultCode, Intent data);	
}
