package dbservices;

import java.util.Map;

/** The stand-in's answers for special offers. */
final class OffersArea extends Area {
	OffersArea(StubData data) {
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
