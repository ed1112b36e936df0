/*
 * Runs a three-page package change dialog: a radio list of service packages and their payment
 * methods, a toggle list of plugins, and a confirmation page with a password field. showNewDialog
 * reinitialises plugin selections and shows the fragment. build inflates the layout and gives the
 * ViewPager an adapter and page listener, both holding this dialog, while the create…View methods
 * build each page. Radio view ids encode package position and payment method, and selectedViewId
 * and currentViewId carry that code across pages and saved state. updateSummary turns the choices
 * into confirmation text with price totals, and submitPackageChange sends the update request with
 * the activity's data handler, which carries dataListener.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DevicePriceInfo;
import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.MessageFormatter;
import vn.veldetra.its.utils.ThousandsFormatter;
import vn.veldetra.its.utils.UrlParser;

/**
 * Alert-style dialog fragment; the host activity must be both a MyTVNetBaseActivity and a
 * SetupCallbacks, because onActivityCreated casts it to each.
 */
public class PackageChangeDialog extends AppDialogFragment {
    /**
     * Host activity and its callback view, both set in onActivityCreated and null before it.
     */
    MyTVNetBaseActivity activity = null;
    SetupCallbacks host = null;
    ViewPager pager = null;
    /**
     * Confirmation page views, null until createConfirmView runs, so updateSummary and
     * submitPackageChange need that page to have been built.
     */
    private TextView descriptionText = null;
    private FormEditText passwordField = null;
    private Button confirmButton = null;
    /**
     * While false, updateSummary returns at once; this class never sets it.
     */
    boolean initialized = false;
    /**
     * Pending-refresh flag: a forced update requested before initialized stays true here, so the
     * next call rebuilds the summary.
     */
    private boolean needsUpdate = true;
    /**
     * Data object that receives the request result; may stay null if the activity has none yet,
     * and submitPackageChange looks it up again.
     */
    private BaseData dataHandler = null;
    /**
     * View id of the radio the user checked, or -1 for none. A package radio has id position*10
     * and its payment method at index j has position*10+j+1, so 21 means package 2, method 0; the
     * value must fit a byte, which caps it at 127.
     */
    byte selectedViewId = -1;
    /**
     * Id of the package radio matching the user's present package, found while building the
     * package list; -1 if none matched.
     */
    private byte currentViewId = -1;

    private final TopAlertListener dataListener = new PurchaseResultListener(this);

    @Override
    protected int getDefaultIndexCancelListener() {
        return DialogInterface.BUTTON_NEUTRAL;
    }

    public static PackageChangeDialog showNewDialog(android.support.v4.app.FragmentManager fManager, String tag) {
        Bundle args = new Bundle();
        args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
        args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
        PackageChangeDialog dialog = new PackageChangeDialog();
        dialog.setCancelable(true);
        dialog.setArguments(args);
        // Plugin selections in the shared session data are reinitialised before any page is built,
        // so both the plugin page and the summary start from that state.
        MainApp.userSession.packagePluginData.reinitPluginSelections();
        // With a null manager the dialog is only created and returned, not shown.
        if (fManager != null) {
            dialog.show(fManager, tag);
        }
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores both view ids with -1, meaning no radio, as default, so the rebuilt package
            // list re-checks the same radio.
            selectedViewId = savedInstanceState.getByte("PackageListFragment:selectedPackageViewId",(byte)-1);
            currentViewId = savedInstanceState.getByte("PackageListFragment:currentPackageViewId",(byte)-1);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putByte("PackageListFragment:selectedPackageViewId", selectedViewId);
        outState.putByte("PackageListFragment:currentPackageViewId", currentViewId);
        super.onSaveInstanceState(outState); 
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MyTVNetBaseActivity) getActivity();
        host = (SetupCallbacks)activity;
        // Looks up the data object by the host's id; when found it gets dataListener so request
        // results reach this dialog.
        dataHandler = activity.getData(host.getIdDataChangePackage());
        if (dataHandler != null) {
            dataHandler.setListener(dataListener);
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; builder.setView attaches it to the dialog.
        View rootView = inflater.inflate(R.layout.fragment_dialog_package_change, null);
        setupPager(rootView);
        builder.setView(rootView);
        return builder;
    }
    
