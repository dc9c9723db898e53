/*
 * Fetches product details from the in-app billing service for a list of product ids of one type,
 * splitting the ids into batches of at most 20 per call. RequestProductInfo must run first: it
 * fills skuInfoList with one response bundle for each batch that came back with response code 0.
 * GetProductInfoArray then flattens the DETAILS_LIST strings of those bundles into one array.
 * Failed batches are skipped, so the result can hold details for only some of the ids. Logging
 * goes through the instance Log method and stays silent unless logEnabled was set.
 */
package com.galvarex;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class ProductInformationQuery
{
	public static final String DETAILS_LIST_KEY = "DETAILS_LIST";
	public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
 
    private static final String TAG = "ProductInformationQuery";
    private static final int MAX_ITEMS_PER_REQUEST = 20;

    private boolean logEnabled = false;
	
	private String productType = "";
	IInAppBillingService service = null;
	private Activity unityActivity = null;
    private String [] inappIds = null;
    /**
     * Holds one validated response bundle per successful batch; it is cleared at the start of each
     * request so repeated calls do not accumulate.
     */
    private ArrayList<Bundle> skuInfoList;

    /**
     * Captures the activity Unity is running now; its package name is sent with every query.
     */
    ProductInformationQuery(String productType, IInAppBillingService service, String[] inappIds, boolean logEnabled)
    {
		this.logEnabled = logEnabled;
		
		this.productType = productType;
		this.service = service;
		this.unityActivity = UnityPlayer.currentActivity;
		
        this.inappIds = inappIds;     		    		

        this.skuInfoList = new ArrayList<Bundle> ();
    }
    
    public boolean RequestProductInfo ()
    {
        if (inappIds == null)
        {
            return false;
        }

        if (inappIds.length < 1)
        {
            return false;
        }

        // connect to play store and query catalog for item info   						
        Log ("Requesting " + productType + " info for " + inappIds.length + " items");

        skuInfoList.clear ();

        ArrayList<String> idBatchList = new ArrayList<String> ();

        for (int i = 0; i < inappIds.length; ++i)
        {
            idBatchList.add (inappIds[i]); 

            // Sends a batch when it reaches 20 ids or when the last id has been added; for 45 ids
            // this makes calls with 20, 20 and 5 ids.
            if (idBatchList.size () >= MAX_ITEMS_PER_REQUEST || i >= inappIds.length - 1)
            {
                if (idBatchList.size () > 0)
                {
                    // build the inappids list to query for prices - returns a bundle with a list of strings 
                    Bundle skuBundle = MakeSKUBundle (StringListToArray (idBatchList));
                    
                    Bundle productInfo = Query (productType, skuBundle);
                    
                    // A batch whose query failed or returned a nonzero code adds nothing here, and
                    // later batches still run.
                    if (null != productInfo)
                        skuInfoList.add (productInfo);

                    idBatchList.clear ();
                }
            }
        }

        Log ("Request split into " + skuInfoList.size () + " requests");

        // True if at least one batch succeeded, even when others failed.
        return (skuInfoList.size () >= 1);
    }

    private String[] StringListToArray (ArrayList<String> list)
    {
        String[] array = new String[list.size ()];
        
        for (int i = 0; i < list.size (); ++i)
            array [i] = list.get (i);

        return array;
    }

    /**
     * Concatenates the detail strings from every stored batch in batch order; returns an empty
     * array, not null, when nothing was stored.
     */
    public String[] GetProductInfoArray ()
    {
        String [] ret = new String [0];

        if (null == skuInfoList || skuInfoList.size () == 0)
            return ret;

        ArrayList<String> allSkuInfo = new ArrayList<String> ();

        for (int i = 0; i < skuInfoList.size (); ++i)
        {
            Bundle b = skuInfoList.get (i);

            ArrayList<String> skuData = b.getStringArrayList (DETAILS_LIST_KEY);

            allSkuInfo.addAll (skuData);
        }

        if (allSkuInfo.size () <= 0)
            return ret;

        ret = new String [allSkuInfo.size ()];

        for (int i = 0; i < allSkuInfo.size (); ++i)
        {
            ret [i] = allSkuInfo.get (i);
        }        
       
        return ret;
    }
    private Bundle Query (String inappType, Bundle skuBundle) 
    {
        Bundle retBundle = null;

        if (null == skuBundle)
        {
            return retBundle;
        }

        try
        {
            // Exceptions from the remote call, or from a null service or activity, are caught
            // below and logged, and the method then returns null instead of throwing.
            Bundle priceInfo = service.getSkuDetails (3, unityActivity.getPackageName (), inappType, skuBundle);

            if (CheckProductInfoValid (priceInfo))
                retBundle = priceInfo;
        }
        catch (NullPointerException npe)
        {
			Log ("Query products of type " + inappType + " failed " + npe.toString ());
        }         
        catch (RemoteException re)
        {
			Log ("Query products of type " + inappType + " failed " + re.toString ());
        }          	
        return retBundle;
    }

        
    // Makes the bundle to hold the ids of the items to query against 
    private Bundle MakeSKUBundle (String [] itemIdList)
    {
        Bundle skuBundle = null;

        ArrayList<String> idList = new ArrayList<String> ();

        if (null != itemIdList)
        {   
            for (String iapId : itemIdList)
            {
                Log ("Item: " + iapId);
                idList.add (iapId);
            }

            // A null id array leaves the bundle null, and Query then returns null without calling
            // the service.
            skuBundle = new Bundle ();
            skuBundle.putStringArrayList ("ITEM_ID_LIST", idList);
        }

        return skuBundle;
    }

    private void LogSKUBundle (Bundle bundle)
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
     * Accepts a response only when it is non-null, carries RESPONSE_CODE and that code is 0; any
     * other code counts as failure and is logged.
     */
    private boolean CheckProductInfoValid (Bundle bundle)
    {
        LogSKUBundle (bundle);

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
	 * Every message in this class passes through here, so turning logEnabled off silences all of
	 * them, including the per-item lines.
	 */
	private void Log (String msg) 
	{
        if (!logEnabled)
            return; 

		Log.d (TAG, msg);
	}
}
