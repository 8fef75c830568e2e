/*
 * Shows the messages of one support ticket and lets the user post a reply. Reading and sending
 * build the same request shape: an action and session token, plus a JSON sub-map with a value from
 * ApiKeys.messageParams and the conversation's id, all passed through QueryBuilder.encryptMap and
 * sent as one parameter to baseUrl. Loader 0, an SmsLogsLoader, fetches the list, and a reply goes
 * out through SupportSendTask. The conversation must be read from the intent in onCreate before
 * any request is built.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.adapters.MessageListAdapter;
import galreza.ezzetech.com.rehanaflexi.loaders.SmsLogsLoader;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
import galreza.ezzetech.com.rehanaflexi.model.Transfer;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.util.InputValidator;
import galreza.ezzetech.com.rehanaflexi.util.KeyboardUtil;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity to show messages of a particular ticket.
 */
public class SupportMessageActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Transfer>>,
                                                                         SwipeRefreshLayout.OnRefreshListener,
                                                                         View.OnClickListener
{
    private String baseUrl;

    private ListView messageList;
    private LinearLayout composeBar;
    EditText messageInput;
    private ImageButton sendButton;

    private ShippingDetails conversation;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private ProgressWheel progressWheel;

    private ArrayList<Transfer> messages = new ArrayList<>();

    /**
     * The alert cannot be cancelled, so only its OK button, handled by SupportDismissListener,
     * closes it.
     */
    final void showAlert(final Context context, String title, String message, boolean removeContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(context.getResources().getString(R.string.ok), new SupportDismissListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * onRefresh passes true because the swipe indicator is already showing, so the progress wheel
     * appears only for the false call from onCreate. initLoader returns any existing loader 0
     * unchanged, which is why onRefresh destroys it first to get a freshly built request;
     * forceLoad then starts the fetch.
     */
    void loadMessages(boolean show) {
        if (NetworkUtil.isConnected(this)) {
            if (!show)
                progressWheel.setVisibility(View.VISIBLE);

            getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            // With no connection nothing loads and the swipe indicator is stopped; the progress
            // wheel is not shown on this path.
            swipeRefresh.setRefreshing(false);
        }
    }

    private boolean validateInput() {
        return (InputValidator.isNotEmpty(messageInput));
    }

    final void sendMessage() {
        // The keyboard is hidden before the request is built, even when the send is then skipped
        // for lack of a connection.
        KeyboardUtil.hideKeyboard(messageInput, this);

        Map<String, String> params = new HashMap<>();
        params.put(EzzeLib.getAction(), ApiKeys.supportEndpoint());
        params.put(EzzeLib.getToken(), TokenStore.getToken(this));

        Map<String, String> subParams = new HashMap<>();

        // Uses the same first key as onCreateLoader with a different value from the same array,
        // and adds the message text, trimmed.
        subParams.put(ApiKeys.messageParams[0], ApiKeys.messageParams[7]);
        subParams.put(ApiKeys.messageParams[6], conversation.getId());
        subParams.put(ApiKeys.messageParams[3], messageInput.getText().toString().trim());

        // The sub-map travels as a JSON string inside the outer map, and the whole outer map is
        // then encoded into one value under the default action key.
        params.put(EzzeLib.getParameter(), QueryBuilder.toJson(subParams));

        String encodedParams = QueryBuilder.encryptMap(params);

        ApiRequest request = new ApiRequest();
        request.setUrl(baseUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), encodedParams);

        // Connectivity is checked only after the request is built; when offline, a long toast is
        // shown and the typed text stays in the field.
        if (NetworkUtil.isConnected(this)) {
            SupportSendTask task = new SupportSendTask(this, this, request);
            task.execute();
        }
        else
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }

    @Override
    public Loader<ArrayList<Transfer>> onCreateLoader(int id, Bundle args) {
        // Rebuilt on every loader creation, so each destroy and init pair picks up the current
        // session token.
        Map<String, String> params = new HashMap<String, String>();
        params.put(EzzeLib.getAction(), ApiKeys.supportEndpoint());
        params.put(EzzeLib.getToken(), TokenStore.getToken(this));

        Map<String, String> subParams = new HashMap<>();
        subParams.put(ApiKeys.messageParams[0], ApiKeys.messageParams[5]);
        subParams.put(ApiKeys.messageParams[6], conversation.getId());

        params.put(EzzeLib.getParameter(), QueryBuilder.toJson(subParams));

        // not logged: the query carries the session token
        final String encodedParams = QueryBuilder.encryptMap(params);

        ApiRequest request = new ApiRequest();
        request.setUrl(baseUrl);
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), encodedParams);

        return new SmsLogsLoader(this, request);
    }

    @Override
    public void onRefresh() {
        getSupportLoaderManager().destroyLoader(0);

        loadMessages(true);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Transfer>> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Transfer>> loader,
                               ArrayList<Transfer> contents) {
        // A null or empty result keeps the current adapter and list, while a non-empty one gets a
        // new MessageListAdapter; both progress indicators stop either way.
        if (null != contents && contents.size() > 0) {
            messages.clear();
            messages = contents;

            MessageListAdapter adapter = new MessageListAdapter(this, messages);
            messageList.setAdapter(adapter);
        }

        swipeRefresh.setRefreshing(false);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only non-empty text is sent; with an empty field the send button does nothing.
        if (validateInput())
            sendMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_message_layout);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The intent must carry a ShippingDetails under "SPP". Its title becomes the title.
        conversation = (ShippingDetails) getIntent().getSerializableExtra("SPP");
        getSupportActionBar().setTitle(conversation.getTitle());

        // Uses the stored domain when present, otherwise a fixed fallback host, followed by the
        // controller path.
        if (null != ServerConfig.getDomainName(this))
            baseUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        else
            baseUrl = "https://mobile-topup.example" + "/" + EzzeLib.getController();

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.msgContainer);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        swipeRefresh.setOnRefreshListener(this);

        messageList = (ListView) findViewById(R.id.lvMessages);
        composeBar = (LinearLayout) findViewById(R.id.llMsgCompose);
        messageInput = (EditText) findViewById(R.id.etMessage);
        sendButton = (ImageButton) findViewById(R.id.btnSend);

        sendButton.setOnClickListener(this);

        // The first load shows the progress wheel because show is false.
        loadMessages(false);

        messageInput.setOnEditorActionListener(new SendOnEditorListener(this));
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the toolbar home button both close the screen with a slide-right animation and
        // report the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
