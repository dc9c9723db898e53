// Stand-in for the Google Play Store's billing service, which no machine here has.
// Its catalogue and the purchases it owns are filled only by a caller's own calls:
// by itself it knows no product, owns nothing, and its buy screen pays nothing.
// Purchases are signed with the store's own key, whose public half getPublicKey gives.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayStore extends IInAppBillingService.Stub
{
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_NOT_OWNED = 8;
	static final int MAX_SKUS_PER_REQUEST = 20;
	static final int PURCHASES_PER_PAGE = 2;

	private final Context context;
	private final KeyPair keys;
	// product details by type and sku
	private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	private final List<Purchase> owned = new ArrayList<Purchase>();
	private final Set<String> paying = new HashSet<String>();
	private int orders = 0;

	private static class Purchase
	{
		String type, sku, data, signature, token;
	}

	public PlayStore(Context context) throws GeneralSecurityException
	{
		this.context = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	// The key the game verifies this store's purchases with
	public String getPublicKey()
	{
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	public synchronized void addProduct(String type, String sku, String price) throws JSONException
	{
		catalogue.put(type + ":" + sku, new JSONObject().put("productId", sku).put("type", type).put("price", price).toString());
	}

	// The buyer will pay for this sku the next time its buy screen shows
	public synchronized void pay(String sku)
	{
		paying.add(sku);
	}

	// A purchase owned already; gives its token
	public synchronized String own(String type, String sku) throws GeneralSecurityException, JSONException
	{
		return record(type, sku).token;
	}

	private Purchase record(String type, String sku) throws GeneralSecurityException, JSONException
	{
		Purchase purchase = new Purchase();
		purchase.type = type;
		purchase.sku = sku;
		purchase.token = "token." + sku + "." + (++orders);
		purchase.data = new JSONObject().put("orderId", "order." + orders).put("packageName", context.getPackageName())
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", purchase.token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(purchase.data.getBytes());
		purchase.signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.add(purchase);
		return purchase;
	}

	// What the buy screen started by a BUY_INTENT answers: paid, the purchase; else cancelled
	public synchronized Instrumentation.ActivityResult answer(Intent buyScreen) throws GeneralSecurityException, JSONException
	{
		String sku = buyScreen.getStringExtra("sku");
		if (!paying.remove(sku))
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		Purchase purchase = record(buyScreen.getStringExtra("type"), sku);
		Intent data = new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", purchase.data).putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	private static boolean known(int apiVersion, String type)
	{
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type));
	}

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return known(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (!known(apiVersion, type) || skus == null || skus.size() > MAX_SKUS_PER_REQUEST)
			return response(RESULT_DEVELOPER_ERROR);
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus)
		{
			if (catalogue.containsKey(type + ":" + sku))
				details.add(catalogue.get(type + ":" + sku));
		}
		if (details.isEmpty())
			return response(RESULT_ITEM_UNAVAILABLE);
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!known(apiVersion, type) || !catalogue.containsKey(type + ":" + sku))
			return response(RESULT_ITEM_UNAVAILABLE);
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type);
		Bundle bundle = response(RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_UPDATE_CURRENT));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		if (!known(apiVersion, type))
			return response(RESULT_DEVELOPER_ERROR);
		ArrayList<Purchase> ofType = new ArrayList<Purchase>();
		for (Purchase purchase : owned)
		{
			if (purchase.type.equals(type))
				ofType.add(purchase);
		}
		int start = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
		int end = Math.min(start + PURCHASES_PER_PAGE, ofType.size());
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Purchase purchase : ofType.subList(start, end))
		{
			items.add(purchase.sku);
			data.add(purchase.data);
			signatures.add(purchase.signature);
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		if (end < ofType.size())
			bundle.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(end));
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (Purchase purchase : owned)
		{
			if (purchase.token.equals(purchaseToken))
			{
				owned.remove(purchase);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
