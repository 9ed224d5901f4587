package dbservices;

import java.util.Map;

/** The stand-in's answers for the basket, checkout and payment. */
final class BasketArea extends Area {
	BasketArea(StubData data) {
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
