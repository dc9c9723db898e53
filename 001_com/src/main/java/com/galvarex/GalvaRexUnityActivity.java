package com.galvarex;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

// The game's activity: Unity's, handing each activity result on to the listeners (the store)
public class GalvaRexUnityActivity extends UnityPlayerActivity
{
	private ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();
	
	public void AddActivityResultListener(ActivityResultListener listener)
	{
		activityResultListeners.add(listener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityResultListener listener : activityResultListeners)
			listener.OnActivityResult(requestCode, resultCode, data);
	}
}
