/*
 * Service locator from ComponentHolder.getComponent(), giving access to the Context, the database,
 * the account service and image options.
 */
package cc.kind.child.manager;

import android.content.Context;

public interface AppComponents {


    Context getContext();


    void setContext(Context context);
    //数据库管理器
    DbManager getDbManager();
   // 账户服务
    AccountService getAccountService();
	//图像加载选项提供器
    ImageOptionsProvider getImageOptions();
}
