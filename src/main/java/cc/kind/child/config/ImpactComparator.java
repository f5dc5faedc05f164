/*
 * Sorts ParentBean objects by getImpact, highest first. For impacts 5 and 3, compare(5, 3) returns
 * -1, so 5 comes first; equal impacts return 0.
 */
package cc.kind.child.config;

import cc.kind.child.bean.ParentBean;

import java.util.Comparator;

class ImpactComparator implements Comparator {

	final AccountServiceImpl.BabyInfoTask task;

	ImpactComparator(AccountServiceImpl.BabyInfoTask babyinfotask) {
		this.task = babyinfotask;
	}

	public int compare(Object obj, Object obj1) {
		return compareImpact((ParentBean) obj, (ParentBean) obj1);
	}

	public int compareImpact(ParentBean parentbean, ParentBean parentbean1) {
		if (parentbean.getImpact() > parentbean1.getImpact())
			return -1;
		return parentbean.getImpact() < parentbean1.getImpact() ? 1 : 0;
	}
}
