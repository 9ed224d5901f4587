package dbservices;

import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for one area of the app's screens, over the data that all areas share,
 * with the lookups that the areas have in common.
 */
abstract class Area {
	final StubData data;

	Area(StubData data) {
		this.data = data;
	}

	/** The reply to the module, or null when the module is not this area's. */
	abstract String answer(String module, String usrId, Map<String, String> msg);

	Map<String, String> user(String id) {
		return id == null || id.isEmpty() ? null : data.first("user", "id", id);
	}

	Map<String, String> userByEmail(String email) {
		for (Map<String, String> user : data.all("user")) {
			if (!email.trim().isEmpty() && get(user, "email").equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		return null;
	}

	Map<String, String> defaultAccount(Map<String, String> user) {
		if (user == null) {
			return null;
		}
		for (Map<String, String> account : data.where("account", "company", get(user, "company"))) {
			if (get(account, "ref").equals(get(user, "account"))) {
				return account;
			}
		}
		return null;
	}

	List<Map<String, String>> basketLines(Map<String, String> user) {
		return data.where("basketLine", "user", get(user, "id"));
	}

	Map<String, String> service() {
		return data.all("service").isEmpty() ? null : data.all("service").get(0);
	}

	static String fullName(Map<String, String> user) {
		return (get(user, "firstName") + " " + get(user, "lastName")).trim();
	}

	static String get(Map<String, String> record, String field) {
		return StubData.get(record, field);
	}
}
