/*
 * Ties the JPush registration to the selected baby. initPush starts the SDK. updateAliasAndTags
 * reads the account's current baby and sends its id as the alias and its kindergarten and class
 * ids as tags. The reset and clear variants send an empty alias with different tag arguments.
 */
package cc.kind.child.babynews;

import android.content.Context;

import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.SP;
import cc.kind.child.util.StringUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Push alias and tags: the alias is the selected baby's id, the tags its kindergarten and class
 * ids, so the server can push to one family, one school or one class.
 */
public class JPushUtil {

	public static void initPush(Context context) {
		JPushInterface.init(context);
	}

	/**
	 * With checkSetting, a user who switched messages off (ACCEPT_MSG) gets the alias reset
	 * instead. Does nothing while no baby is selected.
	 */
	public static void updateAliasAndTags(Context context, boolean checkSetting) {
		// ACCEPT_MSG defaults to true, so a user who never changed the setting is treated as
		// accepting messages.
		if (checkSetting && !SP.getInstance(context).getBoolean("ACCEPT_MSG", true)) {
			resetAlias(context);
			return;
		}
		BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (babyInfo == null || StringUtils.isEmpty(babyInfo.getBaby_id())) {
			return;
		}
		// Empty ids are left out, so a baby without a school gets its alias with an empty tag set.
		Set<String> tags = new HashSet<String>();
		if (!StringUtils.isEmpty(babyInfo.getKindergarten_id())) {
			tags.add(babyInfo.getKindergarten_id());
		}
		if (!StringUtils.isEmpty(babyInfo.getClass_id())) {
			tags.add(babyInfo.getClass_id());
		}
		JPushInterface.setAliasAndTags(context, babyInfo.getBaby_id(), tags);
	}

	/**
	 * Called when the user switches messages on, so the setting is not checked again.
	 */
	public static void refreshAliasAndTags(Context context) {
		updateAliasAndTags(context, false);
	}

	/**
	 * Messages switched off: no more pushes to this baby; the school and class tags stay.
	 */
	public static void resetAlias(Context context) {
		JPushInterface.setAliasAndTags(context, "", null);
	}

	/**
	 * Logout: neither alias nor tags are left.
	 */
	public static void clearAlias(Context context) {
		JPushInterface.setAliasAndTags(context, "", new HashSet<String>());
	}
}
