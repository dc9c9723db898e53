/*
 * Connects Unity to the Android in-app billing service and reports each outcome back through an
 * AndroidStoreInterface. Init must be called first: it creates the interface, registers for
 * activity results and binds the service. Once the service connects, the class checks whether
 * one-time ("inapp") and subscription ("subs") items are supported and stores flags that Purchase
 * and QueryPurchases read. Product queries, purchase history and consumption run in AsyncTasks,
 * while Purchase starts the buy flow on the caller's thread and its reply arrives later in
 * OnActivityResult.
 */
package com.galvarex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// Class to interface between Unity C# and Java for in app purchasing billing
public class AndroidStore implements ActivityResultListener
{	
	private static final String TAG = "AndroidStore";	
	/**
	 * Request code passed to startIntentSenderForResult in Purchase; OnActivityResult ignores
	 * results that carry any other code.
	 */
	private static final int REQUEST_CODE_IAP = 1001;
	private boolean logEnabled = false;
	/**
	 * Both support flags stay false until queryBillingSupported completes, so a Purchase made
	 * before then is rejected as unsupported.
	 */
	private boolean iapSupported = false;
	private boolean subsSupported = false;
	private ServiceConnection serviceConn;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; the methods that use it
	 * either check for null or catch the resulting exception.
	 */
	private IInAppBillingService service;
	private GalvaRexUnityActivity unityActivity;
	private AndroidStoreInterface storeInterface = null;
	
	AndroidStore()
	{
	}
	
	/**
	 * The current Unity activity must be a GalvaRexUnityActivity, since the cast below throws
	 * otherwise. Every other method relies on the fields set here.
	 */
	public void Init(boolean logEnabled, String gameObjectName)
	{
		storeInterface = new AndroidStoreInterface(gameObjectName, this);
		
		// Logging
		this.logEnabled = logEnabled;
		
		// Get reference to the current unity activity
		unityActivity = (GalvaRexUnityActivity)UnityPlayer.currentActivity;
		unityActivity.AddActivityResultListener(this);
		
		serviceConn = new ServiceConnection() {
			
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       service = null;
		       Log("Billing service disconnected");
		   }
		   
		   @Override
		   public void onServiceConnected(ComponentName name, IBinder binder) {
		       // Each connection immediately triggers the support query, so the support flags are
		       // refreshed on every reconnect.
		       service = IInAppBillingService.Stub.asInterface(binder);
		       Log("Billing service connected");
		       queryBillingSupported();
		   }
		};
		
		Intent billingService = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to that one package rather than any app that answers
		// the action.
		billingService.setPackage("com.android.vending");
		unityActivity.bindService(billingService, serviceConn, Context.BIND_AUTO_CREATE);
		
