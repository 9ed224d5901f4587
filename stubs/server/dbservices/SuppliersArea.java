package dbservices;

import java.util.Map;

/** The stand-in's answers for suppliers: lists by status, details, connecting and inviting. */
final class SuppliersArea extends Area {
	SuppliersArea(StubData data) {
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
