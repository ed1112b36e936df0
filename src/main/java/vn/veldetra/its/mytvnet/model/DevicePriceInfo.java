/*
 * Holds a product's base price, extra-device price and day count. A negative price keeps the
 * default 0, and a non-positive day count keeps the default 1.
 */
package vn.veldetra.its.mytvnet.model;

import vn.veldetra.its.mytvnet.MainApp;

/**
 * Price data including the price per extra device
 */
public class DevicePriceInfo {

	private String productId = null;
	private int price = 0;
	private int pricePerExtraDevice = 0;
	private int numberOfDays = 1;
	
	public DevicePriceInfo(String productId, int price, int pricePerExtraDevice, int numberOfDays) {
		this.productId = productId;
		if (price >= 0)
			this.price = price;
		if (pricePerExtraDevice >= 0)
			this.pricePerExtraDevice = pricePerExtraDevice;
		if (numberOfDays > 0)
			this.numberOfDays = numberOfDays;
	}
	
	public String getId() { return productId;}
	public int getPrice() { return price;}
	public int getTotalPrice() {
		// Base price plus one charge for each device beyond the first, floored at 0. For example,
		// price 100, 30 per extra device and 3 devices gives 100 + 2*30 = 160.
		int total = price + (MainApp.userSession.getTotalDevice() - 1) * pricePerExtraDevice;
		return total < 0 ? 0 : total;
	}
	public int getNumberDate() { return numberOfDays;}
	
	
}
