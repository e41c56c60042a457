/*
 * Talks to Google Play's in-app billing service to look up, buy and check ownership of a single
 * "remove ads" product. Construction binds the service at once, but the service handle stays null
 * until the connection callback arrives, which then notifies an optional listener; calls that use
 * the service should wait for that signal. A purchase started by buyLicense returns through the
 * hosting activity, which must pass its result on to onResult, and unbind releases the binding
 * when the activity is done.
 */
package com.elrerel.japanese;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Biller {
	/**
	 * Null until the service connects and again after it disconnects; hasPurchased checks for
	 * this, while querySKU and buyLicense fall back on their catch-all handlers.
	 */
	IInAppBillingService mService;
	String price;
	Activity context;
	ServiceConnection mServiceConn;
	private OnServiceConnectionListener listener;
	/**
	 * Product id used by the details query, the purchase request and the ownership check alike.
	 */
	static String remove_ads = "remove_ads";
	
	public interface OnServiceConnectionListener{
		public void onServiceConnected();
	}
	
	public Biller(Activity context){
		this.context = context;
		this.mServiceConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				Log.d("Biller", "ServiceDisconneted");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d("Biller", "ServiceConneted");
					mService = IInAppBillingService.Stub.asInterface(service);
					// A listener set after this point is not called for the current connection, so
					// it should be registered right after construction.
					if(listener!=null) listener.onServiceConnected();
					
			}
		};
		Intent serviceIntent =
			    new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Play's billing service is bound explicitly, as platforms from Lollipop on require.
		serviceIntent.setPackage("com.android.vending");

		context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	public void setOnConnectedListener(OnServiceConnectionListener listener){
		this.listener = listener;
	}
	
	
	 public void querySKU() {
		 try {
			 Log.d("Biller", "querySKU");

			 ArrayList<String> skuList = new ArrayList<String> () ;
				skuList.add(remove_ads);
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				// The product id travels in the ITEM_ID_LIST bundle; the reply carries one JSON
				// string per product, and productId and price are read from each one below.
				Bundle skuDetails = mService.getSkuDetails(3, context.getPackageName(),
				"inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				// A response code of 0 means the request succeeded; any other value skips the
				// details.
				if (response == 0) {


					ArrayList<String> responseList
							= skuDetails.getStringArrayList("DETAILS_LIST");
					

					for (String thisResponse : responseList) {
					
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");
						Log.d("Biller", "sku: "+sku+" price: "+price);
						
						
						
					}
				

				}
				
		 }catch(Throwable e){
			 e.printStackTrace();
			 
		 }
	 }
	 
	 public void buyLicense(){
		 try{
		 Log.d("Biller", "Buying License");
				Bundle buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(),
						remove_ads, "inapp", "developerPayload");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				
				// Request code 1001 is what onResult matches on, so the activity's result callback
				// has to forward that code unchanged.
				context.startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
		 }catch(Throwable e){
			 e.printStackTrace();
		 }
	 }
	 
	 public void onResult(int requestCode, int resultCode, Intent data){
		 if (requestCode == 1001) {
				// A missing RESPONSE_CODE extra reads as 0.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				if (resultCode == Activity.RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
					}
					catch (JSONException e) {
						e.printStackTrace();
						
					}
				}
			}
	 }
	 
	 public boolean hasPurchased(){
		boolean isRemoveAdsPurchased = false;
		 try{
			 Log.d("Biller", "Checking purchases");
			 if(context== null) {
				 Log.e("Biller", "Context null");
				 return false;
			 }
			 if(mService == null){
				 Log.e("Biller", "Service null");
				 return false;
			 }
			 final String packageName = context.getPackageName();
			 // A null continuation token asks for the first batch of owned in-app items.
			 final Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", null);
			 final int response = ownedItems.getInt("RESPONSE_CODE");
			 if(response == 0) {
				  ArrayList<String> ownedSkus =
				   ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				  ArrayList<String> purchaseDataList =
				   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				  ArrayList<String> signatureList =
				   ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
				  String continuationToken =
				   ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				  for (String purchaseData : purchaseDataList) {
				   Log.d("Biller", "purchaseData : " + purchaseData);
				  }
				  if(signatureList!=null){
				  for (String signature : signatureList) {
				   Log.d("Biller", "signature : " + signature);
				  }
				  }
				  // Ownership is decided only by an exact match of the product id in the owned
				  // list; purchase data and signatures are just logged.
				  for (String sku : ownedSkus) {
				   Log.d("Biller", "sku : " + sku);
				   if(sku.equals(remove_ads)) isRemoveAdsPurchased = true;
				  }
				  Log.d("Biller", "continuationToken: " + continuationToken);
				 }
				 
			 if(isRemoveAdsPurchased){
				 Log.d("Biller", "hasPurchased: true");
				 return true;
			 }
			 Log.d("Biller", "hasPurchased: false");
			 
		 }catch(RemoteException e){
			 e.printStackTrace();
			 Log.e("Biller", "hasPurchased Exception "+e.toString() );
		 }
		
		 // Reached when the product is not owned or the remote call threw.
		 return false;
		 
	 }
	 
	 public void unbind(){
		 Log.e("Biller", "Unbinding service");
		 // Releases the binding made in the constructor, using the same connection object that
		 // bindService received.
		 context.unbindService(mServiceConn);
	 }
}
