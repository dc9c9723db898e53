package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

public class AndroidStoreTest extends PluginTest
{
	private PlayStore playStore;
	private AndroidStore store = new AndroidStore();

	@Before
	public void openPlayStore() throws Exception
	{
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		playStore = new PlayStore(activity);
	}

	private void connect(boolean withPlayStore)
	{
		if (withPlayStore)
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "BillingService"), playStore);
		store.Init(false, "Store");
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The buy screen that Purchase started gives its answer back through the activity
	private void buy(String sku) throws Exception
	{
		store.Purchase(sku, false);
		Intent buyScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Instrumentation.ActivityResult answer = playStore.answer(buyScreen);
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				answer.getResultCode(), answer.getResultData());
	}

	@Test
	public void withoutABillingServiceNothingIsSupportedNorBought()
	{
		connect(false);
		store.Purchase("gem", false);
		assertEquals("[Store.RequestOnIAPNotSupported(), Store.RequestOnSubsNotSupported(), Store.RequestPurchaseFailed()]", sent().toString());
		assertEquals("No billing service", store.GetInterface().GetPurchaseFailedMessage());
	}

	@Test
	public void productInfoComesInBatchesOrFailsForUnknownOrNoIds() throws Exception
	{
		String[] iapIds = new String[25];
		for (int i = 0; i < iapIds.length; i++)
		{
			iapIds[i] = "gem" + i;
			playStore.addProduct("inapp", iapIds[i], i + ".99");
		}
		playStore.addProduct("subs", "vip", "4.99");
		connect(true);
		assertEquals("[Store.RequestOnIAPSupported(), Store.RequestOnSubsSupported()]", sent().toString());

		store.RequestProductInfo(iapIds, new String[] { "vip" });
		AndroidStoreInterface.ProductInfoHolder info = store.GetInterface().GetProductInfo();
		assertEquals(25, info.GetIap().GetStrings().length);
		assertTrue(info.GetIap().GetStrings()[24].contains("\"productId\":\"gem24\""));
		assertTrue(info.GetSubs().GetStrings()[0].contains("\"price\":\"4.99\""));

		store.RequestProductInfo(new String[] { "unknown" }, new String[0]);
		store.RequestProductInfo(null, new String[0]);
		assertEquals(Arrays.asList("Store.RequestProductInfoReceived()", "Store.RequestProductInfoFailed()", "Store.RequestProductInfoFailed()"),
				sent().subList(2, 5));
	}

	@Test
	public void aPurchaseSucceedsOnlyWhenPaidAndItsSignatureVerifies() throws Exception
	{
		playStore.addProduct("inapp", "gem", "0.99");
		connect(true);
		buy("gem");
		assertEquals("Store.RequestPurchaseFailed()", sent().get(2));

		playStore.pay("gem");
		buy("gem");
		assertEquals("Store.RequestPurchaseSuccess()", sent().get(3));
		AndroidStoreInterface.SinglePurchaseDataHolder purchase = store.GetInterface().GetSinglePurchaseData();
		assertTrue(purchase.GetPurchaseData().contains("\"productId\":\"gem\""));
		assertTrue(store.Verify(purchase.GetPurchaseData(), purchase.GetDataSignature(), playStore.getPublicKey()));
		assertFalse(store.Verify(purchase.GetPurchaseData().replace("gem", "gold"), purchase.GetDataSignature(), playStore.getPublicKey()));
		assertFalse(store.Verify(purchase.GetPurchaseData(), purchase.GetDataSignature(), new PlayStore(activity).getPublicKey()));
	}

	@Test
	public void ownedPurchasesAreGatheredOverEveryPage() throws Exception
	{
		playStore.own("inapp", "a");
		playStore.own("inapp", "b");
		playStore.own("subs", "vip");
		playStore.own("inapp", "c");
		connect(true);
		store.QueryPurchases();
		assertEquals("Store.RequestPurchaseInfoReceived()", sent().get(2));
		AndroidStoreInterface.PurchasesInfoHolder owned = store.GetInterface().GetPurchasesInfo();
		assertArrayEquals(new String[] { "a", "b", "c", "vip" }, owned.GetPurchaseItemList().GetStrings());
		assertTrue(owned.GetPurchaseDataList().GetStrings()[2].contains("\"productId\":\"c\""));
		assertTrue(store.Verify(owned.GetPurchaseDataList().GetStrings()[3], owned.GetPurchaseSignatureList().GetStrings()[3], playStore.getPublicKey()));
	}

	@Test
	public void onlyAnOwnedTokenIsConsumed() throws Exception
	{
		String token = playStore.own("inapp", "gem");
		connect(true);
		store.Consume(token, "gem", "order.1");
		AndroidStoreInterface.ConsumeHolder consumed = store.GetInterface().GetConsumeData();
		assertArrayEquals(new String[] { token, "gem", "order.1" },
				new String[] { consumed.GetPurchaseToken(), consumed.GetProductId(), consumed.GetTransactionId() });

		store.Consume(token, "gem", "order.1");
		store.Consume("", "gem", "order.2");
		assertEquals("[Store.RequestConsumeSuccess(), Store.RequestConsumeFailed(), Store.RequestConsumeFailed()]", sent().subList(2, 5).toString());
		assertEquals("Consume failed Error code 8", store.GetInterface().GetConsumeFailedMessage());
		assertEquals("Consume failed No purchase token", store.GetInterface().GetConsumeFailedMessage());
	}
}
