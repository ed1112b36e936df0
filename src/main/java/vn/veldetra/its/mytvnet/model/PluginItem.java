package vn.veldetra.its.mytvnet.model;

/**
 * Children items represent Plugin Infos
 */
public final class PluginItem extends BaseData {
	
	private String name = "";
	private int price = 0;
	private int totalPrice = 0;
	private byte pluginPaymentType = 1;
	private String logoUrl = "";
	private boolean selected = false;		//current selection state
	private final boolean initSelected;		//init selection state
	
	/**
	 * Constructor
	 * 
	 * @param packageId			Product ID
	 * @param title				Title
	 * @param pluginPaymentType		Plugin payment type
	 * @param price				price for selecting
	 * @param totalPrice		total price for checkout
	 * @param logoUrl			logo url
	 * @param isInit			have selected init status
	 */
	public PluginItem(String packageId, 
			String title, 
			byte pluginPaymentType, int price, int totalPrice, 
			String logoUrl,
			boolean isInit) {
		super(packageId);
		this.name = (title == null) ? "" : title;
		// Only payment types 0 and 1 are accepted; any other value keeps the default 1.
		if (pluginPaymentType >= 0 && pluginPaymentType <= 1)
			this.pluginPaymentType = pluginPaymentType;
		// Negative prices are ignored and keep 0.
		if (price >= 0)
			this.price = price;
		if (totalPrice >= 0)
			this.totalPrice = totalPrice;
		this.logoUrl = (logoUrl == null) ? "" : logoUrl;
		this.selected = isInit;
		initSelected = isInit;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Undoes user changes by going back to the selection given at construction.
	 */
	public void setSelectedToInit() { selected = initSelected; }
	
	public String getName() { return name;}
	public int getPrice() { return price;}
	public int getTotalPrice() { return totalPrice;}
	public byte getPluginPaymentType() { return pluginPaymentType;}
	public String getLogoUrl() { return logoUrl;}
	public boolean isSelected() { return selected;}
	public boolean isInitSelected() { return initSelected;}
}
