package cc.kind.child.business.course;

/** 培养机构
 * 
 */
public class SchoolInfo {
	/**
	 * query() sends this value as companyId under the "userid" key.
	 */
	public String userid;// 培养机构ID
	public String babyid;// 宝宝ID
	public String name;// 培养机构名称
}
