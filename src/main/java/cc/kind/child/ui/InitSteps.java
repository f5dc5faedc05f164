package cc.kind.child.ui;

/**
 * Three setup steps a screen implements. This interface does not fix the order they run in.
 */
public interface InitSteps {
	// 初始化数据
	void initData();

	// 初始化顶部条
	void initTopBar();

	// 初始化监听器
	void initListener();
}
