package dbservices;

import java.util.Map;

/** The stand-in's answers for registering a user and setting up or joining a company. */
final class RegisterArea extends Area {
	RegisterArea(StubData data) {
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
