/*
 * Wraps the Play Billing Library for native code, with all state in static fields. The expected
 * order is setupIds, init_platform, then connect_platform, which connects and queries product
 * details. On success, native code is told the details are ready, and the first owned in-app
 * purchase goes to native_reverification, or native_nothingToRestore is called if none is owned.
 * launchBillingFlow starts a purchase; its outcome reaches the purchases-updated listener and goes
 * to native code as a pipe-delimited string or an error code.
 */
package wrappers;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RoE_Billing {
	/**
	 * Holds details from the last successful query. It is null before that, and once it is
	 * non-empty querySkuDetails does not query again.
	 */
	private static List<ProductDetails> skuDetailsList;
	private static BillingClient billingClient = null;
	private static List<String> skuList;
	/**
	 * Set by launchBillingFlow only after its checks pass. The listener's error path names this
	 * product because it has no purchase list to read from.
	 */
	private static String productInProgress = "";

	public static void specific_init_platform(final Activity libActivity) {}

	public static void connect_platform() {
		// billingClient is null until init_platform runs. A failed setup or a disconnect is
		// neither reported nor retried.
		if (billingClient.isReady()) {
			querySkuDetails();
		} else {
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// The BillingClient is ready. You can query purchases here.
						querySkuDetails();
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
				}
			});
		}
	}

	public static void init_platform() {
		if (billingClient != null) return;
		PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
			int responseCode = billingResult.getResponseCode();
			if (responseCode == BillingResponseCode.OK && list != null) {
				for (final Purchase purchase : list) {
					// Only the first product of each purchase is looked up, and it must be among
					// the queried details. Pending purchases and products without a one-time offer
					// reach no callback.
					ProductDetails skuDetails = getSkuDetails(purchase.getProducts().get(0));
					if (skuDetails == null) {
						RoE_Crashlytics.log(purchase.getOrderId() + " purchase error: null sku");
						native_onPurchaseError("", ERROR_NULL_SKU);
						continue;
					}
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOffer = skuDetails.getOneTimePurchaseOfferDetails();
						if (oneTimePurchaseOffer != null) {
							// A leading pipe, then nine fields in order: id, title, description,
							// formatted price, currency code, token, order id, original JSON,
							// signature.
							native_onPurchaseSuccess(
								"|" +skuDetails.getProductId() +
								"|" + skuDetails.getTitle() +
								"|" + skuDetails.getDescription() +
								"|" + oneTimePurchaseOffer.getFormattedPrice() +
								"|" + oneTimePurchaseOffer.getPriceCurrencyCode() +
								"|" + purchase.getPurchaseToken() +
								"|" +purchase.getOrderId() +
								"|" + purchase.getOriginalJson() +
								"|" + purchase.getSignature());
						}
					}
				}
			} else {
				// Reached for any non-OK code, user cancellation included, and for OK with a null
				// list. productInProgress is "" if no flow has started.
				native_onPurchaseError(productInProgress, responseCode);
			}
		};
		billingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext())
			.setListener(purchasesUpdatedListener)
			.enablePendingPurchases()
			.build();
	}

	/**
	 * Error reason sent to native code when a product id has no queried details.
	 */
	private static final int ERROR_NULL_SKU = 4;

	public static native void native_onQueryingSku();

	public static native void native_onPurchaseSuccess(String purchaseInfo);

	public static native void native_onPurchaseError(String sku, int errorReason);

	public static native void native_nothingToRestore();

	public static native void native_reverification(String purchaseInfo);

	private static void restorePurchases() {

		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP)
			.build();

		// The billingResult is not read. Only the first purchase with a product id is sent, using
		// the success layout with the four details fields empty:
		// "|id|||||token|order|json|signature".
		billingClient.queryPurchasesAsync(
			queryPurchasesParams,
			(billingResult, purchases) -> {
				if (purchases.size() > 0) {
					for (final Purchase purchase : purchases) {
						final List<String> skus = purchase.getSkus();
						if (skus.size() > 0) {
							native_reverification("|" +skus.get(0) + "|||||" + purchase.getPurchaseToken() + "|" +purchase.getOrderId() + "|" + purchase.getOriginalJson() + "|" + purchase.getSignature());
							break;
						}
					}
				} else native_nothingToRestore();
			}
		);


	}

	public static void querySkuDetails() {
		// skuList must already be set by setupIds. Every id is queried as an in-app product, and a
		// non-OK result is dropped without any callback.
		if (skuDetailsList != null && !skuDetailsList.isEmpty()) return;
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for (String sku : skuList) {
			productList.add(QueryProductDetailsParams.Product.newBuilder()
				.setProductId(sku)
				.setProductType(BillingClient.ProductType.INAPP)
				.build()
			);
		}
		QueryProductDetailsParams queryProductDetailsParams =
			QueryProductDetailsParams.newBuilder()
				.setProductList(productList).build();

		// Now query Google Play for products
		billingClient.queryProductDetailsAsync(
			queryProductDetailsParams,
			(billingResult, list) -> {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					skuDetailsList = list;
					native_onQueryingSku();
					restorePurchases();
				}
      }
		);
	}

	public static ProductDetails getSkuDetails(final String productId) {
		ProductDetails result = null;
		if (skuDetailsList == null || skuDetailsList.isEmpty()) return result;
		for (ProductDetails productDetails : skuDetailsList) {
			// The loop has no break, so with duplicate ids the last match wins.
			if (productDetails.getProductId().equals(productId)) result = productDetails;
		}
		return result;
	}

	public static void setupIds(final String ids) {
		skuList = new ArrayList<>();
		// "a;b;" gives [a, b] because split drops trailing empty strings, but "" gives one empty
		// id.
		String[] split = ids.split(";");
		skuList.addAll(Arrays.asList(split));
	}

	public static void launchBillingFlow(final String product) {
		// Needs init_platform to have run. Each failed check reports the product with its reason
		// and returns before productInProgress changes.
		if (!billingClient.isReady()) {
			native_onPurchaseError(product, BillingResponseCode.BILLING_UNAVAILABLE);
			return;
		}

		ProductDetails skuDetails = getSkuDetails(product);
		if (skuDetails == null) {
			native_onPurchaseError(product, ERROR_NULL_SKU);
			return;
		}

		productInProgress = product;
		ImmutableList productDetailsParamsList =
			ImmutableList.of(
				BillingFlowParams.ProductDetailsParams.newBuilder()
					.setProductDetails(skuDetails)
					.build()
			);

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(productDetailsParamsList).build();

		// This result only says whether the purchase screen opened; the purchase outcome comes
		// through the listener.
		BillingResult billingResult = billingClient.launchBillingFlow(Cocos2dxHelper.getActivity(), billingFlowParams);
		int responseCode = billingResult.getResponseCode();
		if (responseCode != BillingResponseCode.OK) {
			native_onPurchaseError(productInProgress, responseCode);
		}
	}

	static void consumePurchase_platform(final String purchaseToken) {
		ConsumeParams consumeParams =
			ConsumeParams.newBuilder()
				.setPurchaseToken(purchaseToken)
				.build();

		// The consume result is discarded, so native code gets no confirmation either way.
		ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {};

		billingClient.consumeAsync(consumeParams, listener);
	}

	public static boolean isReady_platform() {
		// Checks for null first, so it can be called before init_platform. True only once the
		// client is connected and details are fetched.
		return billingClient != null && billingClient.isReady() && skuDetailsList != null && !skuDetailsList.isEmpty();
	}

	public static String getTotalSkuDetailsString() {
		// Expects the details query to have succeeded, since skuDetailsList is read directly.
		// Output is "id|price|currency" items joined by "&", e.g.
		// "gems|$0.99|USD&coins|$1.99|USD".
		if (skuDetailsList.isEmpty()) return "";
		final StringBuilder builder = new StringBuilder();
		for (ProductDetails productDetails : skuDetailsList) {
			ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOffer = productDetails.getOneTimePurchaseOfferDetails();
			if (oneTimePurchaseOffer != null) {
				String skuString = productDetails.getProductId() + "|" + oneTimePurchaseOffer.getFormattedPrice() + "|" + oneTimePurchaseOffer.getPriceCurrencyCode();
				if (builder.length() == 0) builder.append(skuString);
				else builder.append("&").append(skuString);
			}
		}
		return builder.toString();
	}
}
