package dbservices;

import java.util.Map;

/** The stand-in's answers for users, company details and delivery addresses. */
final class UsersArea extends Area {
	UsersArea(StubData data) {
		super(data);
	}

	@Override
	String answer(String module, String usrId, Map<String, String> msg) {
		switch (module) {
			default:
				return null;
		}
	}
}