    /**
     * Walks plugins from last position to first and joins the ids of selected ones with commas,
     * giving "" when none is selected. Example: positions 0, 1, 2 with ids 5, 7, 9 and 0 and 2
     * selected give "9,5".
     */
    private static String getSelectedPluginIds() {
        PluginItem plugin = null;
        String result = "";
        for (int i = MainApp.userSession.packagePluginData.getPluginList().getCount() - 1 ; i >= 0; i--) {
            plugin = (PluginItem) MainApp.userSession.packagePluginData.getPluginList().getChildFromPosition(i);
            if (plugin == null) continue;
            if (plugin.isSelected()) {
                // Only the first id is added without a leading comma.
                result = result.equals("") ? result + plugin.getId() : result + "," + plugin.getId();
            }
        }
        return result;
    }
    
    /**
     * Integer division drops the payment digit: 21 and 20 both give position 2.
     */
    private static int getPositionFromViewId(byte id) {
        return (id)/10;
    }
    
    /**
     * Example: 21 gives 0, the first payment method; 20, a package radio, gives -1.
     */
    private static int getPaymentIndexFromViewId(byte id) {
        return id%10-1;
    }
    
    /**
     * Without a selection the user's current package id is sent; any lookup failure gives "".
     */
    private String getSelectedPackageId() {
        try {
            if (selectedViewId < 0) {
                return MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(getPositionFromViewId(currentViewId)).getId();
            } else {
                return MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(getPositionFromViewId(selectedViewId)).getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Returns "" when nothing is selected, the package is missing, it has no payment methods or
     * the index is out of range; a plain package radio yields index -1, so get throws and "" is
     * returned.
     */
    private String getSelectedPaymentMethodId() {
        if (selectedViewId < 0) {
            return "";
        }
        PaymentPackage pack;
        try {
            pack = (PaymentPackage) MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(getPositionFromViewId(selectedViewId));
            if (pack == null) return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (pack.getPaymentMethods().size() <=0) {
            return "";
        } else {
            try {
                return pack.getPaymentMethods().get(getPaymentIndexFromViewId(selectedViewId)).getId();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
    
    final void submitPackageChange() {
        // Looks the data object up again when onActivityCreated found none; without one no request
        // is sent.
        if (dataHandler == null) {
            dataHandler = activity.getData(host.getIdDataChangePackage());
            if (dataHandler == null) return;
            dataHandler.setListener(dataListener);
        }
        // An invalid password sends nothing and moves focus back to the field.
        if (passwordField.testValidity()) {
            // Request code 1; the password goes only as its MD5 hash, and the loading indicator
            // shows only if sendRequest accepts the request.
            if (activity.getTaskFragment().sendRequest(1, 
                    new UrlParser(String.format("/mobile/package/update?product_id=%s&payment_method_id=%s&plugin_product_id=%s&password=%s",
                            getSelectedPackageId(),
                            getSelectedPaymentMethodId(),
                            getSelectedPluginIds(),
                            MainApp.MD5(passwordField.getText().toString())
                            )),
                    dataHandler)) {
                activity.showLoading();
            }
        } else {
            passwordField.requestFocus();
        }
    }

    private void setupPager(View rootView) {
        pager = (ViewPager)rootView.findViewById(R.id.dialog_pager);
        SetupPagerAdapter mAdapter = new SetupPagerAdapter(this);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }
    
    final View createPackageListView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View packageListView = inflater.inflate(R.layout.layout_package_list, null);
        RadioGroup packageListGroup = (RadioGroup)packageListView.findViewById(R.id.package_list_group);
        // Converts 5, 10 and 35 dp to pixels for the current screen density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, MainApp.getResource().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, MainApp.getResource().getDisplayMetrics()); 
        int padLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, MainApp.getResource().getDisplayMetrics()); 
        // params opens a package block with a top margin, params2 is for middle rows, and paramsPd
        // closes a block with a bottom margin.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getResource().getDimensionPixelSize(R.dimen.item_list_height));
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams paramsPd = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        params2.setMargins(margin, 0, margin, 0);
        paramsPd.setMargins(margin, 0, margin, margin);
        PaymentPackage pack = null;
        //Parse account packages
        for (int i = MainApp.userSession.packagePluginData.getPackageList().getCount() - 1 ; i >= 0; i--) {
            pack = (PaymentPackage) MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(i);
            if (pack == null) continue;
            // For plan type 2 the package with id 17 is left out, and so is any package whose id
            // is not a number.
            if (MainApp.userSession.getPlanPackageType() == 2) {
                //Skip the package with id 17 for this plan type
                try {
                    if (Integer.parseInt(pack.getId()) == 17) continue;
                } catch (Exception e) {continue;}
            }
            // radio button for package
            RadioButton radioPackage = new RadioButton(getActivity());
            // Encodes the list position in the view id so selection handlers and saved state can
            // decode it later.
            radioPackage.setId(i*10);
            radioPackage.setLayoutParams(params);
            radioPackage.setBackgroundResource(R.drawable.btn_bg_title_package_info);
            radioPackage.setButtonDrawable(R.drawable.btn_radio_package);
            radioPackage.setTextAppearance(getActivity(), R.style.TextAppearance_Large);
            radioPackage.setTextColor(MainApp.getResource().getColor(R.color.light_text_color));
            radioPackage.setGravity(Gravity.CENTER);
            radioPackage.setText(pack.getName());
            packageListGroup.addView(radioPackage);
            // Before any user choice the radio of the user's present package is checked and
            // recorded as currentViewId; afterwards only the radio whose id equals selectedViewId
            // is checked.
            if (selectedViewId < 0 && pack.getId().equals(String.valueOf(MainApp.userSession.getPackageId()))) {
                packageListGroup.check(i*10);
                currentViewId = (byte)(i*10);
            } else if (selectedViewId >= 0 && i * 10 == selectedViewId) {
                packageListGroup.check(i*10);
            }
            //Package info
            ViewGroup packageInfo = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.package_info_item, null);
            // Without payment methods the info row is the last row of the package block and takes
            // the bottom margin.
            if (pack.getPaymentMethods().size() > 0) {
                packageInfo.setLayoutParams(params2);
            } else {
                packageInfo.setLayoutParams(paramsPd);
            }
            // Label reads monthly for payment type 0, daily for any other type, and shows the free
            // text when the price is zero or less.
            if (pack.getPrice() > 0) {
                ((TextView)packageInfo.getChildAt(0)).setText(String.format(MainApp.getResource().getString(
                        pack.getPackagePaymentType() == 0 ? R.string.package_info_price_monthly
                                : R.string.package_info_price_daily), ThousandsFormatter.toString(pack.getPrice())));
            } else {
                ((TextView)packageInfo.getChildAt(0)).setText(MainApp.getResource().getString(R.string.free));
            }
            // Child 1 of the info layout is the button that opens package details.
            packageInfo.getChildAt(1).setOnClickListener(new ShowPackageInfoListener(this, pack));
            packageListGroup.addView(packageInfo);
            if (pack.getPaymentMethods().size() > 0) {
                DevicePriceInfo payMethod = null;
                //Package payment method
                for (int j = pack.getPaymentMethods().size() - 1 ; j >= 0; j--) {
                    payMethod = pack.getPaymentMethods().get(j);
                    if (payMethod == null) continue;
                    RadioButton radioPaymentPack = new RadioButton(getActivity());
                    // Offset by one so index 0 never collides with the package radio id i*10.
                    radioPaymentPack.setId(i*10 + j + 1);
                    if (j == 0) {
                        radioPaymentPack.setLayoutParams(paramsPd);
                    } else {
                        radioPaymentPack.setLayoutParams(params2);
                    }
                    radioPaymentPack.setBackgroundResource(R.drawable.bg_content_package_info);
                    radioPaymentPack.setButtonDrawable(R.drawable.btn_radio_package);
                    radioPaymentPack.setPadding(padLeft, padding, 0, padding);
                    radioPaymentPack.setText(String.format(
                            MainApp.getResource().getString(R.string.package_info_payment_method_per_day), 
                            payMethod.getNumberDate(), 
                            ThousandsFormatter.toString(payMethod.getPrice())));
                    packageListGroup.addView(radioPaymentPack);
                }
            }
        }
        // Set after all radios are checked above, so those programmatic checks do not reach the
        // listener.
        packageListGroup.setOnCheckedChangeListener(new OptionCheckedListener(this));
        View nextBtn = packageListView.findViewById(R.id.next_layout_1st_btn);
        nextBtn.setOnClickListener(new GoToSecondPageListener(this));
        return packageListView;
    }
    
    final View createPluginListView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View pluginListView = inflater.inflate(R.layout.layout_plugin_list, null);
        LinearLayout pluginsList = (LinearLayout) pluginListView.findViewById(R.id.plugin_list_layout);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, MainApp.getResource().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainApp.getResource().getDimensionPixelSize(R.dimen.item_list_height));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        params2.setMargins(margin, 0, margin, margin);
        PluginItem plugin = null;
        //Parse account plugins
        for (int i = MainApp.userSession.packagePluginData.getPluginList().getCount() - 1 ; i >= 0; i--) {
            plugin = (PluginItem) MainApp.userSession.packagePluginData.getPluginList().getChildFromPosition(i);
            if (plugin == null) continue;
            // image button for plugins
            ImageButton btnPlugin = new ImageButton(getActivity());
            btnPlugin.setLayoutParams(params);
            btnPlugin.setBackgroundResource(R.drawable.btn_check_plugin);
            btnPlugin.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Clears any image before the logo arrives from the image loader, which gets the
            // button through ImageLoadListener.
            btnPlugin.setImageBitmap(null);
            MainApp.getInstance().getImageLoader().get(plugin.getLogoUrl(), new ImageLoadListener(this,btnPlugin));
            // Tag holds the plugin's list position for the click handler.
            btnPlugin.setTag(i);
            // Selected state mirrors the plugin's current selection, so the page reflects choices
            // kept in session data.
            btnPlugin.setSelected(plugin.isSelected());
            btnPlugin.setOnClickListener(new PluginSelectListener(this));
            pluginsList.addView(btnPlugin);
            //Plugin info
            ViewGroup pluginInfo = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.package_info_item, null);
            pluginInfo.setLayoutParams(params2);
            if (plugin.getPrice() > 0) {
                ((TextView)pluginInfo.getChildAt(0)).setText(String.format(MainApp.getResource().getString(
                        plugin.getPluginPaymentType() == 0 ? R.string.package_info_price_monthly
                                : R.string.package_info_price_daily), ThousandsFormatter.toString(plugin.getPrice())));
            } else {
                ((TextView)pluginInfo.getChildAt(0)).setText(MainApp.getResource().getString(R.string.free));
            }
            pluginInfo.getChildAt(1).setOnClickListener(new ShowPluginInfoListener(this,plugin));
            pluginsList.addView(pluginInfo);
        }
        View backBtn = pluginListView.findViewById(R.id.back_layout_1st_btn);
        backBtn.setOnClickListener(new GoToFirstPageListener(this));
        View nextBtn = pluginListView.findViewById(R.id.next_layout_2nd_btn);
        nextBtn.setOnClickListener(new GoToThirdPageListener(this));
        return pluginListView;
    }
    
    final View createConfirmView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View confirmView = inflater.inflate(R.layout.layout_package_plugin_confirm, null);
        descriptionText = (TextView)confirmView.findViewById(R.id.package_change_description_txt);
        passwordField = (FormEditText) confirmView.findViewById(R.id.confirm_password_edt);
        confirmButton = (Button) confirmView.findViewById(R.id.confirm_password_btn);
        View backBtn = confirmView.findViewById(R.id.back_layout_2nd_btn);
        backBtn.setOnClickListener(new GoToPluginOrFirstPageListener(this));
        confirmButton.setOnClickListener(new StartSearchClickListener(this));
        passwordField.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Forced update; if the dialog is not yet initialized it returns early but leaves
        // needsUpdate set for a later call.
        updateSummary(true);
        return confirmView;
    }
    
