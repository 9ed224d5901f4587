package dbservices;

import java.util.Map;

/** The stand-in's answers for order, invoice and account history. */
final class HistoryArea extends Area {
	HistoryArea(StubData data) {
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
