package dbservices;

import java.util.Map;

/** The stand-in's answers for browsing the catalogue and searching products. */
final class CatalogueArea extends Area {
	CatalogueArea(StubData data) {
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
