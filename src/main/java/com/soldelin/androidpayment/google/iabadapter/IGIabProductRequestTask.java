/*
 * Asks the connected in-app billing service, on a background thread, for the details of a fixed
 * list of product ids, then hands the result to a delegate on the main thread. doInBackground
 * fills responseList on success, and on each failure path it fills error instead. onPostExecute
 * reports success when responseList is non-null and otherwise passes the error text. The delegate
 * must be set before the task finishes, because onPostExecute calls it without a check.
 */
package com.soldelin.androidpayment.google.iabadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.soldelin.androidpayment.PaymentLog;
import com.soldelin.androidpayment.google.IGGooglePlayHelper;
import com.soldelin.androidpayment.google.IGGooglePlayServiceConnection;

import java.util.ArrayList;
import java.util.List;

public class IGIabProductRequestTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = IGIabProductRequestTask.class.getSimpleName();

    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    private final IGGooglePlayServiceConnection iabService;
    private final Context ctx;
    private IGIabProductRequestTaskDelegate productRequestTaskDelegate;
    private ArrayList<String> availableProductIds;
    private ArrayList<String> responseList;
    private String error;

    public IGIabProductRequestTask(Context ctx,
                                   IGGooglePlayServiceConnection service,
                                   List<String> ids) {
        Log.i(TAG, "ctr");
        // Copies the ids into a fresh list, so changes the caller makes to its own list after
        // construction do not reach the query.
        this.availableProductIds = new ArrayList<>();
        for (String s : ids) {
            this.availableProductIds.add(s);
        }
        this.iabService = service;
        this.ctx = ctx;
    }

    public void setProductRequestTaskDelegate(IGIabProductRequestTaskDelegate delegate) {
        this.productRequestTaskDelegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, availableProductIds);
            Bundle skuDetails = null;

            // Each failure branch below stores a message in error and leaves responseList null,
            // which routes onPostExecute to the failure callback.
            if (iabService != null && ctx != null) {
                if (!iabService.isConnected()) {
                    int respC = 2;
                    PaymentLog.v(IGIabProductRequestTask.class.getSimpleName(), "Can not request products due to: " + IGGooglePlayHelper.getResponseDesc(respC));
                    error = IGGooglePlayHelper.getResponseDesc(respC);
                } else {
                    // A SecurityException from this call is caught here and leaves skuDetails
                    // null, so the task returns early. A RemoteException escapes to the outer
                    // catch instead.
                    try {
                        skuDetails = iabService.getInAppBillingService().getSkuDetails(3, ctx.getPackageName(), "inapp", querySkus);
                    } catch (SecurityException e) {
                        error = "doInBackground: Security exception - In App Purchase" + e.getMessage();
                    }

                    // No details were retrieved; the error is already set
                    if (skuDetails == null) {
                        return null;
                    }

                    // When the details list is missing but a response code is present, the code's
                    // text becomes the error. With neither key, control falls through,
                    // getStringArrayList yields null and the generic message below applies.
                    if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                        Object response = skuDetails.get("RESPONSE_CODE");
                        if (response != null) {
                            error = String.valueOf(response);
                            return null;
                        }
                    }
                    // This local shadows the field; only the assignment through this stores the
                    // list for onPostExecute.
                    ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);

                    // An empty list counts as a failure, so the success callback only ever
                    // receives at least one entry.
                    if (responseList != null && (!responseList.isEmpty())) {
                        this.responseList = responseList;
                    } else {
                        error = "ProductRequestTask did not retrieve valid product IDs";
                    }
                }
            } else {
                error = "IabService or Activity is null - cannot restore Payments now";
            }

        } catch (RemoteException e) {
            error = e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (responseList != null) {
            productRequestTaskDelegate.productRequestTaskDelegateDidRetrieveValidProducts(responseList);
        } else {
            productRequestTaskDelegate.productRequestTaskDelegateDidFailWithError(error);
        }
    }
}
