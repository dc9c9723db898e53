/*
 * BeginQuery asks for the first page of each supported type. For each type it then keeps appending
 * the page's ids, purchase data and signatures, building a new PurchaseInformationQuery with the
 * returned token, until no token comes back or a request fails. In-app pages are added before
 * subscription pages, and the three lists receive each page in the same order. The getters return
 * the lists from the latest BeginQuery call.
 */
package com.galvarex;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects all owned in-app items and subscriptions, following continuation
 * tokens across result pages.
 */
public class PurchaseQuery
{
	/**
	 * These report only whether the first page of each type was fetched; a later page that fails
	 * just ends that type's loop.
	 */
	private boolean gotIap = false;
	private boolean gotSubs = false;
	private boolean iapSupported = false;
	private boolean subsSupported = false;
	private boolean logEnabled = false;
	
	private IInAppBillingService service = null;
	
	ArrayList<String> purchasedItems = new ArrayList<String> ();
	ArrayList<String> purchasedData = new ArrayList<String> ();
	ArrayList<String> purchasedSignature = new ArrayList<String> ();
	
	public PurchaseQuery (IInAppBillingService service, boolean isIapSupported, boolean isSubsSupported, boolean enableLogging)
	{
		this.service = service;
		
		gotIap = false;
		gotSubs = false;
		
		iapSupported = isIapSupported;
		subsSupported = isSubsSupported;
		
		logEnabled = enableLogging;
	}
	
	public void BeginQuery ()
	{
		// reset the purchased items array
		purchasedItems = new ArrayList<String> ();
		purchasedData = new ArrayList<String> ();
		purchasedSignature = new ArrayList<String> ();
		
		// Both first-page queries start with a null token, so they ask for the beginning of the
		// list.
		PurchaseInformationQuery purInfoInAppQuery = new PurchaseInformationQuery ("inapp", service, logEnabled, null);
		PurchaseInformationQuery purInfoSubsQuery = new PurchaseInformationQuery ("subs", service, logEnabled, null);
		

		if (iapSupported) 
		{
			gotIap = purInfoInAppQuery.RequestPurchaseInfo ();
		}
		
		if (subsSupported) 
		{
			gotSubs = purInfoSubsQuery.RequestPurchaseInfo ();
		}
		
		String token = null;
		
		if (gotIap)
		{
			
			// Appends the current page before fetching the next, so a later page that fails still
			// leaves the earlier pages in the lists.
			do
			{				
				purchasedItems.addAll (purInfoInAppQuery.GetPurchasedItemsArray ());
				
				purchasedData.addAll (purInfoInAppQuery.GetPurchasedDataArray ());
				
				purchasedSignature.addAll (purInfoInAppQuery.GetDataSignatureArray ());
				
				token = purInfoInAppQuery.GetReturnedContinuationToken ();
				
				// A null token means this was the last page, and it ends the loop without another
				// request.
				if (token != null)				
					purInfoInAppQuery = new PurchaseInformationQuery ("inapp", service, logEnabled, token);

			} while ((token != null) && (purInfoInAppQuery.RequestPurchaseInfo ()));
		}
		
		if (gotSubs)
		{		
			do
			{
				purchasedItems.addAll (purInfoSubsQuery.GetPurchasedItemsArray ());
				
				purchasedData.addAll (purInfoSubsQuery.GetPurchasedDataArray ());
				
				purchasedSignature.addAll (purInfoSubsQuery.GetDataSignatureArray ());
				
				token = purInfoSubsQuery.GetReturnedContinuationToken ();
				
				if (token != null)				
					purInfoSubsQuery = new PurchaseInformationQuery ("subs", service, logEnabled, token);

			} while ((token != null) && (purInfoSubsQuery.RequestPurchaseInfo ()));
		}
	}
	
	public boolean GotIap ()
	{
		return gotIap;
	}
	
	public boolean GotSubs ()
	{
		return gotSubs;
	}
	
	public ArrayList<String> GetPurchasedItems ()
	{
		return purchasedItems;
	}
	
	public ArrayList<String> GetPurchasedData ()
	{
		return purchasedData;
	}
	
	public ArrayList<String> GetPurchasedSignatures ()
	{
		return purchasedSignature;
	}
	
	/**
	 * Parses each purchase data string as JSON and returns the first whose productId equals the
	 * argument. Returns an empty string when none match, and also as soon as one entry fails to
	 * parse.
	 */
	public String GetPurchaseDataForProduct (String productId)
	{
		String purDataRet = "";
		
		JSONObject jsonObj;
		
		for (String purData : purchasedData)
		{
			try
			{
				jsonObj = new JSONObject (purData);
			}
			catch (JSONException e) 
			{ 
				e.printStackTrace (); return purDataRet;
			}
			
			String productIdTmp = jsonObj.optString ("productId", "");
			
			if (productIdTmp.equals (productId))
			{
				return purData;
			}			
		}
		
		return purDataRet;	
	}
	

}
