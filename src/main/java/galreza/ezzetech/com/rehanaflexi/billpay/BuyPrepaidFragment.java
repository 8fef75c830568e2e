/*
 * Lets the user pick an operator and an amount, then requests a prepaid or postpaid card and shows
 * the serial and PIN the server returns. onActivityCreated builds serviceUrl and starts loader 0,
 * whose result fills the operator spinner. Choosing an operator makes OperatorSelectedListener
 * fetch that operator's amounts into amountSpinner through LoadAmountsTask. The send button checks
 * both choices, then opens either the PIN dialog or a yes/no confirmation. The PIN path reaches
 * sendTopUp, which runs CardRequestTask; its reply comes back to parseCardResponse and the card
 * details dialog. setService must be called before any send, because onClick, confirmSend and
 * sendTopUp all read service.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.adapters.PlanSpinnerAdapter;
import galreza.ezzetech.com.rehanaflexi.loaders.OperatorListLoader;
import galreza.ezzetech.com.rehanaflexi.model.AccountInfo;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.CustomerInfo;
import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyPrepaidFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<ArrayList<PaymentResult>>,View.OnClickListener {

    private RadioButton prepaidRadio;
    private RadioButton postpaidRadio;
    private Button sendButton;
    /**
     * Package-visible so OperatorSelectedListener can read the chosen operator; assigned in
     * onCreateView, so it is null before the view exists.
     */
    Spinner operatorSpinner;
    /**
     * Package-visible because LoadAmountsTask fills or disables it and OperatorSelectedListener
     * disables it.
     */
    Spinner amountSpinner;

    private ProgressDialog progressDialog;
    /**
     * Supplies the dialog title and the PIN rule, where getRequiredPin() == 1 means a PIN is asked
     * for and sent.
     */
    private TransactionSummary service;

    /**
     * Created with the fragment instance and attached to operatorSpinner in onCreateView.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new OperatorSelectedListener(this);
    /**
     * Base endpoint for every request made from this screen; null until onActivityCreated sets it,
     * and read directly by OperatorSelectedListener.
     */
    String serviceUrl;

    public void setService(TransactionSummary service) {
        this.service = service;
    }

    /**
     * Shows a progress dialog that onLoadFinished dismisses. initLoader reuses loader 0 if it
     * exists, and forceLoad starts a fresh fetch either way. When offline, only a toast is shown
     * and the spinner keeps whatever adapter it had.
     */
    private void loadOperators() {
        if (NetworkUtil.isOnline(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.opt_loading));
            getLoaderManager().initLoader(0, null, this).forceLoad();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it. It takes ctx explicitly because the
     * tasks pass their own context. When reset is true, OK also returns the operator spinner to
     * its first entry.
     */
    final void showAlert(Context ctx, String title, String message, boolean reset) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getResources().getString(R.string.ok), new ResetSelectionListener(this, reset));
        builder.create().show();
    }

    /**
     * Fills card_details_dialog with the five values from ci; the dialog is not cancellable, so
     * only Close dismisses it.
     */
    private void showCardDetails(CustomerInfo ci) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.card_details_dialog, null);
        TextView operator = (TextView) promptsView.findViewById(R.id.txtOperator);
        TextView type = (TextView) promptsView.findViewById(R.id.txtType);
        TextView amount = (TextView) promptsView.findViewById(R.id.txtAmount);
        TextView serial = (TextView) promptsView.findViewById(R.id.txtSerial);
        TextView pin = (TextView) promptsView.findViewById(R.id.txtPIN);
        TextView title = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
        title.setText(getResources().getString(R.string.crd_details));
        builder.setView(promptsView);

        //Display the operator, type, amount, serial and pin
        operator.setText(ci.getOperator());
        type.setText(ci.getType());
        amount.setText(ci.getAmount());
        serial.setText(ci.getSerial());
        pin.setText(ci.getPin());

        builder.setPositiveButton(getResources().getString(R.string.close), new CloseCardDetailsListener(this));

        builder.create().show();
    }

    /**
     * Builds a two-level request. The params map (operator id, amount id, type and PIN) is turned
     * into JSON and placed under EzzeLib.getParameter() next to the action and token. The whole
     * query map is then passed through QueryBuilder.encryptMap and sent as one parameter. It
     * repeats the operator and amount checks made in onClick.
     */
    void sendTopUp(String pin) {
        boolean noProvider = ((PaymentResult) operatorSpinner.getSelectedItem()).getId().equals("-1");
        if (noProvider) {
            Toast.makeText(getActivity(), getResources().getString(R.string.opt_sel), Toast.LENGTH_LONG).show();
        } else {
            AccountInfo selectedAmount = (AccountInfo) amountSpinner.getSelectedItem();
            if (selectedAmount != null) {

                Map<String, String> query = new HashMap<>();
                query.put(EzzeLib.getAction(), ApiKeys.prepaidCardEndpoint());
                query.put(EzzeLib.getToken(), TokenStore.getToken(getActivity()));

                Map<String, String> params = new HashMap<>();
                params.put(ApiKeys.prepaidParams[0], ((PaymentResult) operatorSpinner.getSelectedItem()).getId());
                params.put(ApiKeys.prepaidParams[1], selectedAmount.getId());

                // The type value is prepaidParams[2] when prepaid is checked and prepaidParams[3]
                // otherwise, always stored under the key transferParams[2].
                if (prepaidRadio.isChecked()) {
                    params.put(ApiKeys.transferParams[2], ApiKeys.prepaidParams[2]);
                } else {
                    params.put(ApiKeys.transferParams[2], ApiKeys.prepaidParams[3]);
                }

                // The PIN key is always present; it holds the given pin only when getRequiredPin()
                // is 1, and an empty string for any other value.
                if (service.getRequiredPin() == 1) {
                    params.put(ApiKeys.pinEndpoint(), pin);
                } else {
                    params.put(ApiKeys.pinEndpoint(), "");
                }

                query.put(EzzeLib.getParameter(), QueryBuilder.toJson(params));

                // Encryption runs after the params are serialized, so the operator, amount and PIN
                // travel inside the encrypted payload.
                String queryString = QueryBuilder.encryptMap(query);

                ApiRequest request = new ApiRequest();
                request.setUrl(serviceUrl);
                request.setMethod(EzzeLib.getMethod());
                request.addParam(EzzeLib.getDefaultAction(), queryString);

                // The online check comes after the request is built; when offline, a toast is
                // shown and nothing is sent.
                if (NetworkUtil.isOnline(getActivity())) {
                    new CardRequestTask(this, getActivity(), request).execute();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.amount_title), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Accepts any non-empty text; length and digits are not checked here.
     */
    boolean isPinValid(EditText pinText) {
        return InputValidator.isNotEmpty(pinText);
    }

    /**
     * Used when the service needs no PIN. Yes goes to PrepaidConfirmSendListener, and No only
     * closes the dialog.
     */
    private void confirmSend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(service.getTitle());
        builder.setMessage(getResources().getString(R.string.send_title));
        builder.setPositiveButton(getResources().getString(R.string.yes), new PrepaidConfirmSendListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new DeclineSendListener(this));
        builder.create().show();
    }

    /**
     * card is a JSON string with operator, type, amount, serial and pin. If any one of them is
     * missing, a JSONException is thrown and the generic invalid alert replaces the whole dialog.
     * A null card shows nothing at all.
     */
    final void parseCardResponse(String card) {
        if (card != null) {
            try {
                JSONObject obj = new JSONObject(card);
                CustomerInfo details = new CustomerInfo();
                details.setOperator(obj.getString("operator"));
                details.setType(obj.getString("type"));
                details.setAmount(obj.getString("amount"));
                details.setSerial(obj.getString("serial"));
                details.setPin(obj.getString("pin"));

                showCardDetails(details);
            } catch (JSONException ex) {
                ex.printStackTrace();
                showAlert(getActivity(), "Error", getResources().getString(R.string.invalid), false);
            }
        }
    }

    /**
     * Shows a summary of the current choices plus a PIN field. It is only reached from onClick
     * after both spinners have been checked, so the casts below see non-null items.
     */
    private void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.prepaid_dailog_layout, null);
        TextView type = (TextView) promptsView.findViewById(R.id.txtType);
        TextView operator = (TextView) promptsView.findViewById(R.id.txtOperator);
        TextView amount = (TextView) promptsView.findViewById(R.id.txtAmount);
        TextView title = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
        title.setText(getResources().getString(R.string.pinconfm));
        EditText pinText = (EditText) promptsView.findViewById(R.id.etPinNumber);
        builder.setView(promptsView);

        //Display the operator, type, and amount
        if (prepaidRadio.isChecked()) {
            type.setText("Prepaid");
        } else {
            type.setText("PostPaid");
        }
        // Uses the operator's display name, whereas requests send its id.
        operator.setText(((PaymentResult) operatorSpinner.getSelectedItem()).getName());
        amount.setText(((AccountInfo) amountSpinner.getSelectedItem()).getAmount());

        // The listener keeps the EditText itself, so the PIN is read when Confirm is pressed, not
        // when the dialog is built.
        builder.setPositiveButton(getResources().getString(R.string.conf), new PinConfirmListener(this, pinText));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new PrepaidCancelPinListener(this));

        builder.create().show();
    }

    /**
     * The second argument animates the change. If the position actually changes,
     * OperatorSelectedListener runs again for the first entry.
     */
    final void resetOperator() {
        operatorSpinner.setSelection(0, true);
    }

    /**
     * Only the action and token are sent, with no parameter entry. It reads serviceUrl, which is
     * why loadOperators runs only after onActivityCreated has set it.
     */
    @Override
    public android.support.v4.content.Loader<ArrayList<PaymentResult>> onCreateLoader(int id, Bundle args) {

        Map<String, String> query = new HashMap<>();
        query.put(EzzeLib.getAction(), "card_opt");
        query.put(EzzeLib.getToken(), TokenStore.getToken(getActivity()));

        String queryString = QueryBuilder.encryptMap(query);

        ApiRequest request = new ApiRequest();
        request.setUrl(serviceUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), queryString);

        return new OperatorListLoader(getActivity(), request);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<ArrayList<PaymentResult>> loader) {

    }

    /**
     * A null or empty list sets a null adapter. getSelectedItem then returns null, which onClick
     * checks for before sending.
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ArrayList<PaymentResult>> loader, ArrayList<PaymentResult> incomingPlans) {
        if (incomingPlans != null && incomingPlans.size() > 0) {
            PlanSpinnerAdapter pAdapter = new PlanSpinnerAdapter(getActivity(), incomingPlans);
            operatorSpinner.setAdapter(pAdapter);
        } else {
            operatorSpinner.setAdapter(null);
        }
        // The null check covers a load that is delivered when loadOperators showed no dialog.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Use the stored server address, else the default one
        if (ServerConfig.getDomainName(getActivity()) != null) {
            // The stored domain is joined to the controller path with a single slash.
            serviceUrl = ServerConfig.getDomainName(getActivity()) + "/" + EzzeLib.getController();
        } else {
            serviceUrl = "https://topup.example/" + EzzeLib.getController();
        }
        // Must run after serviceUrl is assigned, because onCreateLoader builds its request from
        // it.
        loadOperators();
    }

    @Override
    public void onClick(View v) {
        // The null test covers an operator spinner with no adapter, which happens after an empty
        // or failed operator load.
        boolean noProvider = operatorSpinner.getSelectedItem() == null || ((PaymentResult) operatorSpinner.getSelectedItem()).getId().equals("-1");
        if (noProvider) {
            Toast.makeText(getActivity(), getResources().getString(R.string.opt_sel), Toast.LENGTH_LONG).show();
        } else {
            AccountInfo selectedAmount = (AccountInfo) amountSpinner.getSelectedItem();
            if (selectedAmount != null) {
                //Ask for the PIN when required, otherwise just confirm
                if (service.getRequiredPin() == 1) {
                    showPinDialog();
                } else {
                    confirmSend();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.amount_title), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.buy_prepaid_layout, container, false);

        operatorSpinner = (Spinner) layout.findViewById(R.id.spOperator);
        // The listener is attached before any adapter exists, so setting the adapter in
        // onLoadFinished can trigger the first amount fetch.
        operatorSpinner.setOnItemSelectedListener(itemSelectedListener);

        amountSpinner = (Spinner) layout.findViewById(R.id.spAmount);

        prepaidRadio = (RadioButton) layout.findViewById(R.id.rdPrepaid);
        postpaidRadio = (RadioButton) layout.findViewById(R.id.rdPostpaid);
        sendButton = (Button) layout.findViewById(R.id.btnSendNow);
        sendButton.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onDestroy() {
        // Removes loader 0 so it does not deliver results to a destroyed fragment.
        getLoaderManager().destroyLoader(0);
        super.onDestroy();
    }
}
