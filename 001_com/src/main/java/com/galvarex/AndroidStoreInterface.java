/*
 * Hands billing results from background threads to Unity. Each result is first put into its own
 * LockedQueue and only then announced with a UnitySendMessage that carries a Request name and an
 * empty argument. By the time the Unity object reacts, the entry is already queued and can be
 * pulled with the matching Get method. Get returns one entry per call in arrival order, or null
 * when that queue is empty, so each message should be answered by exactly one Get. Support
 * notifications carry no data and only send a message.
 */
package com.galvarex;

import com.unity3d.player.UnityPlayer;

public class AndroidStoreInterface
{
	/**
	 * Unity game object that every message from SendRequest is addressed to.
	 */
	private String m_gameObjectName;
	/**
	 * Used only for its Log method, so messages follow the store's logging setting.
	 */
	private AndroidStore m_store;
	
	private LockedQueue<ProductInfoHolder> m_productInfo;
	private LockedQueue<PurchasesInfoHolder> m_purchasesInfo;
	private LockedQueue<String> m_productInfoFailedMessages;
	private LockedQueue<String> m_purchaseFailedMessages;
	private LockedQueue<SinglePurchaseDataHolder> m_singlePurchases;
	private LockedQueue<String> m_purchaseInfoFailedMessages;
	private LockedQueue<String> m_consumeFailedMessages;
	private LockedQueue<ConsumeHolder> m_consumeData;
		
	public AndroidStoreInterface(String gameObjectName, AndroidStore store)
	{
		this.m_gameObjectName = gameObjectName;
		this.m_store = store;
		
		// Create locked queues for threading.
		m_purchasesInfo = new LockedQueue<PurchasesInfoHolder>();
		m_productInfo = new LockedQueue<ProductInfoHolder>();
		m_productInfoFailedMessages = new LockedQueue<String>();
		m_purchaseFailedMessages = new LockedQueue<String>();
		m_singlePurchases = new LockedQueue<SinglePurchaseDataHolder>();
		m_purchaseInfoFailedMessages = new LockedQueue<String>();
		m_consumeFailedMessages = new LockedQueue<String>();
		m_consumeData = new LockedQueue<ConsumeHolder>();
	}
	
	public void ProductInfoReceived(ArrayHolder iap, ArrayHolder subs)
	{
		ProductInfoHolder info = new ProductInfoHolder(iap, subs);
		// Queued before the message is sent; reversing the order could let Unity call
		// GetProductInfo before the entry exists and get null.
		m_productInfo.Put(info);
		SendRequest("RequestProductInfoReceived");
	}
	
	public ProductInfoHolder GetProductInfo()
	{
		return m_productInfo.Get();
	}
	
	public void ProductInfoFailed(String errorCode)
	{
		m_productInfoFailedMessages.Put(errorCode);
		SendRequest("RequestProductInfoFailed");
	}
	
	public String GetProductInfoFailedMessage()
	{
		return m_productInfoFailedMessages.Get();
	}
	
	public void PurchaseFailed(String errorCode)
	{
		m_purchaseFailedMessages.Put(errorCode);
		SendRequest("RequestPurchaseFailed");
	}
	
	public String GetPurchaseFailedMessage()
	{
		return m_purchaseFailedMessages.Get();
	}
	
	public void PurchaseSuccess(String purchaseData, String dataSignature)
	{
		SinglePurchaseDataHolder purchase = new SinglePurchaseDataHolder(purchaseData, dataSignature);
		m_singlePurchases.Put(purchase);
		SendRequest("RequestPurchaseSuccess");
	}
	
	public SinglePurchaseDataHolder GetSinglePurchaseData()
	{
		return m_singlePurchases.Get();
	}
	
	/**
	 * Support results are not queued; the message name alone tells Unity the outcome.
	 */
	public void OnIAPSupported()
	{
		SendRequest("RequestOnIAPSupported");
	}
	
	public void OnSubsSupported()
	{
		SendRequest("RequestOnSubsSupported");
	}
	
	public void OnIAPNotSupported()
	{
		SendRequest("RequestOnIAPNotSupported");
	}
	
	public void OnSubsNotSupported()
	{
		SendRequest("RequestOnSubsNotSupported");
	}
	
