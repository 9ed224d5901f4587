package unnamed;

/**
 * One company of the user's company list: its id, name, role and whether it is the default
 * company.
 */
public class CompanyItem {

	private String cmpId;
	private String companyName;
	/**
	 * The default flag is kept as the reply's text and read back by getDefaultFlag.
	 */
	private String defaultCompany;
	private String roleId;

	public String getId() {
		return cmpId;
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	public String getName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDefaultCompany(String defaultCompany) {
		this.defaultCompany = defaultCompany;
	}

	public String getDefaultFlag() {
		return defaultCompany;
	}

	/**
	 * The role id is stored but no getter returns it.
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
