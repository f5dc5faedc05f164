/*
 * Holds the app-wide Context and creates one DatabaseManager, AccountServiceImpl and
 * ImageLoaderConfig on first request, then returns the same instance each time. setContext should
 * come before the first getDbManager call, because DatabaseManager gets the context stored at that
 * moment. A later setContext does not reach a manager that already exists.
 */
package cc.kind.child.config;

import android.content.Context;

import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.AppComponents;
import cc.kind.child.manager.DbManager;
import cc.kind.child.manager.ImageOptionsProvider;

public class AppModuleImpl implements AppComponents {
    private Context context;
    private DbManager dbHelper;
    private AccountService service;
    private ImageOptionsProvider imageLoaderConfig;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public DbManager getDbManager() {
        if (dbHelper == null) {
            dbHelper = new DatabaseManager(context);
        }
        return dbHelper;
    }

    @Override
    public AccountService getAccountService() {
        if (service == null) {
            service = new AccountServiceImpl();
        }
        return service;
    }

    @Override
    public ImageOptionsProvider getImageOptions() {
        if (imageLoaderConfig == null) {
            imageLoaderConfig = new ImageLoaderConfig();
        }
        return imageLoaderConfig;
    }
}
