package dbservices;

import java.util.Map;

/** The stand-in's answers for the sales tools: the salesman report and meeting notes. */
final class SalesArea extends Area {
	SalesArea(StubData data) {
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
