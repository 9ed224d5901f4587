package dbservices;

import java.util.Map;

/** The stand-in's answers for contact, policies, help videos and the media library. */
final class ContactArea extends Area {
	ContactArea(StubData data) {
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
