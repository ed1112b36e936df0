/*
 * Builds the top-up screen: a scratch-card form (telco spinner, card number, serial) and, on
 * devices with telephony, a row of SMS price buttons filled from server data. onCreateView finds
 * the views and attaches the helper listeners. onActivityCreated then gets both data objects from
 * the host activity, attaches listeners and starts the price-SMS request. submitCashCard checks
 * both fields and sends an add-money request through the activity's task fragment.
 * showPriceSmsButtons inflates one row per SmsService entry. The later methods use views assigned
 * in onCreateView, so it must have run first.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.SelectableList;
import vn.veldetra.its.mytvnet.model.SmsService;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class CashInFragment extends Fragment {
	MyTVNetBaseActivity activity = null;
	CashDataIds dataIds = null;

	private BaseData cashData = null;
	SelectableList priceSmsData = null;

	private Spinner telcoSpinner = null;
	private FormEditText cardNumberEdit = null;
	private FormEditText cardSerialEdit = null;
	private LinearLayout smsLayout = null;

	/**
	 * cashListener is attached to the price-SMS data and errorListener to the add-cash data; both
	 * are created once with the fragment.
	 */
	private final RequestListener cashListener = new CashRequestListener(this);
	private final TopAlertListener errorListener = new CashErrorListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_add_cash, container, false);

		telcoSpinner = (Spinner) v.findViewById(R.id.user_telco_select_spinner);
		telcoSpinner.setAdapter(new TelcoSpinnerAdapter(this));

		cardNumberEdit = (FormEditText) v.findViewById(R.id.user_telco_card_number_edt);
		cardSerialEdit = (FormEditText) v.findViewById(R.id.user_telco_card_seri_edt);
		cardSerialEdit.setOnEditorActionListener(new CardSerialDoneListener(this));
		v.findViewById(R.id.user_add_cash_by_telco_card_btn).setOnClickListener(new SubmitCashClickListener(this));

		smsLayout = (LinearLayout) v.findViewById(R.id.profile_cash_by_sms_layout);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MyTVNetBaseActivity) getActivity();
		// The host activity must implement CashDataIds, or this cast throws ClassCastException.
		dataIds = (CashDataIds) activity;
		cashData = activity.getData(dataIds.getIdDataAddCash());
		// If the add-cash data is missing here, submitCashCard repeats the lookup before it sends
		// anything.
		if (cashData != null)
			cashData.setListener(errorListener);
		loadPriceSms();
	}

	private void loadPriceSms() {
		if (MainApp
			.getInstance()
			.getPackageManager()
			.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) { // Phone Device
			// The lookup and listener attachment run only on the first successful call; later
			// calls reuse priceSmsData.
			if (priceSmsData == null) {
				priceSmsData = (SelectableList) activity.getData(dataIds.getIdDataPriceSMS());
				if (priceSmsData == null)
					return;
				priceSmsData.setListener(cashListener);
			}
			// A true result means a request went out, so the SMS rows stay hidden until it
			// answers; false means nothing was sent, so the rows are built from the data already
			// held.
			if (activity.getTaskFragment().sendRequest(1, new UrlParser("/home/price-sms?"), priceSmsData)) {
				smsLayout.setVisibility(View.GONE); // hide SMS buttons while loading
			} else {
				showPriceSmsButtons();
			}
		} else {
			// Without telephony the SMS section stays hidden and no price request is made.
			smsLayout.setVisibility(View.GONE);
		}
	}

	final void submitCashCard() {
		if (cashData == null) {
			cashData = activity.getData(dataIds.getIdDataAddCash());
			if (cashData == null)
				return;
			cashData.setListener(errorListener);
		}

		boolean cancel = false;
		FormEditText editText = null;

		// validate serial card number
		if (!cardSerialEdit.testValidity()) {
			cancel = true;
			editText = cardSerialEdit;
		}

		// validate card number
		if (!cardNumberEdit.testValidity()) {
			cancel = true;
			editText = cardNumberEdit;
		}

		if (!cancel) {
			try {
				// Only the serial is trimmed and URL-encoded; the card number goes in as typed.
				// Locale.US keeps %d in ASCII digits. Example: number 123, serial " AB 1 ", item
				// id 2 give "/add_money?card_no=123&serial_no=AB+1&telco=2".
				String urlString = String.format(Locale.US, "/add_money?card_no=%s&serial_no=%s&telco=%d",
					cardNumberEdit.getText(), URLEncoder.encode(cardSerialEdit.getText().toString().trim(), "UTF-8"),
					telcoSpinner.getSelectedItemId());
				// The loading indicator appears only when the request was actually sent.
				if (activity.getTaskFragment().sendRequest(1, new UrlParser(urlString), cashData)) {
					activity.showLoading(true, -1); // loading...
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				activity.showAlert(R.string.error, R.string.errormsg_general, -1);
			}
		} else if (editText != null) {
			editText.requestFocus();
		}
	}

	/**
	 * Rows are appended to smsLayout without clearing its existing children, and priceSmsData must
	 * be non-null.
	 */
	final void showPriceSmsButtons() {
		smsLayout.setVisibility(View.VISIBLE); // show SMS buttons after loading from server
		int count = priceSmsData.getCount();
		for (int i = 0; i < count; i++) {
			SmsService item = (SmsService) priceSmsData.getChildFromPosition(i);
			// Null entries are skipped, but the tag still uses i, so every tag matches the entry's
			// list position.
			if (item == null) {
				continue;
			}

			LayoutInflater vi = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.price_sms_item_layout, smsLayout, false);

			Button btn = (Button) v.findViewById(R.id.price_sms_send_btn);
			btn.setText(item.getDescription());
			btn.setTag(i);
			btn.setOnClickListener(new PriceSmsClickListener(this, item));

			((TextView) v.findViewById(R.id.price_sms_description_txt)).setText(String.format(MainApp
				.getResource()
				.getString(R.string.profile_cash_to_balance), item.getPrice()));

			smsLayout.addView(v);
		}
	}
}
