/*
 * Defines the account session held by the app and reached through AppComponents.getAccountService.
 * It keeps the signed-in LoginInfo and the selected BabyInfo, starts login and baby loading with a
 * ProgressHelper for progress, and checks the session before actions. It also stores or clears
 * credentials, cached account data and selected parent phone numbers. The login and loading
 * methods return void, so their outcomes reach callers only through the BabyInfoCallback given to
 * setAccountListener.
 */
package cc.kind.child.manager;

import android.app.Activity;

import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.callback.BabyInfoCallback;
import cc.kind.child.callback.DismissCallback;

import java.util.List;

public interface AccountService {
    // === 初始化 ===
    void setSession(LoginInfo loginInfo, BabyInfo babyInfo);

    // === 用户操作 ===
    void loadBabyInfo(ProgressHelper callback, String babyId);
    void login(ProgressHelper callback, String tel, String password);
    void loginAndSelectBaby(ProgressHelper callback, String tel, String password, String babyId);
    void logout();
    void showConfirmDialog(Activity activity);
    void showConfirmDialogFor(ProgressHelper callback, Activity activity);

    // === 验证与检查 ===
    boolean checkLogin(ProgressHelper callback);
    boolean checkLoginAndRun(ProgressHelper callback, DismissCallback listener);
    // === 家长联系方式管理 ===
    void saveSelectedParentTels();
    List<String> getSelectedParentTels(boolean forceReload);
    // === Session管理 ===
    void clearSession();
    void restoreSession();
    // === 数据访问 ===
    LoginInfo getLoginInfo();
    BabyInfo getBabyInfo();
    String getParentId();
    String getBabyId();
	ParentBean getCurrentParent();
    ParentBean getParentById(String parentId);
    // === 回调管理 ===
    void setAccountListener(BabyInfoCallback listener);
    void clearCallbacks();
    // === 持久化存储 ===
    void clearLoginCache();
    String[] getSavedCredentials();
    // === 工具方法 ===
    boolean hasParentWithImpact(int impact);
    boolean hasParentWithImpactIn(List<Integer> impacts);
}
