/*
 * Purchasable package with name, price, total price, a 0/1 payment type and a list of device
 * payment options. Out-of-range constructor values keep the defaults: type 1 and prices 0.
 */
package vn.veldetra.its.mytvnet.model;

import java.util.ArrayList;
import java.util.List;

public final class PaymentPackage extends BaseData {
	private String name = "";
	private int price = 0;
	private int totalPrice = 0;
	
	private byte packagePaymentType = 1; // 0 or 1 (default)
	
	protected List<DevicePriceInfo> paymentMethods = new ArrayList<DevicePriceInfo>();
	
	public PaymentPackage(String id, String name, byte packagePaymentType, int price, int totalPrice) {
		super(id);
		
		this.name = (name == null)? "" : name;
		
		if (packagePaymentType >= 0 && packagePaymentType <= 1)
			this.packagePaymentType = packagePaymentType;
		
		if (price >= 0)
			this.price = price;
		
		if (totalPrice >= 0)
			this.totalPrice = totalPrice;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}
	
	public int getTotalPrice() {
		return totalPrice;
	}
	
	public byte getPackagePaymentType() {
		return packagePaymentType;
	}
	
	/**
	 * Null is rejected with false; duplicates are allowed.
	 */
	public boolean addPaymentMethod(DevicePriceInfo priceItem) {
		if (priceItem != null)
			return paymentMethods.add(priceItem);
		
		return false;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers show up here.
	 */
	public List<DevicePriceInfo> getPaymentMethods() {
		return paymentMethods;
	}
}
