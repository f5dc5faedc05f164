/*
 * Orders UmengVersion entries by version code, ascending, so that checkUpdate can sort the
 * candidates and pick the highest.
 */
package cc.kind.child.babynews;

import cc.kind.child.bean.UmengVersion;

import java.util.Comparator;

class VersionComparator implements Comparator {
	
	final VersionUtils versionUtils;

	VersionComparator(VersionUtils versionUtils) {
		this.versionUtils = versionUtils;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// The raw Comparator casts both arguments, so any element that is not an UmengVersion
		// throws ClassCastException.
		return compareVersionCode((UmengVersion) obj1, (UmengVersion) obj2);
	}
	
	 /**
		 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
		 * 
		 * @param version1
		 * @param version2
		 */
	public int compareVersionCode(UmengVersion version1, UmengVersion version2) {
		// E.g. codes 12 and 15 give -1, which sorts 12 first.
		if (version1.getVersion_code() < version2.getVersion_code()) {
			return -1;
		} else if (version1.getVersion_code() == version2.getVersion_code()) {
			return 0;
		} else {
			return 1;
		}
	} 
}
