/*
 * Fetches one page of owned purchases of a single type from the billing service, starting from a
 * given continuation token, or from the beginning when the token is null. RequestPurchaseInfo
 * makes the call and stores the response only if its response code is 0. The getters then read the
 * item ids, purchase data and signatures from that stored bundle, and GetReturnedContinuationToken
 * yields the token for the next page. Each instance covers one page, so reading further pages
 * needs a new instance built with the returned token.
 */
package com.galvarex;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class PurchaseInformationQuery
{
	public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";

	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private static final String TAG = "PurchaseInformationQuery";

    private boolean logEnabled = false;

	private String productType = "";
	IInAppBillingService service = null;
	private Activity unityActivity = null;
    private Bundle purchasedItems = null;
    /**
     * Passed to the service as is; null asks for the first page.
     */
    private String continuationTokenForThis;

	PurchaseInformationQuery (String productType, IInAppBillingService service, boolean logEnabled, String continuationToken)
	{

		this.logEnabled = logEnabled;

		this.productType = productType;
		this.service = service;
		this.unityActivity = UnityPlayer.currentActivity;

        continuationTokenForThis = continuationToken;
	}

	public boolean RequestPurchaseInfo ()
	{
		// connect to play store and query catalog for purchased info
		Log ("Requesting " + productType + " owned items");

		// Left null when the call throws or the response is rejected, which makes this method
		// return false.
		purchasedItems = Query (productType);

		if (null == purchasedItems)
			return false;

		return true;
	}


	/**
	 * 
	 * @param skuType
	 *            represents the SKU type (once of ITEM_TYPE_INAPP or
	 *            ITEM_TYPE_SUBSCRIPTION)
	 */
	private Bundle Query (String skuType) 
	{
		Bundle retBundle = null;

		try 
		{
            // the continuation token is null for the first query in a set
			Bundle ownedItems = service.getPurchases (3, unityActivity.getPackageName (), skuType, continuationTokenForThis);

			if (CheckProductInfoValid (ownedItems))
            {
                retBundle = ownedItems;
            }
            else
            {
                Log ("Query owned products of type " + skuType + " failed ");
            }        
		} catch (NullPointerException npe) 
		{
			Log ("Query owned products of type " + skuType + " failed " + npe.toString ());
		} catch (RemoteException re) 
		{
			Log ("Query owned products of type " + skuType + " failed " + re.toString ());
		}

		return retBundle;

	}


	public String GetReturnedContinuationToken () 
	{
		String ret = null;

		// Null when no page was stored or the response has no token, which PurchaseQuery takes as
		// the last page.
		if (null != purchasedItems && purchasedItems.containsKey (INAPP_CONTINUATION_TOKEN))
		{
			ret = purchasedItems.getString (INAPP_CONTINUATION_TOKEN);
		}
		
		return ret;
	}
	
	/**
	 * Returns the list stored under the given key; purchases must be non-null, so the getters
	 * below need a successful RequestPurchaseInfo first.
	 */
	private ArrayList<String> GetStringArrayListFromBundle (Bundle purchases, String key) 
	{
		return purchases.getStringArrayList (key);
	}
	
	public ArrayList<String> GetPurchasedItemsArray () 
	{
		return GetStringArrayListFromBundle (purchasedItems, INAPP_PURCHASE_ITEM_LIST);		
	}
	
	public ArrayList<String> GetPurchasedDataArray () 
	{
		return GetStringArrayListFromBundle (purchasedItems, INAPP_PURCHASE_DATA_LIST);		
	}
	
	public ArrayList<String> GetDataSignatureArray () 
	{
		return GetStringArrayListFromBundle (purchasedItems, INAPP_DATA_SIGNATURE_LIST);		
	}
	 
	
    private void LogBundle (Bundle bundle)
    {
        if (!logEnabled)
            return;
        
        Log ("Bundle contents: ");

        if (null == bundle)
        {
            Log ("Null bundle");
            return;
        }

        for (String k : bundle.keySet ())
        {
            Log (k + " => " + bundle.get (k));
        }
    }

    /**
     * A response passes only if it is non-null, has RESPONSE_CODE and that code is 0; the bundle
     * is logged first when logging is on.
     */
    private boolean CheckProductInfoValid (Bundle bundle)
    {
        LogBundle (bundle);

        if (null == bundle)
        {
            Log ("Null product info bundle");
            return false;
        }
        if (!bundle.containsKey (RESPONSE_CODE_KEY))
        {
            Log ("No response code in bundle");
            return false;
        }

        int response = bundle.getInt (RESPONSE_CODE_KEY);

        if (response != 0)
        {
            Log ("Product info request response returned code " + response);
            return false;
        }

        return true;
    }

	/**
	 * All logging in this class goes through here and is skipped unless logEnabled was set.
	 */
	private void Log (String msg) 
	{
		if (!logEnabled)
			return; 

		Log.d (TAG, msg);
	}
	
}
