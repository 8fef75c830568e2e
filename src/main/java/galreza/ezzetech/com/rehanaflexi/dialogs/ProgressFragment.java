/*
 * Shows a translucent progress view and, if a network connection is available when its view is
 * created, starts an AccountFetchTask that loads the dashboard. Call setToken before showing; on
 * recreation the token is restored from the TKN entry of the saved state. onCreate prepares the
 * DatabaseManager, the host activity and the optional CompletionCallback, which the task reads
 * through package-private fields. Without a connection it shows a toast and sends no request.
 */
package galreza.ezzetech.com.rehanaflexi.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.callback.CompletionCallback;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class ProgressFragment extends DialogFragment {
    private String token;
    Activity hostActivity;
    ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
    /**
     * Null when the host activity is not a CompletionCallback; the task then skips notification.
     */
    CompletionCallback callback;

    /**
     * Created in onCreate, so it exists before onCreateView starts the task that uses it.
     */
    DatabaseManager db;

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame and a translucent theme, so only the progress layout shows over the host.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);

        db = new DatabaseManager(getActivity());

        try {
            // A host that does not implement CompletionCallback only leaves callback null; the
            // stack trace is printed and the fragment still works.
            callback = (CompletionCallback) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        hostActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The token is restored here rather than in onCreate, before it is used to build the
        // request below.
        if (savedInstanceState != null) {
            token = savedInstanceState.getString("TKN");
        }

        // The request is sent each time the view is created, including after recreation.
        if (NetworkUtil.isConnected(hostActivity)) {
            String endpoint = ServerConfig.getDomainName(getActivity()) +
                    "/" + EzzeLib.getController();

            Map<String, String> query = new HashMap<String, String>();
            query.put(EzzeLib.getAction(), ApiKeys.dashboardEndpoint());
            // The token is encrypted by itself, then the whole map is encrypted again into one
            // payload sent under a single parameter.
            query.put(EzzeLib.getToken(), QueryBuilder.encrypt(this.token));

            String payload = QueryBuilder.encryptMap(query);

            ApiRequest request = new ApiRequest();
            request.setUrl(endpoint);
            request.setMethod(EzzeLib.getMethod());
            request.addParam(EzzeLib.getDefaultAction(), payload);

            AccountFetchTask fetchTask = new AccountFetchTask(this, hostActivity, request);
            // The outcome arrives through the task's call to callback; this method does not wait
            // for it.
            fetchTask.execute();
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources()
                    .getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

        // The progress layout is returned whether or not a request was started.
        return inflater.inflate(R.layout.fragment_dialog_progress, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the token under the same TKN key that onCreateView reads back.
        savedInstanceState.putString("TKN", token);
        super.onSaveInstanceState(savedInstanceState);
    }
}