    /**
     * Rebuilds the confirmation text from the current package, the selected package or payment
     * method, and plugin choices, then shows or hides the password field and confirm button
     * depending on whether anything changed.
     */
    void updateSummary(boolean bForce) {
        // A forced request stays pending until a call runs while initialized.
        needsUpdate = needsUpdate || bForce;
        if (!initialized || !needsUpdate) return;
        //Create and fill summary data
        CharSequence explanation = "";
        PaymentPackage pack = null;
        // monthlyTotal and dailyTotal sum getTotalPrice of priced items by payment type,
        // packDailyTotal holds the chosen payment method's total, and changed becomes 1 once
        // anything differs from the current setup.
        int monthlyTotal = 0,dailyTotal = 0, packDailyTotal = 0,changed = 0;
        //Summary for package
        pack = currentViewId < 0 ? null : (PaymentPackage) MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(this.getPositionFromViewId(currentViewId));
        // A radio other than the current package radio is checked.
        if (selectedViewId >= 0 && selectedViewId != currentViewId) {
            PaymentPackage slectPack = (PaymentPackage) MainApp.userSession.packagePluginData.getPackageList().getChildFromPosition(this.getPositionFromViewId(selectedViewId));
            if (slectPack != null) {
                // A different position means a package change; the same position means only the
                // payment method differs.
                if (currentViewId < 0 || getPositionFromViewId(selectedViewId) != getPositionFromViewId(currentViewId)) {
                    // change package information
                    explanation = TextUtils.concat(explanation, "\n - ", MessageFormatter
                            .from(MainApp.getInstance(), R.string.confirm_package_change)
                            .put("old_package", pack == null ? MainApp.getResource().getString(R.string.current) : pack.getName())
                            .put("new_package", slectPack.getName())
                            .format());
                } else {
                    //Same package, only the payment method differs
                    explanation = TextUtils.concat(explanation, "\n - ", MainApp.getResource().getString(R.string.confirm_package_nochange), " " ,
                            Html.fromHtml("<b>"+slectPack.getName()+"</b>")
                            );
                }
                // A payment method radio adds its short price and puts its total into
                // packDailyTotal, not the daily or monthly sums.
                if (slectPack.getPaymentMethods().size() > 0 && getPaymentIndexFromViewId(selectedViewId) >= 0) {
                    DevicePriceInfo payMethod = slectPack.getPaymentMethods().get(getPaymentIndexFromViewId(selectedViewId));
                    explanation = TextUtils.concat(explanation, " ",
                            "(",
                            String.format(MainApp.getResource().getString(R.string.package_info_payment_method_per_day_short),
                                    ThousandsFormatter.toString(payMethod.getPrice()), payMethod.getNumberDate()), ")");
                    packDailyTotal+=payMethod.getTotalPrice();
                    changed = 1;
                } else if (slectPack.getPrice() > 0) {
                    // Add price info
                    explanation = TextUtils.concat(explanation, " ",
                            "(",
                            String.format(MainApp.getResource().getString(
                                    slectPack.getPackagePaymentType()  == 0 ? R.string.package_info_price_monthly
                                            : R.string.package_info_price_daily), ThousandsFormatter.toString(slectPack.getTotalPrice())),
                            ")");
                    // Type 0 goes to the monthly total, every other type to the daily total.
                    switch (slectPack.getPackagePaymentType()) {
                    case 0:
                        changed = 1;
                        monthlyTotal+= slectPack.getTotalPrice();
                        break;
                    default:
                        changed = 1;
                        dailyTotal+= slectPack.getTotalPrice();
                        break;
                    }
                } else {
                    // Moving to a free package still counts as a change.
                    changed = 1;
                }
            }
        } else if (pack != null && pack.getPrice() > 0) {
            // Keeping a priced current package lists it as unchanged and adds it to the totals
            // without setting changed.
            explanation = TextUtils.concat(explanation, "\n - ", MainApp.getResource().getString(R.string.confirm_package_nochange), " " ,
                    Html.fromHtml("<b>"+pack.getName()+"</b>"),
                    " ",
                    "(",
                    String.format(MainApp.getResource().getString(
                            pack.getPackagePaymentType()  == 0 ? R.string.package_info_price_monthly
                                    : R.string.package_info_price_daily), ThousandsFormatter.toString(pack.getTotalPrice())),
                    ")");
            switch (pack.getPackagePaymentType()) {
            case 0:
                monthlyTotal+= pack .getTotalPrice();
                break;
            default:
                dailyTotal+= pack .getTotalPrice();
                break;
            }
        }
        // summary for plugins
        PluginItem plugin = null;
        // Plugins are compared with their state when the dialog opened.
        for (int i = MainApp.userSession.packagePluginData.getPluginList().getCount() - 1 ; i >= 0; i--) {
            plugin = (PluginItem) MainApp.userSession.packagePluginData.getPluginList().getChildFromPosition(i);
            if (plugin == null) continue;
            // Added or removed plugin; either case sets changed.
            if (plugin.isSelected() != plugin.isInitSelected()) {
                //Changed plugin information
                explanation = TextUtils.concat(explanation, "\n - ",
                        MainApp.getResource().getString(plugin.isSelected() ? R.string.confirm_plugin_add : R.string.confirm_plugin_remove),
                        " " ,
                        Html.fromHtml("<b>"+plugin.getName()+"</b>")
                        );
                // Only added priced plugins count toward totals; removals and free additions just
                // set changed.
                if (plugin.isSelected() && plugin.getPrice() > 0) {
                    // Add price info
                    explanation = TextUtils.concat(explanation, " ", 
                            "(",
                            String.format(MainApp.getResource().getString(
                                    plugin.getPluginPaymentType() == 0 ? R.string.package_info_price_monthly
                                            : R.string.package_info_price_daily), ThousandsFormatter.toString( plugin.getTotalPrice())),
                            ")");
                    switch (plugin.getPluginPaymentType()) {
                    case 0:
                        monthlyTotal+= plugin.getTotalPrice();
                        changed = 1;
                        break;
                    default:
                        dailyTotal+= plugin.getTotalPrice();
                        changed = 1;
                        break;
                    }
                }  else {
                    changed = 1;
                }
            } else {
                // A kept priced plugin is listed as unchanged and still counts toward the totals.
                if (plugin.isInitSelected() && plugin.getPrice() > 0) {
                    explanation = TextUtils.concat(explanation, "\n - ", MainApp.getResource().getString(R.string.confirm_package_nochange), " " ,
                            Html.fromHtml("<b>"+plugin.getName()+"</b>"),
                            " (",
                            String.format(MainApp.getResource().getString(
                                    plugin.getPluginPaymentType() == 0 ? R.string.package_info_price_monthly
                                            : R.string.package_info_price_daily), ThousandsFormatter.toString(plugin.getTotalPrice())),
                            ")");
                    switch (plugin.getPluginPaymentType()) {
                    case 0:
                        monthlyTotal+=plugin.getTotalPrice();
                        break;
                    default:
                        dailyTotal+=plugin.getTotalPrice();
                        break;
                    }
                }
            }
        }
        // Prepends a total line in large red bold text, joining daily and monthly amounts with the
        // "and" string when both are positive, as in daily 3000 and monthly 50000.
        if (dailyTotal > 0 || monthlyTotal > 0) {
            explanation = TextUtils.concat(
                    "\n",
                    MainApp.getResource().getString(R.string.total),
                    ": ",
                    dailyTotal > 0 ? Html.fromHtml("<big><b><font color='red'>" + String
                            .format(MainApp.getResource().getString(R.string.package_info_price_daily), ThousandsFormatter.toString(dailyTotal))
                            + "</font></b></big>") : "",
                    dailyTotal > 0 && monthlyTotal > 0 ? " " + MainApp.getResource().getString(R.string.and) + " " : "",
                    monthlyTotal > 0 ? Html
                    .fromHtml("<big><b><font color='red'>" + String.format(MainApp.getResource().getString(R.string.package_info_price_monthly),
                            ThousandsFormatter.toString(monthlyTotal)) + "</font></b></big>") : "", " *\n", explanation
                    );

        }

        // The device count line appears whenever any amount is due, including a payment method
        // price.
        if (dailyTotal > 0 || monthlyTotal > 0 || packDailyTotal > 0) {
            // Number of devices
            explanation = TextUtils.concat(explanation, "\n - ", Html.fromHtml(String.format(MainApp.getResource().getString(R.string.number_of_device),
                    MainApp.userSession.getTotalDevice())));
            // packDailyTotal is positive only after the payment method branch, so selectedViewId
            // decodes to a valid method here.
            if (packDailyTotal > 0) {
                //Package price info
                DevicePriceInfo payMethod = ((PaymentPackage) MainApp.userSession.packagePluginData.getPackageList()
                        .getChildFromPosition(this.getPositionFromViewId(selectedViewId))).getPaymentMethods().get(getPaymentIndexFromViewId(selectedViewId));
                explanation = TextUtils.concat(explanation, "\n - ",
                        Html.fromHtml(String.format(
                                MainApp.getResource().getString(R.string.price_of_package),
                                payMethod.getNumberDate(),
                                MainApp.userSession.getTotalDevice(),
                                payMethod.getTotalPrice())));
                // Writes the same price text to the debug log.
                Log.d("FFFFF", String.format(
                        MainApp.getResource().getString(R.string.price_of_package),
                        payMethod.getNumberDate(),
                        MainApp.userSession.getTotalDevice(),
                        payMethod.getTotalPrice()));
            }
        }
        CharSequence confirmMsg;
        // With changes, the password field is cleared and shown so the user can confirm.
        if (changed > 0) {
            confirmMsg = TextUtils.concat("\n\n", MainApp.getResource().getString(R.string.confirm_tariff_change_title), "\n", explanation);
            if (dailyTotal > 0 || monthlyTotal > 0 || packDailyTotal > 0) {
                descriptionText.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                // A change with nothing to pay adds the return-to-free notice.
                confirmMsg = TextUtils.concat(confirmMsg, "\n\n", MainApp.getResource().getString(R.string.confirm_return_to_free));
                descriptionText.setGravity(Gravity.CENTER_VERTICAL);
            }
            passwordField.setText("");
            passwordField.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // No change: the user is told to change the package, with the priced breakdown if
            // there is one; password and confirm button are hidden.
            if (dailyTotal > 0 || monthlyTotal > 0) { 
                confirmMsg = TextUtils.concat("\n\n", MainApp.getResource().getString(R.string.you_have_to_change_package), "\n", explanation);
                descriptionText.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                confirmMsg = MainApp.getResource().getString(R.string.you_have_to_change_package_v2);
                descriptionText.setGravity(Gravity.CENTER);
            }
            passwordField.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
        descriptionText.setText(confirmMsg);
        // Cleared only after a full rebuild, so an early return keeps a pending refresh.
        needsUpdate = false;
    }
}
