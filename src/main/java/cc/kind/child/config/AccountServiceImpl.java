/*
 * Holds the signed-in parent's LoginInfo and the selected BabyInfo in memory, and drives how they
 * are loaded and stored. login starts LoginTask, which posts the credentials and, on success,
 * chains into BabyInfoTask. That task fetches the baby record, sorts its parents, copies the
 * matching parent into the login data, and saves credentials and JSON caches. Both tasks report
 * progress through the shared ProgressHelper field and report outcomes through the
 * BabyInfoCallback listener, so a new call replaces the callback that a running task will use.
 * Saved preferences and database JSON let restoreSession rebuild the session without the network;
 * the remaining methods read, check or clear this state.
 */
package cc.kind.child.config;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.CYApplication;
import cc.kind.child.babynews.Analytics;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JPushUtil;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.ServerTime;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.callback.DismissCallback;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SP;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServiceImpl implements AccountService {
    private final String logTag = "<CYAccountManager>";

    /**
     * Null until setSession, a login result, a cached fallback or restoreSession fills it; every
     * session check below treats a null loginInfo or babyInfo as signed out.
     */
    private LoginInfo loginInfo;
    /**
     * Replaced wholesale by BabyInfoTask and restoreSession; the parent lookups lock on whichever
     * instance is current when they start.
     */
    private BabyInfo babyInfo;
    /**
     * May be null; when it is, failure toasts are always shown and no result is delivered.
     */
    private BabyInfoCallback accountListener;
    /**
     * Progress UI shared by both tasks: show is called before each request and reset after it, and
     * it is read at each use, so clearCallbacks silences tasks already in flight.
     */
    private ProgressHelper callback;
    /**
     * Lazy cache of the phone numbers saved for the current baby and tel; getSelectedParentTels
     * returns this very list, so edits callers make to it are what saveSelectedParentTels writes.
     */
    private List<String> selectedParentTels;

    @Override
    public void setSession(LoginInfo loginInfo, BabyInfo babyInfo) {
        this.loginInfo = loginInfo;
        this.babyInfo = babyInfo;
    }

    @Override
    public void loadBabyInfo(ProgressHelper callback, String babyId) {
        this.callback = callback;
        new BabyInfoTask(null, babyId).start(new String[0]);
    }

    @Override
    public void login(ProgressHelper callback, String tel, String psw) {
        // An empty babyId makes handleLoginResult choose the baby itself: a sole baby is loaded
        // automatically, and with several the listener gets onCancel.
        loginAndSelectBaby(callback, tel, psw,"");
    }

    @Override
    public void loginAndSelectBaby(ProgressHelper callback, String tel, String psw, String babyId) {
        this.callback = callback;
        // The array order tel, psw, babyId must match params[0], params[1], params[2] in
        // fetchLoginInfo.
        new LoginTask().start(new String[]{tel, psw, babyId});
    }

    @Override
    public void logout() {
        // Clears only the in-memory session; stored credentials, ids and cached JSON remain, so
        // restoreSession can rebuild it until clearLoginCache runs.
        clearSession();
    }

    @Override
    public void showConfirmDialog(Activity activity) {
        showConfirmDialogFor(null, activity);
    }

    @Override
    public void showConfirmDialogFor(ProgressHelper callback, Activity activity) {
        // Without a full session, a toast is shown and no dialog is built.
        if (this.loginInfo == null || babyInfo == null) {
            ToastUtils.showShortToast(activity, R.string.c_login_msg_1);
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(activity, R.style.dialog_untran);
        // The first button gets a LogoutClickListener and the second a DismissClickListener; both
        // are given this service, the activity and the dialog itself.
        dialog.withTitle(R.string.c_general_ui_1)
                .withMessage(R.string.c_more_msg_4)
                .withCancelable(true)
                .withEffect(DialogAnimation.SlideBottom)
                .withFirstButtonText(R.string.c_general_ui_83)
                .withSecondButtonText(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, activity)
                .withDuration(300)
                .setFirstButtonClick(new LogoutClickListener(this, activity, dialog))
                .setSecondButtonClick(new DismissClickListener(this, activity, dialog));

        // Showing a dialog on a finishing activity is skipped, and any exception from show is
        // printed and swallowed so the caller goes on.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkLogin(ProgressHelper callback) {
        return checkLoginAndRun(callback, null);
    }

    @Override
    public boolean checkLoginAndRun(ProgressHelper callback, DismissCallback listener) {
        // The checks run in a fixed order (session present, at least one baby, network reachable),
        // and only the first failure is toasted; listener.onDismiss runs only when all three pass.
        if (loginInfo == null || babyInfo == null) {
            ToastUtils.showShortToast(R.string.c_login_msg_1);
            return false;
        }

        if (loginInfo.getBabies() == null || loginInfo.getBabies().size() == 0) {
            ToastUtils.showShortToast(R.string.c_registration_msg_1);
            return false;
        }

        if (!NetUtils.checkNetwork(ComponentHolder.getComponent().getContext())) {
            ToastUtils.showShortToast(R.string.c_net_msg5);
            return false;
        }

        if (listener != null) {
            listener.onDismiss();
        }

        return true;
    }

    @Override
    public void saveSelectedParentTels() {
        // A null or empty list writes nothing, so a value stored earlier for this key stays in
        // place.
        if (this.selectedParentTels == null || this.selectedParentTels.size() <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String tel : this.selectedParentTels) {
            // Every number gets a leading comma, and substring(1) drops the first one: ["a","b"]
            // becomes ",a,b" and then "a,b", which getSelectedParentTels splits back.
            sb.append(",").append(tel);
        }
        if (sb.length() <= 0) {
            return;
        }
        String key = getSelectedParentsTelsKey();
        // With no session there is no key, and nothing is saved.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SP.getInstance(ComponentHolder.getComponent().getContext())
                .commit(key, sb.substring(1));
        sb.setLength(0);
    }

    /**
     * Builds a key per baby and per signed-in tel, for example baby id 7 and tel 100 give
     * "selectedParentsTels_7_100"; it returns null unless both objects and both values are
     * present.
     */
    private String getSelectedParentsTelsKey() {
        String key = null;
        if (this.babyInfo != null && this.loginInfo != null &&
                !StringUtils.isEmpty(this.babyInfo.getBaby_id()) &&
                !StringUtils.isEmpty(this.loginInfo.getTel())) {
            StringBuilder sb = new StringBuilder()
                    .append("selectedParentsTels")
                    .append("_").append(this.babyInfo.getBaby_id())
                    .append("_").append(this.loginInfo.getTel());

            key = sb.toString();
            sb.setLength(0);

            if (LogUtils.DEBUG) {
                LogUtils.d("<CYAccountManager>", "getSelectedParentsTelsKey=====>" + key);
            }
        }
        return key;
    }

    @Override
    public List<String> getSelectedParentTels(boolean forceReload) {
        // A fresh list is built on the first call or when forced, so a caller holding the previous
        // list no longer sees the cache after a reload.
        if (selectedParentTels == null || forceReload) {
            selectedParentTels = new ArrayList<>();

            SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());
            String storedTels = null;
            String key = getSelectedParentsTelsKey();
            if (!StringUtils.isEmpty(key)) {
                storedTels = sp.getString(key, null);
            }

            // A missing key or stored value leaves the list empty rather than null.
            if (!StringUtils.isEmpty(storedTels)) {
                // "a,b" splits into two entries; a value without a comma becomes a single entry.
                if (storedTels.indexOf(",") != -1) {
                    String[] telNumbers = storedTels.split(",");
                    if (telNumbers != null) {
                        for (String tel : telNumbers) {
                            selectedParentTels.add(tel);
                        }
                    }
                } else {
                    selectedParentTels.add(storedTels);
                }
            }
        }

        return selectedParentTels;
    }

    @Override
    public void clearSession() {
        loginInfo = null;
        babyInfo = null;
    }

    @Override
    public void clearLoginCache() {
        // Deletes the cached login and baby JSON for the current ids, then wipes the stored
        // credentials and ids; the in-memory session and the stored token are not touched.
        if (loginInfo != null) {
            ComponentHolder.getComponent().getDbManager().deleteJsonByParentId(
                    "v1_login", loginInfo.getParent_id());
        }
        if (babyInfo != null) {
            ComponentHolder.getComponent().getDbManager().deleteJsonByBabyId(
                    "v1_baby_info", babyInfo.getBaby_id());
        }
        clearPrefs();
    }

    /**
     * Writes null for all four session keys and commits them together; BabyInfoTask also calls
     * this when a fetched baby has no id.
     */
    private void clearPrefs() {
        SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());
        sp.put("username", null);
        sp.put("password", null);
        sp.put("parent_id", null);
        sp.put("baby_id", null);
        sp.commit();
    }

    /**
     * Each value is written only when non-empty, so a blank argument leaves the previously stored
     * value in place; everything is committed once at the end.
     */
    private void saveCredentials(String username, String password, String babyId, String parentId) {
        SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());

        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            // The password is stored Base64-encoded with the platform default charset, and
            // getSavedCredentials reverses exactly this.
            byte[] encodedBytes = Base64.encode(password.getBytes(), Base64.DEFAULT);
            sp.put("username", username);
            sp.put("password", new String(encodedBytes));
        }

        if (!StringUtils.isEmpty(parentId)) {
            sp.put("parent_id", parentId);
        }

        if (!StringUtils.isEmpty(babyId)) {
            sp.put("baby_id", babyId);
        }

        sp.commit();
    }

    @Override
    public String[] getSavedCredentials() {
        // Returns [username, password]; either may be null, and the password is null whenever
        // nothing was stored.
        String[] credentials = new String[2];
        SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());
        credentials[0] = sp.getString("username", null);

        String encoded = sp.getString("password", null);
        if (!StringUtils.isEmpty(encoded)) {
            byte[] decodedBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            credentials[1] = new String(decodedBytes);
        }

        return credentials;
    }

    @Override
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public BabyInfo getBabyInfo() {
        return babyInfo;
    }

    private String getSavedUsername() {
        return SP.getInstance(ComponentHolder.getComponent().getContext())
                .getString("username", null);
    }

    @Override
    public String getParentId() {
        return SP.getInstance(ComponentHolder.getComponent().getContext())
                .getString("parent_id", null);
    }

    @Override
    public String getBabyId() {
        return SP.getInstance(ComponentHolder.getComponent().getContext())
                .getString("baby_id", null);
    }

    private void saveToken(String token) {
        SP.getInstance(ComponentHolder.getComponent().getContext())
                .commit("token", token);
    }

    private String getSavedToken() {
        return SP.getInstance(ComponentHolder.getComponent().getContext())
                .getString("token", null);
    }

    @Override
    public ParentBean getCurrentParent() {
        if (babyInfo == null || loginInfo == null) {
            return null;
        }

        // Locks on the current BabyInfo instance while its parents list is scanned.
        synchronized (babyInfo) {
            if (babyInfo.getParents() != null && loginInfo.getTel() != null) {
                for (ParentBean parent : babyInfo.getParents()) {
                    if (loginInfo.getTel().equals(parent.getTel())) {
                        return parent;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public ParentBean getParentById(String parentId) {
        // A null parentId or a missing baby or parents list returns null; otherwise this returns
        // the first parent with an equal id.
        if (babyInfo != null && parentId != null) {
            synchronized (babyInfo) {
                if (babyInfo.getParents() != null) {
                    for (ParentBean parent : babyInfo.getParents()) {
                        if (parentId.equals(parent.getId())) {
                            return parent;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setAccountListener(BabyInfoCallback listener) {
        this.accountListener = listener;
    }

    @Override
    public void clearCallbacks() {
        this.accountListener = null;
        this.callback = null;
    }

    @Override
    public void restoreSession() {
        String parentId = getParentId();
        String savedUsername = getSavedUsername();
        if (StringUtils.isEmpty(parentId) || StringUtils.isEmpty(savedUsername)) {
            return;
        }

        // loginInfo is assigned even when no baby id is stored, and in that case babyInfo keeps
        // its old value.
        loginInfo = readLoginInfo(parentId);
        String babyId = getBabyId();
        if (loginInfo != null && !StringUtils.isEmpty(babyId)) {
            // The tel is set from the saved username before applyParentToLogin, because
            // getCurrentParent matches parents by this tel.
            loginInfo.setTel(savedUsername);
            // A missing or unparsable baby cache leaves babyInfo null, and applyParentToLogin then
            // returns without changes.
            babyInfo = readBabyInfo(babyId);
            applyParentToLogin();
        }
    }

    private BabyInfo readBabyInfo(String babyId) {
        String babyData;
        // The assignment inside the condition runs only for a non-empty babyId; a missing cache
        // row returns null, and the parse result may also be null.
        if (StringUtils.isEmpty(babyId) ||
                StringUtils.isEmpty(babyData = ComponentHolder.getComponent().getDbManager()
                        .getJsonByBabyId("v1_baby_info", babyId))) {
            return null;
        }

        BabyInfo retrievedInfo = null;
        retrievedInfo = JsonUtil.parseDataObject(babyData, BabyInfo.class);
        return retrievedInfo;
    }

    private LoginInfo readLoginInfo(String parentId) {
        String loginData;
        // Same pattern as readBabyInfo, keyed by parent id in the v1_login table.
        if (StringUtils.isEmpty(parentId) ||
                StringUtils.isEmpty(loginData = ComponentHolder.getComponent().getDbManager()
                        .getJsonByParentId("v1_login", parentId))) {
            return null;
        }

        LoginInfo retrievedInfo = null;
        retrievedInfo = JsonUtil.parseDataObject(loginData, LoginInfo.class);
        return retrievedInfo;
    }

    /**
     * Must run after babyInfo is set and loginInfo's tel is filled in; it does nothing unless both
     * objects exist.
     */
    private void applyParentToLogin() {
        if (loginInfo == null || babyInfo == null) {
            return;
        }

        // The token is always copied, while the parent fields below are copied only when a parent
        // matches the signed-in tel.
        loginInfo.setToken(babyInfo.getToken());
        ParentBean parent = getCurrentParent();
        if (parent != null) {
            loginInfo.setParent_id(parent.getId());
            loginInfo.setParent_name(parent.getName());
            loginInfo.setImpact(parent.getImpact());
            loginInfo.setParent_avatar(parent.getThumb());
        }
    }

    @Override
    public boolean hasParentWithImpact(int impact) {
        // Scans the parents without locking and returns true on the first equal impact; with no
        // baby or no parents it returns false.
        if (babyInfo != null && babyInfo.getParents() != null) {
            for (ParentBean parent : babyInfo.getParents()) {
                if (parent.getImpact() == impact) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasParentWithImpactIn(List<Integer> impacts) {
        if (babyInfo != null && babyInfo.getParents() != null) {
            for (ParentBean parent : babyInfo.getParents()) {
                // impacts must not be null once a parents list exists; contains compares boxed
                // Integer values with equals.
                if (impacts.contains(parent.getImpact())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fields carry the inputs and the outcome from fetchLoginInfo, which doInBackground calls, to
     * handleLoginResult, which onPostExecute calls.
     */
    private class LoginTask extends BaseTask {
        private String errorMessage;
        private String resultCode;
        private String userName;
        private String password;
        private String babyId;
        private String responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (AccountServiceImpl.this.callback != null) {
                AccountServiceImpl.this.callback.show();
            }
        }

        /**
         * Posts the login, returns the parsed LoginInfo on code IM_000, and on other codes may
         * return a cached LoginInfo instead; resultCode and errorMessage record the outcome.
         */
        protected LoginInfo fetchLoginInfo(String... params) {
            this.userName = params[0];
            this.password = params[1];
            this.babyId = params[2];

            Map<String, String> requestData = new HashMap<>();
            requestData.put("user_name", this.userName);
            SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());
            // is_one is read per username and defaults to 1; BabyInfoTask sets it to 0 after a
            // successful fetch, and an IE_000 login result sets it back to 1.
            requestData.put("is_one",
                    Integer.toString(sp.getInt(String.format("is_one_%s", this.userName), 1)));
            requestData.put("password", this.password);
            requestData.put("device", DisplayUtils.getDevice());
            requestData.put("client", DisplayUtils.getClient(ComponentHolder.getComponent().getContext()));
            // The response array holds the result code in [0] and the payload or message in [1],
            // and may hold extra detail in [2], which is passed to analytics.
            String[] serverResponse = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_login, requestData);
            this.resultCode = serverResponse[0];

            LoginInfo result = null;
            if ("IM_000".equals(this.resultCode)) {
                this.responseJson = serverResponse[1];
                try {
                    result = JsonUtil.parseDataObjectOrThrow(this.responseJson, LoginInfo.class);
                    // times is multiplied to milliseconds (times 5 gives 5000) and paired with
                    // elapsedRealtime taken at parse time; when times is 0 or less, serverTime
                    // stays unset.
                    if (result != null && result.times > 0L) {
                        result.serverTime = new ServerTime();
                        result.serverTime.serverTime = result.times * 1000L;
                        result.serverTime.elapsedRealtime = SystemClock.elapsedRealtime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.resultCode = "IE_024";
                    Context context = ComponentHolder.getComponent().getContext();
                    StringBuilder sb = new StringBuilder().append(this.resultCode);
                    sb.append("_").append(context.getString(R.string.c_net_msg8));
                    this.errorMessage = sb.toString();
                    serverResponse[1] = this.errorMessage;
                    serverResponse[0] = this.resultCode;
                    sb.setLength(0);
                    Analytics.reportLoginError(context, this.userName, serverResponse[0],
                            serverResponse[1], e.toString(), context.getString(R.string.url_login));
                }
            } else {
                Context context = ComponentHolder.getComponent().getContext();
                if (serverResponse.length > 2) {
                    Analytics.reportLoginError(context, this.userName, serverResponse[0],
                            serverResponse[1], serverResponse[2], context.getString(R.string.url_login));
                } else {
                    Analytics.reportLoginError(context, this.userName, serverResponse[0],
                            serverResponse[1], "", context.getString(R.string.url_login));
                }

                if ("IE_000".equals(this.resultCode)) {
                    sp.commit(String.format("is_one_%s", this.userName), Integer.valueOf(1));
                }
                this.errorMessage = serverResponse[1];
                String parentId = AccountServiceImpl.this.getParentId();
                String[] saved = AccountServiceImpl.this.getSavedCredentials();
                // Cached login data is used only when the typed username and password equal the
                // saved pair and a parent id is stored; responseJson stays null, so BabyInfoTask
                // will not overwrite the login cache.
                if (!StringUtils.isEmpty(parentId) && this.userName != null && this.userName.equals(saved[0])
                        && this.password != null && this.password.equals(saved[1])) {
                    result = AccountServiceImpl.this.readLoginInfo(parentId);
                    if (result != null) {
                        // Clearing times and serverTime keeps a server clock from being derived
                        // from cached data.
                        result.times = 0L;
                        result.serverTime = null;
                    }
                }
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return fetchLoginInfo((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleLoginResult((LoginInfo) result);
        }

        /**
         * The callback is reset before branching so the progress UI ends on every path, including
         * when a BabyInfoTask is started next, which shows it again.
         */
        protected void handleLoginResult(LoginInfo result) {
            super.onPostExecute(result);
            if (AccountServiceImpl.this.callback != null) {
                AccountServiceImpl.this.callback.reset();
            }

            if (result != null) {
                AccountServiceImpl.this.loginInfo = result;
                // Tel and password are kept in memory so BabyInfoTask can send the tel and save
                // both through saveCredentials.
                AccountServiceImpl.this.loginInfo.setTel(this.userName);
                AccountServiceImpl.this.loginInfo.setPassword(this.password);

                if (LogUtils.DEBUG) {
                    LogUtils.d("<CYAccountManager>", "LoginInfo=====>" + result.toString());
                }

                // An explicit babyId wins; otherwise a sole baby is loaded and several babies end
                // with onCancel and no baby loaded; an empty list toasts c_login_msg_2 and reports
                // resultCode, which may be the success code.
                if (result.getBabies() != null && result.getBabies().size() != 0) {
                    if (!StringUtils.isEmpty(this.babyId)) {
                        new AccountServiceImpl.BabyInfoTask(this.responseJson, this.babyId).start(new String[0]);
                    } else {
                        if (result.getBabies().size() == 1) {
                            new AccountServiceImpl.BabyInfoTask(this.responseJson, result.getBabies().get(0).getId()).start(new String[0]);
                        } else {
                            if (AccountServiceImpl.this.accountListener != null) {
                                AccountServiceImpl.this.accountListener.onCancel();
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast(R.string.c_login_msg_2);
                    if (AccountServiceImpl.this.accountListener != null) {
                        AccountServiceImpl.this.accountListener.onResult(this.resultCode, this.errorMessage);
                    }
                }
            } else {
                // The toast appears when there is no listener or the listener reports isReady; the
                // listener gets onResult either way.
                if (AccountServiceImpl.this.accountListener == null || AccountServiceImpl.this.accountListener.isReady()) {
                    if (!StringUtils.isEmpty(this.errorMessage)) {
                        ToastUtils.showShortToast(this.errorMessage);
                    } else {
                        ToastUtils.showShortToast(R.string.c_msg_30);
                    }
                }
                if (AccountServiceImpl.this.accountListener != null) {
                    AccountServiceImpl.this.accountListener.onResult(this.resultCode, this.errorMessage);
                }
            }
        }
    }

    /**
     * loginJson is non-null only when started from a fresh login, and it is then cached under the
     * parent id after a successful fetch.
     */
    class BabyInfoTask extends BaseTask {
        private String errorMessage;
        private String resultCode;
        private String loginJson;
        private String babyId;

        public BabyInfoTask(String loginJson, String babyId) {
            this.loginJson = loginJson;
            this.babyId = babyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (AccountServiceImpl.this.callback != null) {
                AccountServiceImpl.this.callback.show();
            }
        }

        /**
         * Posts babyid and the signed-in tel; on code IM_000 it parses fresh data, otherwise it
         * falls back to the cached JSON for the requested id, and any non-null result becomes the
         * new session baby.
         */
        protected BabyInfo fetchBabyInfo(String... params) {
            BabyInfo result = null;
            // Without loginInfo no request is made, and the result is null with message
            // c_login_msg_1.
            if (AccountServiceImpl.this.loginInfo == null) {
                this.errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
            } else {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("babyid", this.babyId);
                requestData.put("tel", AccountServiceImpl.this.loginInfo.getTel());
                String[] serverResponse = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_baby_info, requestData);
                this.resultCode = serverResponse[0];
                if ("IM_000".equals(this.resultCode)) {
                    try {
                        result = JsonUtil.parseDataObjectOrThrow(serverResponse[1], BabyInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.resultCode = "IE_024";
                        Context context = ComponentHolder.getComponent().getContext();
                        StringBuilder sb = new StringBuilder().append(this.resultCode);
                        sb.append("_").append(context.getString(R.string.c_net_msg8));
                        this.errorMessage = sb.toString();
                        serverResponse[1] = this.errorMessage;
                        serverResponse[0] = this.resultCode;
                        sb.setLength(0);
                        Analytics.reportLoginError(context, AccountServiceImpl.this.loginInfo.getTel(), serverResponse[0],
                                serverResponse[1], e.toString(), context.getString(R.string.url_login));
                        result = null;
                    }

                    if (result != null) {
                        // After a good fetch, is_one for this tel drops to 0, the startup picture
                        // URL and a login_first of false are stored, and all are committed
                        // together.
                        SP sp = SP.getInstance(ComponentHolder.getComponent().getContext());
                        sp.put(String.format("is_one_%s", AccountServiceImpl.this.loginInfo.getTel()), 0);
                        sp.put("splash_server_image", result.getKindergarten_startup_pic_url());
                        sp.put("login_first", false);
                        sp.commit();

                        // The raw JSON is cached under the requested babyId, not under the id in
                        // the response; a response without a baby id wipes the stored credentials
                        // and ids instead.
                        if (!StringUtils.isEmpty(result.getBaby_id())) {
                            ComponentHolder.getComponent().getDbManager().saveJsonByBabyId(
                                    "v1_baby_info", this.babyId, serverResponse[1]);
                        } else {
                            AccountServiceImpl.this.clearPrefs();
                        }
                    }
                } else {
                    this.errorMessage = serverResponse[1];
                    Context context = ComponentHolder.getComponent().getContext();
                    if (serverResponse.length > 2) {
                        Analytics.reportLoginError(context, AccountServiceImpl.this.loginInfo.getTel(), serverResponse[0], serverResponse[1],
                                serverResponse[2], context.getString(R.string.url_baby_info));
                    } else {
                        Analytics.reportLoginError(context, AccountServiceImpl.this.loginInfo.getTel(), serverResponse[0], serverResponse[1],
                                "", context.getString(R.string.url_baby_info));
                    }
                    // A cache hit makes this path look like success to handleBabyInfoResult, even
                    // though errorMessage holds the server message.
                    result = AccountServiceImpl.this.readBabyInfo(this.babyId);
                }

                if (result != null) {
                    AccountServiceImpl.this.babyInfo = result;
                    if (AccountServiceImpl.this.babyInfo.getParents() != null && AccountServiceImpl.this.babyInfo.getParents().size() > 0) {
                        // Sorting uses ImpactComparator and happens in place on the list that
                        // getParents returns.
                        Collections.sort(AccountServiceImpl.this.babyInfo.getParents(), new ImpactComparator(this));
                    }
                    // Run before saveCredentials so the parent id saved below is the one taken
                    // from the matched parent.
                    AccountServiceImpl.this.applyParentToLogin();

                    if (AccountServiceImpl.this.loginInfo != null) {
                        // This saves the in-memory password set by LoginTask; after loadBabyInfo
                        // alone it is whatever loginInfo already holds, and empty values are
                        // skipped.
                        AccountServiceImpl.this.saveCredentials(AccountServiceImpl.this.loginInfo.getTel(),
                                AccountServiceImpl.this.loginInfo.getPassword(),
                                AccountServiceImpl.this.babyInfo.getBaby_id(),
                                AccountServiceImpl.this.loginInfo.getParent_id());
                        if (!StringUtils.isEmpty(loginJson)) {
                            ComponentHolder.getComponent().getDbManager().saveJsonByParentId(
                                    "v1_login", AccountServiceImpl.this.loginInfo.getParent_id(), loginJson);
                        }
                    }
                    // A token from the baby info is placed in the static CYApplication.appName.
                    CYApplication.appName = AccountServiceImpl.this.babyInfo.getUpyun_token();
                }
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return fetchBabyInfo((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleBabyInfoResult((BabyInfo) result);
        }

        /**
         * The callback is reset first, matching the show in onPreExecute.
         */
        protected void handleBabyInfoResult(BabyInfo result) {
            super.onPostExecute(result);
            if (AccountServiceImpl.this.callback != null) {
                AccountServiceImpl.this.callback.reset();
            }

            if (result != null) {
                JPushUtil.updateAliasAndTags(ComponentHolder.getComponent().getContext(), true);
                Analytics.reportSchoolEvent(ComponentHolder.getComponent().getContext(), AccountServiceImpl.this.babyInfo);
                // Reloads the selected tels because their storage key depends on the baby id that
                // just changed.
                AccountServiceImpl.this.getSelectedParentTels(true);
                if (AccountServiceImpl.this.accountListener != null) {
                    AccountServiceImpl.this.accountListener.onBabySelected(AccountServiceImpl.this.babyInfo);
                }
            } else {
                // As in LoginTask, the toast depends on isReady, while onResult always reaches a
                // non-null listener.
                if (AccountServiceImpl.this.accountListener == null || AccountServiceImpl.this.accountListener.isReady()) {
                    if (StringUtils.isEmpty(this.errorMessage)) {
                        ToastUtils.showShortToast(R.string.c_msg_30);
                    } else {
                        ToastUtils.showShortToast(this.errorMessage);
                    }
                }

                if (AccountServiceImpl.this.accountListener != null) {
                    AccountServiceImpl.this.accountListener.onResult(this.resultCode, this.errorMessage);
                }
            }
        }
    }
}