		Log("Initialising store");
	}
	
	public AndroidStoreInterface GetInterface()
	{
		return storeInterface;
	}
	
	/**
	 * Both queries take the service reference as it is at call time and run one after the other on
	 * a background thread.
	 */
	public void RequestProductInfo(String[] iapIds, String[] subsIds)
	{	
		Log("Requesting Iap info");
		
		final ProductInformationQuery iapQuery = new ProductInformationQuery("inapp", service, iapIds, logEnabled);
		final ProductInformationQuery subsQuery = new ProductInformationQuery("subs", service, subsIds, logEnabled);		
		final AndroidStore thisStore = this;
			
		new AsyncTask<Void, Void, Void>(){
		
			@Override
			protected Void doInBackground(Void... p_void) {
			
				String [] iapInfo = new String[0];
				String [] subsInfo = new String[0];
				
				boolean resultIap = iapQuery.RequestProductInfo();
				boolean resultSubs = subsQuery.RequestProductInfo();
					
				// A query that fails leaves its array empty. For example, if inapp succeeds and
				// subs fails, Unity receives the inapp products and an empty subscription array.
				if (resultIap)
					iapInfo = iapQuery.GetProductInfoArray();
				if (resultSubs)
					subsInfo = subsQuery.GetProductInfoArray();
				
				// Failure is reported only when both queries fail.
				if (!resultIap && !resultSubs){
					thisStore.ProductInfoFailed("Failed Iap");
					return null;
				}
				
				thisStore.ProductInfoReceived(iapInfo, subsInfo);
				return null;
			}
		}.execute();
	}

	public void queryBillingSupported() {
		final AndroidStore thisStore = this;

		new AsyncTask<Void, Void, Void>() {		 
			@Override
			protected Void doInBackground(Void... p_void) {
				try 
				{
					// A response of 0 is treated as supported and any other code as unsupported.
					int iapResponse = service.isBillingSupported(3, unityActivity.getPackageName(), "inapp");					
					int subsResponse = service.isBillingSupported(3, unityActivity.getPackageName(), "subs");
					
					thisStore.OnIAPSupported(iapResponse == 0);
					thisStore.OnSubsSupported(subsResponse == 0);
					
					Log("IAP support error code: " + iapResponse);
					Log("Subs support error code : " + subsResponse);
					return null;
				} 
				catch (RemoteException e) 
				{ 
					e.printStackTrace(); 
				}
				//If disconnected service is null
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
				
				// Any failure to query means no support
				thisStore.OnIAPSupported(false);
				thisStore.OnSubsSupported(false);
				Log("No Iap or subs support");

				return null;
			}
		}.execute();
	}
	
	/**
	 * Stores the flag before the null check, so Purchase still sees it even when there is no
	 * interface to notify Unity.
	 */
	private void OnIAPSupported(boolean supported)
	{
		iapSupported = supported;
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		if (supported){
			storeInterface.OnIAPSupported();
		}
		else
			storeInterface.OnIAPNotSupported();
	}
	
	private void OnSubsSupported(boolean supported)
	{
		subsSupported = supported;
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		if (supported){
			storeInterface.OnSubsSupported();
		}
		else
			storeInterface.OnSubsNotSupported();
	}
	
	// Activity result callback
	@Override
	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE_IAP)
		{
			// A result counts as a purchase only with RESULT_OK and non-null data; the purchase
			// data and signature extras are forwarded unchanged.
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				//Callback to unity with purchase data and purchase signature
				PurchaseSuccess(data.getStringExtra("INAPP_PURCHASE_DATA"), 
						data.getStringExtra("INAPP_DATA_SIGNATURE"));
			}
			else
			{
				// Builds a description for Unity. For example, a cancelled flow (result code 0)
				// with no data gives "Activity result code is 0. Data Does not Exist".
				String activityResult = "Activity result code is " + resultCode + ". ";
				if (data == null)
				{
					activityResult += "Data Does not Exist";
				}
				else
				{
					activityResult += "Data Exists";
				}
				PurchaseFailed(activityResult);
			}
		}
	}
	
	/**
	 * Unbinds only if Init created the connection; the service field is left unchanged.
	 */
	public void Cleanup()
	{
		if (serviceConn != null)
		{
			Log("Unbinding service");
			unityActivity.unbindService(serviceConn);
		}
	}
	
	/**
	 * Each array is wrapped in an ArrayHolder so the interface can queue both as a single entry.
	 */
	private void ProductInfoReceived(String[] iap, String[] subs) 
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		Log("Sending product info to Unity");
		storeInterface.ProductInfoReceived(new ArrayHolder(iap), new ArrayHolder(subs));
	}
	
	private void ProductInfoFailed(String errorCode)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		Log("Product info failed: " + errorCode);
		storeInterface.ProductInfoFailed(errorCode);
	}
	
	private void PurchaseFailed(String errorCode)
	{
		if (storeInterface == null)
		{
			Log("Purchase failed, null store interface");
			return;
		}
		Log("Purchase failed: " + errorCode);
		storeInterface.PurchaseFailed(errorCode);
	}
	
	private void PurchaseSuccess(String purchaseData, String signature)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		Log("Purchase success");
		storeInterface.PurchaseSuccess(purchaseData, signature);
	}
	
	private void PurchaseInfoFailed(String errorCode)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		Log("Purchase info failed" + errorCode);
		storeInterface.PurchaseInfoFailed(errorCode);
	}
	
	private void PurchaseInfoReceived(String[] items, String[] data, String[] signatures)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		storeInterface.PurchaseInfoReceived(new ArrayHolder(items), 
				new ArrayHolder(data), new ArrayHolder(signatures));
	}
	
	private void ConsumeFailed(String errorCode)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		// Unlike the other helpers, this one prefixes the message, so Unity receives for example
		// "Consume failed Null service".
		storeInterface.ConsumeFailed("Consume failed " + errorCode);
	}
	
	void ConsumeSuccess(String purchaseToken, String productId, String transactionId)
	{
		if (storeInterface == null)
		{
			Log("Null store interface");
			return;
		}
		storeInterface.ConsumeSuccess(purchaseToken, productId, transactionId);
	}
	
	/**
	 * Every log line in this class and in AndroidStoreInterface passes through here and is dropped
	 * unless logging was enabled in Init.
	 */
	public void Log(String message)
	{
		if (logEnabled){
			Log.d(TAG, message);
		}
	}
	
	/**
	 * Runs on the caller's thread and only starts the buy flow; success arrives later through
	 * OnActivityResult with REQUEST_CODE_IAP.
	 */
	public void Purchase(String sku, boolean subscription)
	{		
		if (service == null)
		{
			PurchaseFailed("No billing service");
			return;
		}
		
		// && binds tighter than ||, so this reads as (one-time request without inapp support) or
		// (subscription request without subs support). For example, subscription true with
		// subsSupported false is rejected.
		if (!iapSupported && !subscription || !subsSupported && subscription)
		{
			PurchaseFailed("Iap type not supported");
			return;
		}
		
		try 
		{
			Bundle buyIntentBundle = service.getBuyIntent(3, unityActivity.getPackageName(), 
					sku, subscription ? "subs" : "inapp", "");
			
			if (buyIntentBundle == null)
			{
				PurchaseFailed("Null buy intent bundle");
				return;
			}
			
			// Any response code other than 0 is passed to Unity as "Error code" followed by the
			// number.
			int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
			if (responseCode != 0)
			{
				PurchaseFailed("Error code " + Integer.toString(responseCode));
				return;
			}
			
			// Any other failure here, such as a missing BUY_INTENT entry, falls through to the
			// general Exception handler below.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			unityActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_IAP,
					new Intent(), 0, 0, 0);
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
			PurchaseFailed("Remote exception: " + e.toString());
			return;
		} 
		catch (IntentSender.SendIntentException e) 
		{
			e.printStackTrace();
			PurchaseFailed("Send Intent exception: " + e.toString());
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			PurchaseFailed("Other exception: " + e.toString());
			return;
		}
	}
	
	// Start a query for any purchases made by the user
	public void QueryPurchases()
	{
		// This early return only logs and sends nothing to Unity, unlike the later check inside
		// the task.
		if (service == null)
		{
			Log("No billing service");
			return;
		}
		
		final AndroidStore thisStore = this;

		new AsyncTask()
		{
			@Override
			protected Object doInBackground(Object[] arg0) 
			{
				// Checked again because the service can disconnect between this call and the
				// background run.
				if (service == null)
				{
					thisStore.PurchaseInfoFailed("Could not get any purchase information");
					return null;
				}
				
				// The stored support flags tell the query which purchase types to fetch.
				PurchaseQuery query = new PurchaseQuery(service, iapSupported, subsSupported, logEnabled);
				query.BeginQuery();
				
				boolean gotIap = query.GotIap();
				boolean gotSubs = query.GotSubs();
											
				// Reports failure only when neither type was fetched. Otherwise the three lists
				// are converted to arrays in their existing order.
				if(!gotIap && !gotSubs) 
				{
					thisStore.PurchaseInfoFailed("Could not get any purchase information");
				}
				else
				{
					ArrayList<String> purchasedSkus = query.GetPurchasedItems();
					ArrayList<String> purchaseDataList = query.GetPurchasedData();
					ArrayList<String> signatures = query.GetPurchasedSignatures(); 
					
					thisStore.PurchaseInfoReceived(purchasedSkus.toArray(new String[purchasedSkus.size()]), 
							purchaseDataList.toArray(new String[purchaseDataList.size()]), 
							signatures.toArray(new String[signatures.size()]));
				}             
				return null;
			}
		}.execute();
	}
	
	/**
	 * Runs entirely on a background thread and reports through ConsumeSuccess or ConsumeFailed.
	 */
	void Consume(final String purchaseToken, final String productId, final String transactionId)
	{
		final AndroidStore thisStore = this;
		
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{	
					// An empty token is rejected before the service is touched.
					if ("".equals(purchaseToken))
					{
						thisStore.ConsumeFailed("No purchase token");
						return null;
					}
					// Ensure service is connected
					if (service == null)
					{
						thisStore.ConsumeFailed("Null service");
						return null;
					}
					
					// Feed purchase token into request
					int responseCode = service.consumePurchase(3, unityActivity.getPackageName(), purchaseToken);
					// On success, the product and transaction ids are echoed from the caller's
					// arguments, not read from the service reply.
					if (responseCode == 0)
						thisStore.ConsumeSuccess(purchaseToken, productId, transactionId);
					else
						thisStore.ConsumeFailed("Error code " + Integer.toString(responseCode));
				}
				catch(RemoteException e)
				{
					thisStore.ConsumeFailed("Remote exception: " + e.toString());
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Returns true only when the signature verifies. A bad key, a null or malformed signature, or
	 * any crypto error gives false. item is read before the try, so it must not be null.
	 */
	public boolean Verify(String item, String signature, String base64Key) 
	{
		// getBytes() uses the platform default charset, so the signed bytes must match that
		// encoding.
		byte[] itemData = item.getBytes();
		
		try
		{
			byte[] sigData = Base64.decode(signature.getBytes(), Base64.DEFAULT);
			// A malformed base64 key makes GetPublicKey throw IllegalArgumentException, which the
			// catch below turns into false.
			PublicKey publicKey = GetPublicKey(base64Key);	
			if (publicKey == null)
				return false;
				
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(itemData);
			return sig.verify(sigData);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e) 
		{
			e.printStackTrace();
		} 
		catch (SignatureException e) 
		{
			e.printStackTrace();
		}
		// Malformed or missing base64 signature or key
		catch (IllegalArgumentException | NullPointerException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Expects a base64-encoded X.509 RSA public key. Returns null when the decoded bytes are not a
	 * valid key spec, but throws IllegalArgumentException on invalid base64 because decoding
	 * happens outside the try.
	 */
	public PublicKey GetPublicKey(String base64Key)
	{
		byte[] keyData = Base64.decode(base64Key, Base64.DEFAULT);
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyData);
		KeyFactory keyFactory;
		try 
		{
			keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(spec);
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidKeySpecException e) 
		{
			e.printStackTrace();
		}
		return null;
	}
}