	public void PurchaseInfoReceived(ArrayHolder items, ArrayHolder data, ArrayHolder signatures)
	{
		PurchasesInfoHolder purchases = new PurchasesInfoHolder(items, data, signatures);
		m_purchasesInfo.Put(purchases);
		SendRequest("RequestPurchaseInfoReceived");
	}
	
	public PurchasesInfoHolder GetPurchasesInfo()
	{
		return m_purchasesInfo.Get();
	}
	
	public void PurchaseInfoFailed(String errorCode)
	{
		m_purchaseInfoFailedMessages.Put(errorCode);
		SendRequest("RequestPurchaseInfoFailed");
	}
	
	public String GetPurchaseInfoFailedMessage()
	{
		return m_purchaseInfoFailedMessages.Get();
	}
	
	public void ConsumeFailed(String errorCode)
	{
		m_consumeFailedMessages.Put(errorCode);
		SendRequest("RequestConsumeFailed");
	}
	
	public String GetConsumeFailedMessage()
	{
		return m_consumeFailedMessages.Get();
	}
	
	public void ConsumeSuccess(String purchaseToken, String productId, String transactionId)
	{
		ConsumeHolder consume = new ConsumeHolder(purchaseToken, productId, transactionId);
		m_consumeData.Put(consume);
		SendRequest("RequestConsumeSuccess");
	}
	
	public ConsumeHolder GetConsumeData()
	{
		return m_consumeData.Get();
	}
	
	/**
	 * An empty argument is sent because the data itself is fetched through the Get methods.
	 */
	private void SendRequest(String requestName)
	{
		UnityPlayer.UnitySendMessage(m_gameObjectName, requestName, "");
		m_store.Log("Sent Unity Message \"" + requestName + "\" to game object \"" +m_gameObjectName);
	}
	
	/**
	 * Non-static inner class, so each holder keeps a reference to the interface that created it.
	 */
	public class ProductInfoHolder
	{
		private ArrayHolder m_iap;
		private ArrayHolder m_subs;
		
		public ProductInfoHolder(ArrayHolder iap, ArrayHolder subs)
		{
			this.m_iap = iap;
			this.m_subs = subs;
		}
		
		public ArrayHolder GetIap()
		{
			return m_iap;
		}
		
		public ArrayHolder GetSubs()
		{
			return m_subs;
		}
	}
	
	public class PurchasesInfoHolder
	{
		private ArrayHolder m_purchaseItemList;
		private ArrayHolder m_purchaseDataList;
		private ArrayHolder m_purchaseSignatureList;
		
		public PurchasesInfoHolder(ArrayHolder m_purchaseItemList, ArrayHolder m_purchaseDataList,
				ArrayHolder m_purchaseSignatureList)
		{
			this.m_purchaseItemList = m_purchaseItemList;
			this.m_purchaseDataList = m_purchaseDataList;
			this.m_purchaseSignatureList = m_purchaseSignatureList;
		}
		
		public ArrayHolder GetPurchaseItemList()
		{
			return m_purchaseItemList;
		}
		
		public ArrayHolder GetPurchaseDataList()
		{
			return m_purchaseDataList;
		}
		
		public ArrayHolder GetPurchaseSignatureList()
		{
			return m_purchaseSignatureList;
		}
	}
	
	public class SinglePurchaseDataHolder
	{
		/**
		 * The constructor always overwrites these "" defaults, so a holder still contains null if
		 * null was passed in.
		 */
		private String m_purchaseData = "";
		private String m_dataSignature = "";
		
		public SinglePurchaseDataHolder(String purchaseData, String dataSignature)
		{
			this.m_purchaseData = purchaseData;
			this.m_dataSignature = dataSignature;
		}
		
		public String GetPurchaseData()
		{
			return m_purchaseData;
		}
		
		public String GetDataSignature()
		{
			return m_dataSignature;
		}
	}
	
	public class ConsumeHolder
	{
		private String m_purchaseToken = "";
		private String m_productId = "";
		private String m_transactionId = "";
		
		public ConsumeHolder(String purchaseToken, String productId, String transactionId)
		{
			this.m_purchaseToken = purchaseToken;
			this.m_productId = productId;
			this.m_transactionId = transactionId;
		}
		
		public String GetPurchaseToken()
		{
			return m_purchaseToken;
		}
		
		public String GetProductId()
		{
			return m_productId;
		}
		
		public String GetTransactionId()
		{
			return m_transactionId;
		}
	}
}
